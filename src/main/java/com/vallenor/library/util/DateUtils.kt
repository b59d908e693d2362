/*
 * Formats dates for display and computes local day boundaries. Most formatters pass a fixed
 * skeleton to getBestDateTimePattern for the first locale of the context's configuration, and
 * return an empty string for a null date. The relative formatters turn a time difference in
 * milliseconds into a single unit through formatRelativeDateTimeRel, using the constants declared
 * at the top. getRelativeZonedDateTimeString combines a day-based prefix with formatShortDate and
 * formatShortTime, converting through toDate.
 */
package com.vallenor.library.util

import android.content.Context
import android.text.format.DateFormat
import androidx.core.os.ConfigurationCompat
import com.vallenor.library.R
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.Date

object DateUtils {
    const val SECOND_IN_MILLIS: Long = 1000
    const val MINUTE_IN_MILLIS: Long = SECOND_IN_MILLIS * 60
    const val HOUR_IN_MILLIS: Long = MINUTE_IN_MILLIS * 60
    const val DAY_IN_MILLIS: Long = HOUR_IN_MILLIS * 24
    const val WEEK_IN_MILLIS: Long = DAY_IN_MILLIS * 7
    /**
     * A month is fixed at 30 days, so month counts are approximate and real calendar lengths are
     * ignored.
     */
    const val MONTH_IN_MILLIS: Long = DAY_IN_MILLIS * 30
    const val THIRTY_MINUTES_IN_MILLIS: Long = MINUTE_IN_MILLIS * 30
    const val THIRTY_SECONDS_IN_MILLIS: Long = SECOND_IN_MILLIS * 30
    /**
     * These constants count seconds, unlike the millisecond ones above, which puts them in the
     * same unit as the epoch-second results of the day-part helpers.
     */
    const val MINUTE_IN_SECONDS: Long = 60
    const val HOUR_IN_SECONDS: Long = MINUTE_IN_SECONDS * 60
    const val DAY_IN_SECONDS: Long = HOUR_IN_SECONDS * 24

    private fun formatRelativeDateTimeRel(
        ctx: Context,
        rel: Long
    ): String {
        // Each branch divides by its own unit and truncates. For example, 5,400,000 ms (90
        // minutes) is below DAY but not below HOUR, so it gives 5,400,000 / 3,600,000 = 1 hour.
        // Any value under one minute, negatives included, gives the just-now string.
        return if (rel < MINUTE_IN_MILLIS) {
            ctx.getString(R.string.relative_time_just_now)
        } else if (rel < HOUR_IN_MILLIS) {
            ctx.getString(R.string.relative_time_minutes, rel / MINUTE_IN_MILLIS)
        } else if (rel < DAY_IN_MILLIS) {
            ctx.getString(R.string.relative_time_hours, rel / HOUR_IN_MILLIS)
        } else if (rel < WEEK_IN_MILLIS) {
            ctx.getString(R.string.relative_time_days, rel / DAY_IN_MILLIS)
        } else if (rel < MONTH_IN_MILLIS) {
            // Between 7 and 30 days the count is in weeks, so 29 days shows as 29 / 7 = 4 weeks.
            ctx.getString(R.string.relative_time_weeks, rel / WEEK_IN_MILLIS)
        } else {
            ctx.getString(R.string.relative_time_months, rel / MONTH_IN_MILLIS)
        }
    }

    fun formatEventEndShortDate(ctx: Context, date: Date?): String {
        return date?.run {
            // The skeleton lists only fields; getBestDateTimePattern orders them and adds
            // separators for the locale, so the layout of the output differs by language.
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(ctx.resources.configuration).get(
                        0
                    ), "MMMdd"
                ),
                date
            ).toString()
        } ?: ""
    }

    fun formatEventEndShortDateTime(ctx: Context, date: Date?): String {
        return date?.run {
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(ctx.resources.configuration).get(
                        0
                    ), "MMMdd h:mm"
                ),
                date
            ).toString()
        } ?: ""
    }

    fun formatEventStartMediumDateTime(ctx: Context, date: Date?): String {
        return date?.run {
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(ctx.resources.configuration).get(
                        0
                    ), "EEE, MMMdd h:mm"
                ),
                date
            ).toString()
        } ?: ""
    }

    fun formatEventStartShortDate(ctx: Context, date: Date?): String {
        return date?.run {
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(ctx.resources.configuration).get(
                        0
                    ), "EEE, MMMdd"
                ),
                date
            ).toString()
        } ?: ""
    }

    fun formatEventStartShortDateTime(ctx: Context, date: Date?): String {
        return date?.run {
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(ctx.resources.configuration).get(
                        0
                    ), "EEE, MMMdd h:mm"
                ),
                date
            ).toString()
        } ?: ""
    }

    fun formatMediumDate(ctx: Context?, date: Date?): String {
        date?.let {
            // Unlike the other formatters, this one uses the platform's medium date format for the
            // context instead of a skeleton.
            return DateFormat.getMediumDateFormat(ctx).format(date)
        }
        return ""
    }

    fun formatMediumDateTime(ctx: Context, date: Date?): String {
        return date?.run {
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(ctx.resources.configuration).get(
                        0
                    ), "MMMddyyyy h:mm"
                ),
                date
            ).toString()
        } ?: ""
    }

    fun formatMonthDay(ctx: Context, date: Date?): String {
        return date?.run {
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(ctx.resources.configuration).get(
                        0
                    ), "MMMM d"
                ),
                date
            ).toString()
        } ?: ""
    }

    fun formatRelativeDateTime(ctx: Context, date: Date): String {
        // The difference is now minus the date, so past dates give positive values and a date in
        // the future falls into the just-now branch.
        return formatRelativeDateTimeRel(ctx, System.currentTimeMillis() - date.time)
    }

    fun formatRelativeDateTimeUntil(ctx: Context, time: ZonedDateTime): String {
        return formatRelativeDateTimeRel(
            ctx,
            time.toInstant().toEpochMilli() - System.currentTimeMillis()
        )
    }

    fun formatShortDate(ctx: Context, date: Date?): String {
        return date?.run {
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(ctx.resources.configuration).get(
                        0
                    ), "MM/dd/yy"
                ),
                date
            ).toString()
        } ?: ""
    }

    fun formatShortDateTime(ctx: Context, date: Date?): String {
        return date?.run {
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(ctx.resources.configuration).get(
                        0
                    ), "MMMdd hh:mm"
                ), date
            ).toString()
        } ?: ""
    }

    fun formatShortTime(ctx: Context, date: Date?): String {
        return date?.run {
            DateFormat.format(
                DateFormat.getBestDateTimePattern(
                    ConfigurationCompat.getLocales(
                        ctx.resources.configuration
                    ).get(0), "h:mm"
                ), date
            ).toString()
        } ?: ""
    }

    fun getDatePartInSeconds(date: Date): Long {
        // The instant is moved to the device's default zone, cut to its calendar date and taken
        // back to that day's first moment. The result is local midnight in epoch seconds.
        return Instant.ofEpochMilli(date.time).atZone(ZoneId.systemDefault()).toLocalDate()
            .atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().epochSecond
    }

    fun getNextDayPartInSeconds(date: Date): Long {
        // This works like getDatePartInSeconds but one calendar day later. The gap between the two
        // results is not always DAY_IN_SECONDS, because a day that spans a clock change lasts 23
        // or 25 hours.
        return Instant.ofEpochMilli(date.time).atZone(ZoneId.systemDefault()).toLocalDate()
            .plusDays(1).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().epochSecond
    }

    fun getRelativeZonedDateTimeString(ctx: Context, startDate: ZonedDateTime?): String? {
        if (startDate == null)
            return null

        // Days are counted between calendar dates, not as elapsed hours: today is taken in the
        // default zone and startDate in its own zone. A start two dates ahead gives 2, which
        // selects the relative_time_other text with the short date.
        val dateString = when (ChronoUnit.DAYS.between(
            ZonedDateTime.now().toLocalDate(),
            startDate.toLocalDate()
        )
            .toInt()
        ) {
            -1 -> ctx.getString(R.string.relative_time_yesterday)
            // Today gets no prefix, so only the time is shown.
            0 -> ""
            1 -> ctx.getString(R.string.relative_time_tomorrow)
            else -> ctx.getString(
                R.string.relative_time_other,
                formatShortDate(ctx, toDate(startDate))
            )
        }

        // The time is always appended, straight after whichever prefix was chosen.
        return dateString + formatShortTime(ctx, toDate(startDate))
    }

    /**
     * Only millisecond precision is kept; any finer nanoseconds are dropped.
     */
    fun toDate(zonedDateTime: ZonedDateTime): Date = Date(zonedDateTime.toInstant().toEpochMilli())
}
