/*
 * Converts dates and instants between kotlinx-datetime and java.time, fixing every zone to UTC;
 * LocalDate-Instant steps go through TCMCoreTime with epoch milliseconds carried as Double, and
 * the other helpers chain through those.
 */
package com.vallenor.library.util

import com.cyvaro.kmm.core.sys.TCMCoreTime
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaInstant

internal fun LocalDate.toInstant(): Instant {
    return Instant.ofEpochMilli(TCMCoreTime.dateToEpochTime(this).toLong())
}

internal fun Instant.toKLocalDate(): LocalDate {
    return TCMCoreTime.epochTimeToDate(this.toEpochMilli().toDouble())
}

internal fun LocalDate.toLocalDate(): java.time.LocalDate {
    return toInstant().atZone(ZoneId.of("UTC")).toLocalDate()
}

internal fun Instant.toZoneDateTime(): ZonedDateTime {
    return atZone(ZoneId.of("UTC"))
}

internal fun ZonedDateTime.toKLocalDate(): LocalDate {
    return toInstant().toKLocalDate()
}

internal fun kotlinx.datetime.Instant.toZoneDateTime(): ZonedDateTime {
    return this.toJavaInstant().atZone(ZoneId.of("UTC"))
}

internal fun java.time.LocalDate.toKLocalDate(): LocalDate {
    // Anchors the date at UTC midnight, the same zone toLocalDate uses for the reverse step.
    return this.atStartOfDay(ZoneId.of("UTC")).toKLocalDate()
}
