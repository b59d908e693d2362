/*
 * Converts NotificationsDevicesRegisterResponseDTO to and from JSON. All three fields are
 * optional, so reading never fails on a missing key or a JSON null; such fields stay null. Unknown
 * keys are skipped, and the nested data object is read through the adapter Moshi supplies for its
 * type.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NotificationsDevicesRegisterResponseDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationsDevicesRegisterResponseDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

    private
    val nullableNotificationsDevicesRegisterResponseDataDTOAdapter:
            JsonAdapter<NotificationsDevicesRegisterResponseDataDTO?> =
            moshi.adapter(NotificationsDevicesRegisterResponseDataDTO::class.java, emptySet(), "data")

    /**
     * Shared by error and message, both nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "error")

    /**
     * 61 is the exact length of the built string.
     */
    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("NotificationsDevicesRegisterResponseDTO").append(')')
    }

    /**
     * A repeated key overwrites the earlier value, since each branch simply reassigns.
     */
    override fun fromJson(reader: JsonReader): NotificationsDevicesRegisterResponseDTO {
        var data: NotificationsDevicesRegisterResponseDataDTO? = null
        var error: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data =
                        nullableNotificationsDevicesRegisterResponseDataDTOAdapter.fromJson(reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NotificationsDevicesRegisterResponseDTO(
                data = data,
                error = error,
                message = message
        )
    }

    /**
     * Each name is written even when its value is null; whether the null entry reaches the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: NotificationsDevicesRegisterResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableNotificationsDevicesRegisterResponseDataDTOAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
