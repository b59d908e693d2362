/*
 * An area that lists events from EventsRepository, with a default feed URL formatted from the
 * church id, and that also answers to the event_detail and event_map type names. Detail screens
 * come from an anonymous provider that builds an EventDetailFragment from whatever arguments it
 * was given. formatEventStartDate turns an event's start, end and all-day flag into one display
 * string. It picks a string resource template for a start date alone, for a span within one day or
 * for a span across several days.
 */
package com.vallenor.library.area

import android.content.Context
import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.events.EventDetailFragment
import com.vallenor.library.features.events.EventsFragment
import com.vallenor.library.features.events.EventsRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.DateUtils

class EventsArea(church: Church, id: String?) : AbstractStylableFeedArea<Event, EventsFragment>(church, AREA_TYPE, id!!, LibApplication.instance.getString(R.string.default_church_events_url, church.id)), AbstractFeedArea.ItemDetailFragmentProvider<EventDetailFragment> {
    /**
     * Alternative type names for this area, kept alongside AREA_TYPE.
     */
    override val areaTypeAlias: Array<String> = arrayOf(EVENT_DETAIL_AREA_NAME, EVENT_MAP_AREA_NAME)

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Event>, Event> =
        EventsRepository as FeedRepository<AbstractBasicFeedArea<Event>, Event>

    /**
     * Each call makes a new provider that captures args and builds a fresh fragment from them
     * every time getFragment is called.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<EventDetailFragment> = object: AbstractArea.FragmentProviderArea<EventDetailFragment> {
        override fun getFragment() = EventDetailFragment.newInstance(args)
    }

    override fun getFragment() = EventsFragment.newInstance(this@EventsArea.arguments)

    companion object {
        const val AREA_TYPE: String = "event"
        const val EVENT_DETAIL_AREA_NAME: String = "event_detail"
        const val EVENT_MAP_AREA_NAME: String = "event_map"
        private const val DEBUG = false

        // Order of checks: no start gives an empty string; a start with no end gives the short
        // start date, wrapped in the all-day template when all-day; then same-day spans; then
        // multi-day spans.
        fun formatEventStartDate(ctx: Context, event: Event): String {
            if (event.start != null) {
                if (event.end == null) {
                    return if (event.isAllDay) ctx.getString(
                        R.string.events_item_date_all_day,
                        DateUtils.formatEventStartShortDate(ctx, event.start)
                    )
                    else DateUtils.formatEventStartShortDate(ctx, event.start)
                } else {
                    // Only the date parts are compared, so 10:00 to 12:00 on one day takes the
                    // same-day branch, while 23:00 to 01:00 the next day goes to the multi-day
                    // branch.
                    if (DateUtils.getDatePartInSeconds(event.start!!) == DateUtils.getDatePartInSeconds(
                            event.end!!
                        )
                    ) {
                        if (event.isAllDay) {
                            return ctx.getString(
                                R.string.events_item_date_all_day,
                                DateUtils.formatEventStartShortDate(ctx, event.start)
                            )
                        } else {
                            val startDateStr =
                                DateUtils.formatEventStartShortDateTime(ctx, event.start)
                            // Identical start and end instants use the one_hour template with the
                            // start alone; otherwise the two_hours template gets the start date
                            // and time plus only the end time.
                            if (event.start!!.compareTo(event.end!!) == 0) {
                                return ctx.getString(
                                    R.string.events_item_date_same_day_one_hour,
                                    startDateStr
                                )
                            } else {
                                val endDateStr = DateUtils.formatShortTime(ctx, event.end)
                                return ctx.getString(
                                    R.string.events_item_date_same_day_two_hours,
                                    startDateStr,
                                    endDateStr
                                )
                            }
                        }
                    } else {
                        // All-day spans show the start date and put the end date into the all-day
                        // template; timed spans show full short date-times for both ends; either
                        // pair then fills the multiday template.
                        var startDateStr: String?
                        var endDateStr: String
                        if (event.isAllDay) {
                            startDateStr = DateUtils.formatEventStartShortDate(ctx, event.start)
                            endDateStr = ctx.getString(
                                R.string.events_item_date_all_day,
                                DateUtils.formatEventEndShortDate(ctx, event.end)
                            )
                        } else {
                            startDateStr = DateUtils.formatEventStartShortDateTime(ctx, event.start)
                            endDateStr = DateUtils.formatEventEndShortDateTime(ctx, event.end)
                        }
                        return ctx.getString(
                            R.string.events_item_date_multiday,
                            startDateStr,
                            endDateStr
                        )
                    }
                }
            } else {
                // With no start the result is empty, even when an end is set.
                return ""
            }
        }
    }
}
