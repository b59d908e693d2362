/*
 * Converts dates between kotlinx and java.time types through epoch milliseconds handled by
 * TCMCoreTime, fixing every java.time zone step to UTC.
 */
package com.vallenor.library.util

import com.cyvaro.kmm.core.sys.TCMCoreTime

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

import kotlinx.datetime.LocalDate

fun LocalDate.toInstant(): Instant =
    Instant.ofEpochMilli(TCMCoreTime.dateToEpochTime(this).toLong())

fun Instant.toKLocalDate(): LocalDate =
    TCMCoreTime.epochTimeToDate(this.toEpochMilli())

fun LocalDate.toLocalDate(): java.time.LocalDate =
    this.toInstant().atZone(ZoneId.of("UTC")).toLocalDate()

fun ZonedDateTime.toKLocalDate(): LocalDate =
    this.toInstant().toKLocalDate()

fun java.time.LocalDate.toKLocalDate(): LocalDate =
    this.atStartOfDay(ZoneId.of("UTC")).toKLocalDate()
