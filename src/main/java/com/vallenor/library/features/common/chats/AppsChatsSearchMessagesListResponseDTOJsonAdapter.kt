/*
 * Reads and writes AppsChatsSearchMessagesListResponseDTO with Moshi under the keys data, error
 * and message. fromJson gathers the three values in one pass and builds the DTO without any
 * missing-property check, since every field accepts null. toJson writes the same keys in the same
 * order. Each list element is handled by whatever adapter Moshi supplies for
 * AppsChatsSearchMessageDTO.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppsChatsSearchMessagesListResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsChatsSearchMessagesListResponseDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data",
        "error", "message")

    /**
     * Asking for the parameterized List type makes Moshi return a collection adapter that reads
     * each element with the message adapter. One malformed element therefore fails the whole
     * response.
     */
    private val nullableListOfAppsChatsSearchMessageDTOAdapter: JsonAdapter<List<AppsChatsSearchMessageDTO>?>
            = moshi.adapter(Types.newParameterizedType(List::class.java, AppsChatsSearchMessageDTO::class.java),
        emptySet(), "data")

    /**
     * Shared by error and message, which are both plain nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "error")

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("AppsChatsSearchMessagesListResponseDTO")
        append(')') }

    override fun fromJson(reader: JsonReader): AppsChatsSearchMessagesListResponseDTO {
        reader.beginObject()
        var data: List<AppsChatsSearchMessageDTO>? = null
        var error: String? = null
        var message: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A missing data key and an explicit null both leave data null, while an empty
                // array gives an empty list.
                0 -> data = this.nullableListOfAppsChatsSearchMessageDTOAdapter.fromJson(reader)
                1 -> error = this.nullableStringAdapter.fromJson(reader)
                2 -> message = this.nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return AppsChatsSearchMessagesListResponseDTO(
            data = data,
            error = error,
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppsChatsSearchMessagesListResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three names are always written; null values are kept or dropped according to the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("data")
        this.nullableListOfAppsChatsSearchMessageDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        this.nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
