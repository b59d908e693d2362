package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import timber.log.Timber
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField

/**
 * Moshi adapter to transform a date time string with a space separator (2019-12-30 15:00:00+01:00
 * or 2019-12-30 15:00:00.999+01:00) into an instance([InstantWithMicro]) or
 * an zoned date time([Instant]).
 */
class InstantWithMicroAdapter {
    /**
     * Transform date time string with fractional seconds into an instance.
     */
    @FromJson
    @InstantWithMicro
    fun instantFromJson(instantString: String): java.time.Instant? {
        return try {
            // The offset is optional in the formatter, but Instant.from needs one, so a string
            // without an offset ends as a logged null.
            dateTimeWithMillisFormatter.parse(instantString) { temporal ->
                java.time.Instant.from(temporal)
            }
        } catch (e: Exception) {
            Timber.e(e, "fromJson() instantString: $instantString")
            null
        }
    }

    @ToJson
    fun toJson(@InstantWithMicro instant: java.time.Instant): String {
        // An instant has no date fields of its own, so it is formatted in UTC
        return dateTimeWithMillisFormatter.withZone(ZoneOffset.UTC).format(instant)
    }

    /**
     * Transform date time string (2019-12-30 15:00:00+01:00) into a zoned date time.
     */
    @FromJson
    @Instant
    fun zonedDateTimeFromJson(instantString: String): ZonedDateTime? {
        return try {
            // Seconds are optional here, e.g. "2019-12-30 15:00+01:00" parses. Without an offset
            // ZonedDateTime.from fails and null is returned.
            dateTimeFormatter.parse(instantString) { temporal ->
                ZonedDateTime.from(temporal)
            }
        } catch (e: Exception) {
            Timber.e(e, "fromJson() instantString: $instantString")
            null
        }
    }

    @ToJson
    fun zonedDateTimeInstantToJson(@Instant instant: ZonedDateTime): String {
        // Seconds are always written but fractions never are, so sub-second precision is dropped.
        return dateTimeFormatter.format(instant)
    }

    /**
     * Transform date time string with fractional seconds into a zoned date time.
     */
    @FromJson
    @InstantWithMicro
    fun zonedDateTimeWithMicrosFromJson(instantString: String): ZonedDateTime? {
        return try {
            // Accepts fractional seconds through ISO_LOCAL_TIME, e.g. "2019-12-30
            // 15:00:00.999+01:00". A missing offset yields null.
            dateTimeWithMillisFormatter.parse(instantString) { temporal ->
                ZonedDateTime.from(temporal)
            }
        } catch (e: Exception) {
            Timber.e(e, "fromJson() instantString: $instantString")
            null
        }
    }

    @ToJson
    fun zonedDateTimeWithMicrosInstantToJson(@InstantWithMicro instant: ZonedDateTime): String {
        return dateTimeWithMillisFormatter.format(instant)
    }

    /**
     * optionalStart without optionalEnd makes everything to the end of each formatter optional.
     * DateTimeFormatter is immutable, so these shared instances can be used from any thread.
     */
    companion object {
        /**
         * ISO local date and ISO local time separated by a space, with optional offset.
         */
        val dateTimeWithMillisFormatter: DateTimeFormatter = DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .appendLiteral(' ')
            .append(DateTimeFormatter.ISO_LOCAL_TIME)
            .optionalStart()
            .appendOffsetId()
            .toFormatter()

        /**
         * Formatter to parse times with optional seconds.
         */
        private val timeFormatter: DateTimeFormatter = DateTimeFormatterBuilder()
            .appendValue(ChronoField.HOUR_OF_DAY, 2)
            .appendLiteral(':')
            .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
            .optionalStart()
            .appendLiteral(':')
            .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
            .toFormatter()

        /**
         * ISO_LOCAL_DATE with optional timezone.
         */
        private val dateTimeFormatter: DateTimeFormatter = DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .appendLiteral(' ')
            .append(timeFormatter)
            .optionalStart()
            .appendOffsetId()
            .toFormatter()
    }
}
