/*
 * Wraps the system clock and the default time zone, reading both anew on each call. Conversions
 * between dates and epoch milliseconds use the current default zone and carry milliseconds as
 * Double.
 */
package com.cyvaro.kmm.core.sys

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.format.FormatStringsInDatetimeFormats
import kotlinx.datetime.format.byUnicodePattern
import kotlinx.datetime.toLocalDateTime

object TCMCoreTime {
    fun currentMillis(): Double =
        localNow().instant.toEpochMilliseconds().toDouble()

    fun dateToEpochTime(date: LocalDate) =
        date.atStartOfDayIn(TimeZone.currentSystemDefault()).toEpochMilliseconds().toDouble()

    /**
     * toLong truncates toward zero, so fractional milliseconds are dropped before the date is
     * taken in the default zone.
     */
    fun epochTimeToDate(epocTime: Double) =
        Instant.fromEpochMilliseconds(epocTime.toLong())
            .toLocalDateTime(TimeZone.currentSystemDefault()).date

    fun localNow(): TCMInstantTz =
        TCMInstantTz(Clock.System.now(), TimeZone.currentSystemDefault())

    fun now(): LocalDateTime = localNow().toLocalDateTime()

    @OptIn(FormatStringsInDatetimeFormats::class)
    fun nowAs(format: String): String = LocalDateTime.Format { byUnicodePattern(format) }.format(now())

    fun offset(): TimeZone = localNow().offset
}
