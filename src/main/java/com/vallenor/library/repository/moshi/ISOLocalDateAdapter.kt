package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Moshi adapter to transform an iso local date (2019-12-30) into a local date.
 */
class ISOLocalDateAdapter {
    @FromJson
    @ISOLocalDate
    fun fromJson(dateString: String): LocalDate? {
        // LocalDate.parse expects ISO_LOCAL_DATE, e.g. "2019-12-30". A string with a time part
        // fails and gives null without logging.
        return try {
            LocalDate.parse(dateString)
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    fun toJson(@ISOLocalDate date: LocalDate): String {
        return date.format(DateTimeFormatter.ISO_LOCAL_DATE)
    }
}
