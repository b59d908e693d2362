/*
 * Moshi JsonAdapter that turns a BibleBookDTO into a JSON object with six snake_case keys and
 * reads it back. fromJson matches each key against a prebuilt options table and decodes values
 * with a shared String or Int adapter. It builds the DTO only after the whole object has been
 * read. toJson writes the same six keys in a fixed order, and every property is required and
 * non-null in both directions.
 */
package com.vallenor.library.features.bible

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BibleBookDTOJsonAdapter(moshi: Moshi) : JsonAdapter<BibleBookDTO>() {
    public override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("BibleBookDTO")
            append(')')
        }
    }

    /**
     * selectName returns the index of each name in this list, so the numbered branches in fromJson
     * depend on this exact order; reordering the strings without renumbering the branches would
     * put values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "dam_id",
            "book_id",
            "book_name",
            "book_order",
            "number_of_chapters",
            "chapters"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(),
            "damId"
    )

    /**
     * Int::class.javaPrimitiveType is non-null for Int, so the !! here cannot fail.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "order"
    )

    public override fun fromJson(reader: JsonReader): BibleBookDTO {
        // Each local stays null until its key is read, which is how a missing key is told apart
        // from one that was present.
        var damId: String? = null
        var id: String? = null
        var name: String? = null
        var order: Int? = null
        var numberOfChapters: Int? = null
        var chapters: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name that is not in the
            // table.
            when (reader.selectName(options)) {
                // An explicit JSON null for any key throws at once instead of leaving the field
                // unset.
                0 -> damId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "damId",
                    "dam_id",
                    reader
                )
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "book_id",
                    reader
                )
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "book_name",
                    reader
                )
                3 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "order",
                    "book_order",
                    reader
                )
                4 -> numberOfChapters = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "numberOfChapters",
                    "number_of_chapters",
                    reader
                )
                5 -> chapters = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "chapters",
                    "chapters",
                    reader
                )
                -1 -> {
                    // Unknown keys have both their name and value consumed, so the loop moves on
                    // to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // For example, an object without book_order reaches this point with order still null and
        // throws a missing-property error that names both order and book_order.
        return BibleBookDTO(
                damId = damId ?: throw Util.missingProperty("damId", "dam_id", reader),
                id = id ?: throw Util.missingProperty("id", "book_id", reader),
                name = name ?: throw Util.missingProperty("name", "book_name", reader),
                order = order ?: throw Util.missingProperty("order", "book_order", reader),
                numberOfChapters = numberOfChapters ?: throw Util.missingProperty(
                    "numberOfChapters",
                    "number_of_chapters",
                    reader
                ),
                chapters = chapters ?: throw Util.missingProperty("chapters", "chapters", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: BibleBookDTO?) {
        // This adapter writes only non-null values, so callers that need to write null must use
        // the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dam_id")
        stringAdapter.toJson(writer, value_.damId)
        writer.name("book_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("book_name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("book_order")
        intAdapter.toJson(writer, value_.order)
        writer.name("number_of_chapters")
        intAdapter.toJson(writer, value_.numberOfChapters)
        writer.name("chapters")
        stringAdapter.toJson(writer, value_.chapters)
        writer.endObject()
    }
}
