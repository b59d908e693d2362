/*
 * Holds one recurring meeting as raw day, time and frequency codes and renders it as a localized
 * display line. toString maps the day and frequency codes to string resources through the
 * companion maps, falls back to the raw code when a code has no entry, and formats the parsed time
 * with the device's time format.
 */
package com.vallenor.library.model

import android.content.Context
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class GroupMeeting(
    val day: String,
    val time: String,
    val frequency: String
) {

    /**
     * Parsed once at construction with the shared HH:mm parser, so "18:30" gives a Date on the
     * epoch day; text that cannot be parsed gives null.
     */
    val timeAsDate: Date? = try { parser.parse(time) } catch (e: java.text.ParseException) { null }

    override fun toString(): String {
        val context: Context = LibApplication.instance
        val format = android.text.format.DateFormat.getTimeFormat(context)
        // Lookups are case-sensitive, so "Mon" finds no entry and is shown unchanged.
        val dayString = if (weekDays.get(day) != null) context.getString(weekDays.get(day)!!) else day
        val timeString = if (timeAsDate != null) format.format(timeAsDate) else timeAsDate
        val frequencyString =
            if (Companion.frequency.get(frequency) != null) context.getString(Companion.frequency.get(frequency)!!) else frequency
        return "$dayString, $timeString - $frequencyString"
    }

    companion object {
        val weekDays = mapOf(
            "mon" to R.string.peoplegroups_details_meeting_day_mon,
            "tue" to R.string.peoplegroups_details_meeting_day_tue,
            "wed" to R.string.peoplegroups_details_meeting_day_wed,
            "thu" to R.string.peoplegroups_details_meeting_day_thu,
            "fri" to R.string.peoplegroups_details_meeting_day_fri,
            "sat" to R.string.peoplegroups_details_meeting_day_sat,
            "sun" to R.string.peoplegroups_details_meeting_day_sun
        )

        val frequency = mapOf(
            "not_specified" to R.string.peoplegroups_details_meeting_frequency_notspecified,
            "weekly" to R.string.peoplegroups_details_meeting_frequency_weekly,
            "biWeekly" to R.string.peoplegroups_details_meeting_frequency_biWeekly,
            "monthly" to R.string.peoplegroups_details_meeting_frequency_monthly
        )

        /**
         * Lazy, so the formatter is built on first use with the default locale current at that
         * moment.
         */
        val parser by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    }
}
