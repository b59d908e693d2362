/*
 * Encodes an Instant as whole epoch seconds, a dot, and the microseconds within that second, so
 * any sub-microsecond nanoseconds are dropped on writing. Reading splits on the dot and scales
 * microseconds back to nanoseconds.
 */
package com.cyvaro.kmm.core.net.serializer

import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InstantWithMicroSerializer : KSerializer<Instant> {
    override val descriptor = PrimitiveSerialDescriptor("InstantWithMicro", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Instant {
        val parts = decoder.decodeString().split(".").map { it.toLong() }
        val epochSeconds = parts[0]
        val microseconds = parts[1]
        // The fraction is read as a plain count, not as a decimal, so "10.5" means 5 microseconds,
        // matching the unpadded output of serialize.
        return Instant.fromEpochSeconds(epochSeconds, microseconds * 1000)
    }

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString("${value.epochSeconds}.${value.nanosecondsOfSecond / 1000}")
    }
}
