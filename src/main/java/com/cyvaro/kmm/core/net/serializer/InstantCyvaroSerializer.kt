/*
 * Reads and writes Instant values as text made of a date, a space, a time and a UTC offset.
 * Parsing first tries the form with the offset right after the time. Only if that throws does it
 * try the form with a literal dot between the time and the offset, and an error from that second
 * attempt reaches the caller. Writing always uses the dotted form, so written values are read back
 * through the fallback.
 */
package com.cyvaro.kmm.core.net.serializer

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.UtcOffset
import kotlinx.datetime.format
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.char
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InstantCyvaroSerializer : KSerializer<Instant> {
    override val descriptor = PrimitiveSerialDescriptor("DateTimeTz", PrimitiveKind.STRING)

    val customFormat1: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
        date(LocalDate.Formats.ISO)
        char(' ')
        time(LocalTime.Formats.ISO)
        offset(UtcOffset.Formats.ISO)
    }

    val customFormat2: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
        date(LocalDate.Formats.ISO)
        char(' ')
        time(LocalTime.Formats.ISO)
        char('.')
        offset(UtcOffset.Formats.ISO)
    }

    override fun deserialize(decoder: Decoder): Instant {
        val str = decoder.decodeString()
        return try {
            Instant.parse(str, customFormat1)
        } catch (e: Exception) {
            // Any exception from the first parse leads here, not only format errors.
            Instant.parse(str, customFormat2)
        }
    }

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString(value.format(customFormat2))
    }
}
