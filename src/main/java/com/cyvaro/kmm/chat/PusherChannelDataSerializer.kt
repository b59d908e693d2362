/*
 * Decodes presence channel data that arrives as a string possibly wrapped in extra characters,
 * cutting it down to the outer braces before parsing. Encoding writes the JSON text as a plain
 * string.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.log
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

object PusherChannelDataSerializer : KSerializer<TCMPresenceChannelData> {
    /**
     * Lenient mode tolerates loosely quoted values, and unknown keys in the payload are skipped
     * rather than failing.
     */
    private val json = Json { isLenient = true; ignoreUnknownKeys = true }
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("TCMPresenceChannelData")

    override fun deserialize(decoder: Decoder): TCMPresenceChannelData = run {
        var jsonString = decoder.decodeString()
        log.d { "TCMPresenceChannelDataSerializer() Deserializing JSON: $jsonString" }
        // Trim anything outside the outermost JSON object
        jsonString = jsonString.substring(jsonString.indexOf("{"))
        log.d { "TCMPresenceChannelDataSerializer() Deserializing JSON: $jsonString" }
        // Keeps text up to the last closing brace, e.g. x{"a":1}y becomes {"a":1}y after the
        // previous step, lastIndexOf gives 6, and substring(0, 7) yields {"a":1}. Input without a
        // brace makes indexOf return -1 and substring throw.
        jsonString = jsonString.substring(0, jsonString.lastIndexOf("}") + 1)
        log.d { "TCMPresenceChannelDataSerializer() Deserializing JSON: $jsonString" }
        json.decodeFromString(TCMPresenceChannelData.serializer(), jsonString)
    }

    override fun serialize(encoder: Encoder, value: TCMPresenceChannelData) {
        // No wrapper text is added, so deserialize finds the braces at both ends.
        encoder.encodeString(json.encodeToString(TCMPresenceChannelData.serializer(), value))
    }
}
