/*
 * Converts PrayerWallNewPostBodyDTO to and from a JSON object whose keys orgId, title, author and
 * body map to the properties id, name, type and body. Reading accepts the keys in any order and
 * skips unknown keys. The orgId, title and body values must be present and non-null. Writing
 * always emits the keys in one fixed order.
 */
package com.vallenor.library.features.prayerwall

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrayerWallNewPostBodyDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrayerWallNewPostBodyDTO>() {

    /**
     * Indices 0 to 3 returned by selectName follow this key order, so reordering these names
     * changes which property each branch fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orgId", "title", "author",
        "body")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * This adapter allows JSON null, which lets the optional author value stay null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "type")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PrayerWallNewPostBodyDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): PrayerWallNewPostBodyDTO {
        var id: String? = null
        var name: String? = null
        var type: String? = null
        var body: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws and names both the property and the JSON key. A repeated
                // key simply overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "orgId", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
                3 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required keys that never appeared throw missingProperty here, while an absent author
        // leaves type null.
        reader.endObject()
        return PrayerWallNewPostBodyDTO(
            id = id ?: throw Util.missingProperty("id", "orgId", reader),
            name = name ?: throw Util.missingProperty("name", "title", reader),
            type = type ,
            body = body ?: throw Util.missingProperty("body", "body", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PrayerWallNewPostBodyDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orgId")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.name)
        writer.name("author")
        // Whether a null author is written as "author": null or left out depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.endObject()
    }
}
