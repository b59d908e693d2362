package com.cyvaro.kmm.core.net.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Deserialize never returns null; unreadable input becomes -1.
 */
object ColorAsStringSerializer : KSerializer<Int?> {
    override val descriptor = PrimitiveSerialDescriptor("Color", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Int? {
        val colorString = decoder.decodeString().trim()

        // Blank input or the literal text "null" maps to -1, not to Kotlin null.
        if (colorString.isEmpty() || colorString == "null") {
            return -1
        }

        return try {
            // Non-hex characters are stripped, so "#FF 88 00" reads as 16746496. Values above
            // 7FFFFFFF overflow Int and fall back to -1.
            colorString
                .removePrefix("#")
                .replace(Regex("[^0-9A-Fa-f]"), "")
                .let { hexString ->
                    if (hexString.isNotEmpty()) {
                        hexString.toInt(16)
                    } else {
                        -1 // Default if empty
                    }
                }
        } catch (e: NumberFormatException) {
            println("Failed to parse color: $colorString, returning default")
            -1 // Default on any parsing error
        }
    }

    override fun serialize(encoder: Encoder, value: Int?) {
        // Lowercase and zero-padded to six digits, so 255 becomes "#0000ff". Null and negative
        // values encode as an empty string, which reads back as -1.
        val colorString = value?.takeIf { it >= 0 }?.let { "#${it.toString(16).padStart(6, '0')}" } ?: ""
        encoder.encodeString(colorString)
    }
}
