/*
 * Converts AppsChatsMessagesListResponseDTO to and from a JSON object with the keys data, error
 * and message. The data list goes through a list-of-AppsChatsMessageDTO adapter taken from Moshi,
 * so each element is handled by whatever adapter Moshi holds for that type. error and message
 * share one nullable string adapter. Every field is nullable and has no default, so fromJson calls
 * the constructor directly, with no presence mask.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppsChatsMessagesListResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsChatsMessagesListResponseDTO>() {

    /**
     * Index order must match the when branches in fromJson: 0 is data, 1 is error, 2 is message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data",
        "error",
        "message"
    )

    private val nullableListOfAppsChatsMessageDTOAdapter: JsonAdapter<List<AppsChatsMessageDTO>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                AppsChatsMessageDTO::class.java), emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")

    override fun toString(): String = "GeneratedJsonAdapter(" +
            "AppsChatsMessagesListResponseDTO" + ")"

    /**
     * An absent key and a JSON null both leave the field null, so the two cases cannot be told
     * apart afterwards. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): AppsChatsMessagesListResponseDTO {
        var data: List<AppsChatsMessageDTO>? = null
        var error: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = nullableListOfAppsChatsMessageDTOAdapter.fromJson(reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After skipName has consumed the unknown key, skipValue discards its whole
                    // value, nested arrays or objects included, so the loop resumes at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppsChatsMessagesListResponseDTO(
            data = data,
            error = error,
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppsChatsMessagesListResponseDTO?) {
        // Rejects only a null top-level value; null fields inside a non-null value still pass to
        // the nullable adapters below.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableListOfAppsChatsMessageDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
