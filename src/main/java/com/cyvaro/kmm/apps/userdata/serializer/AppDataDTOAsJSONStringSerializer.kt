/*
 * Stores an AppData value as a single string holding its JSON: serialize renders the value to JSON
 * text with the generated serializer and writes that text, and deserialize reads the string back
 * and parses it.
 */
package com.cyvaro.kmm.apps.userdata.serializer

import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.AppData
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class AppDataDTOAsJSONStringSerializer : KSerializer<AppData> {
    /**
     * Declaring a STRING primitive makes the outer format expect a quoted string here, which the
     * nested JSON text fills.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("AppDataDTO", PrimitiveKind.STRING)
    private val delegateSerializer = AppData.serializer()

    override fun deserialize(decoder: Decoder): AppData {
        val jsonAsString = decoder.decodeString()
        return fromJSON(delegateSerializer, jsonAsString)
    }

    override fun serialize(encoder: Encoder, value: AppData) {
        val jsonAsString = toJSON(delegateSerializer, value)
        encoder.encodeString(jsonAsString)
    }
}
