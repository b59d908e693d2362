/*
 * Converts strings such as "2019-12-30 14:00:00+1000" to Date and back, using the numeric offset
 * after the seconds.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Moshi adapter to transform a zoned date (2019-12-30 14:00:00+1000) into a date.
 */
class ZonedDateAdapter {
    @FromJson
    @ZonedDate
    fun fromJson(dateString: String): Date? {
        return try {
            // "2019-12-30 14:00:00+1000" maps to 04:00 UTC. A string with no offset yields null.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH).parse(dateString)
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    fun toJson(@ZonedDate date: Date): String {
        // The default zone's offset is written, not the offset that was originally parsed.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH).format(date)
    }
}
