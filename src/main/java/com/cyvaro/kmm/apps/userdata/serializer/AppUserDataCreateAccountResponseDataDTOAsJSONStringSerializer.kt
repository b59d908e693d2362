/*
 * Reads CreateAccountResponseData from a field that carries its JSON as a string, parsing that
 * text with the generated serializer. Writing follows another path: serialize passes the value to
 * the encoder as a structured object, not as text.
 */
package com.cyvaro.kmm.apps.userdata.serializer

import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.CreateAccountResponseData
import com.cyvaro.kmm.core.net.fromJSON
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class AppUserDataCreateAccountResponseDataDTOAsJSONStringSerializer : KSerializer<CreateAccountResponseData> {
    private val delegateSerializer = CreateAccountResponseData.serializer()
    /**
     * Reuses the generated serializer's structure under the name "CreateAccountDTO", so the
     * descriptor describes an object.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor("CreateAccountDTO", delegateSerializer.descriptor)

    override fun deserialize(decoder: Decoder): CreateAccountResponseData {
        val jsonAsString = decoder.decodeString()
        return fromJSON(delegateSerializer, jsonAsString)
    }

    override fun serialize(encoder: Encoder, value: CreateAccountResponseData) {
        encoder.encodeSerializableValue(delegateSerializer, value)
    }
}
