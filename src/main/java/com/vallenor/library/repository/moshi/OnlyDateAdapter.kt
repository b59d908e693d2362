/*
 * Converts "yyyy-MM-dd" strings to Date and back, treating each day as starting at midnight in the
 * default time zone.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Moshi adapter to transform a date string (2019-12-30) into a date.
 */
class OnlyDateAdapter {
    @FromJson
    @OnlyDate
    fun fromJson(dateString: String): Date? {
        return try {
            // Trailing text is ignored, so "2019-12-30T10:00" still parses to midnight on
            // 2019-12-30.
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dateString)
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    fun toJson(@OnlyDate date: Date): String {
        // The time of day is dropped, so the round trip keeps only the calendar date.
        return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date)
    }
}
