/*
 * Converts NotificationsDevicesRegisterBodyDTO to and from JSON under its snake_case names.
 * Reading fills four locals and uses mask0 to track which defaulted fields were absent. It then
 * builds the object through the plain constructor, or, when a default is needed, through the
 * reflected defaults constructor cached in constructorRef. Writing always emits all four fields.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotificationsDevicesRegisterBodyDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationsDevicesRegisterBodyDTO>() {
    /**
     * Order matters: selectName returns the index into this list, and the when branches in
     * fromJson match on that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("application_uid",
            "device_token", "platform", "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "applicationId")

    /**
     * Looked up reflectively once and reused; the volatile field makes the cached value visible
     * across threads.
     */
    @Volatile
    private var constructorRef: Constructor<NotificationsDevicesRegisterBodyDTO>? = null

    /**
     * 57 is the exact length of the built string.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("NotificationsDevicesRegisterBodyDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): NotificationsDevicesRegisterBodyDTO {
        var applicationId: String? = null
        var deviceId: String? = null
        var platform: String? = null
        var version: String? = null
        // All bits start set. Reading platform clears bit 2 (value 4) and reading version clears
        // bit 3 (value 8).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here, while an absent key is only caught after
                    // the loop.
                    applicationId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("applicationId", "application_uid", reader)
                }
                1 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                            "device_token", reader)
                }
                2 -> {
                    platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
                            "platform", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                            "version", reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with the bits for 4 and 8 cleared is -13, so this means both defaulted fields were
        // present and the plain constructor is enough.
        if (mask0 == -13) {
            return NotificationsDevicesRegisterBodyDTO(
                    applicationId = applicationId ?: throw Util.missingProperty("applicationId",
                            "application_uid", reader),
                    deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_token",
                            reader),
                    platform = platform!!,
                    version = version!!
            )
        }
        val localConstructor: Constructor<NotificationsDevicesRegisterBodyDTO> =
                this.constructorRef ?: NotificationsDevicesRegisterBodyDTO::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits tell the constructor which defaults to apply. With only platform present, mask0
        // is -5, bit 3 is still set, and version becomes LibApplication.instance.getAppVersion().
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
                applicationId ?: throw Util.missingProperty("applicationId", "application_uid", reader),
                deviceId ?: throw Util.missingProperty("deviceId", "device_token", reader),
                platform,
                version,
                mask0,
                null
        )
    }

    /**
     * Null values are rejected rather than written.
     */
    override fun toJson(writer: JsonWriter, value_: NotificationsDevicesRegisterBodyDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("application_uid")
        stringAdapter.toJson(writer, value_.applicationId)
        writer.name("device_token")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
