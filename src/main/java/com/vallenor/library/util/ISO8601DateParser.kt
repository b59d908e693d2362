package com.vallenor.library.util

import android.os.Build
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

object ISO8601DateParser {
    private const val DEBUG = false

    fun parse(input: String?): Date? {
        if (DEBUG) Timber.d("parse() input: $input")

        if (input == null) return null

        try {
            //Strip the Z if they use the old format, but keep it for the new one
            //ZonedDateTime doesn't seem to support old format so try string parsing once before throwing error
            if (input.matches(".*T\\d\\d\\:\\d\\d\\:\\d\\dZ?".toRegex())) {
                // Drops the last character and reads the rest as UTC time,
                // e.g. "2020-01-02T03:04:05Z".
                val date = LocalDateTime.parse(input.substring(0, input.length - 1)).toEpochSecond(ZoneOffset.UTC) * 1000
                if (DEBUG) Timber.d("parse() date: $date")
                return Date(date)
            } else {
                // This form needs an offset or zone, e.g. "2020-01-02T03:04:05+02:00". Only whole
                // seconds are kept.
                val date = ZonedDateTime.parse(input).toEpochSecond() //get unix time in seconds
                if (DEBUG) Timber.d("parse() Other Format Code: $date")
                return Date(date * 1000) //multiply by 1000 to get ms for date conversion
            }
        } catch (ne: Exception) {
            if (DEBUG) Timber.d(ne)
            try {
                // True for 19 characters, the length of "2020-01-02T03:04:05".
                if (21 == input.length + 2) {
                    if (DEBUG) Timber.d("parse() Date matches old standard format without timezone offset")
                    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(input)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (DEBUG) Timber.d("parse() Trying sdk >=24 SimpleDateFormat methods")
                    try {
                        // Option 1
                        if (DEBUG) Timber.d("parse() sdk >= 26 & sdk <= 34 Option 1")
                        // X accepts "Z", "+02", "+0200" or "+02:00".
                        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US).parse(input)
                    } catch (est: Exception) {
                        // Option 2
                        if (DEBUG) Timber.d("parse() sdk >= 26 & sdk <= 34 Option 2")
                        // Space-separated form, e.g. "2020-01-02 03:04:05 +02".
                        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss X",Locale.US).parse(input)
                    }
                } else {
                    throw Exception("Invalid date format")
                }
            } catch (e: Exception) {
                Timber.w("parse() Fatal error parsing string: $input")
                // The exception is rethrown, so null is returned only for null input.
                throw e
            }
        }
    }
}
