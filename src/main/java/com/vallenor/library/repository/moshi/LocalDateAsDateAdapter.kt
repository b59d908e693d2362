/*
 * Converts "yyyy-MM-dd HH:mm:ss" strings to Date and back in the default time zone.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Moshi adapter to transform a local date (2019-12-30 14:00:00) into a date.
 */
class LocalDateAsDateAdapter {
    @FromJson
    @LocalDateAsDate
    fun fromJson(dateString: String): Date? {
        return try {
            // A new formatter is made on each call, so no instance is shared. Text after the
            // seconds is ignored, and a malformed string yields null.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateString)
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    fun toJson(@LocalDateAsDate date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date)
    }
}
