/*
 * Converts ISO date-time strings to java.util.Date and back for values marked ISODateTimeAsDate.
 * Parsing goes through ZonedDateTime, so the input must carry an offset or zone.
 */
package com.vallenor.library.repository.moshi

import com.vallenor.library.util.DateUtils
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import timber.log.Timber
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * Moshi adapter to transform DateTime (2019-12-30T15:00:00+01:00[Europe/Vienna]) into a date.
 */
class ISODateTimeAsDateAdapter {
    @FromJson
    @ISODateTimeAsDate
    fun fromJson(dateString: String): Date? {
        // A string without an offset, such as "2019-12-30T15:00:00", fails ZonedDateTime.from, is
        // logged and yields null.
        return try {
            DateTimeFormatter.ISO_DATE_TIME
                .parse(dateString) { temporal ->
                    DateUtils.toDate(ZonedDateTime.from(temporal))
                }
        } catch (e: Exception) {
            Timber.e(e, "fromJson() dateString: $dateString")
            null
        }
    }

    @ToJson
    fun toJson(@ISODateTimeAsDate date: Date): String {
        // The device's default zone is used, so the written offset depends on the device.
        return DateTimeFormatter.ISO_DATE_TIME.format(date.toInstant().atZone(ZoneId.systemDefault()))
    }
}
