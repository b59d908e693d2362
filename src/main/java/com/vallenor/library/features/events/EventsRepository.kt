/*
 * Loads events from an XML feed in pages of 20 and sorts each page by start date. While decoding,
 * it fills a missing registration URL from the first matching form link found in the event's
 * content.
 */
package com.vallenor.library.features.events

import android.net.Uri
import arrow.core.Either
import com.vallenor.library.area.EventsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import java.net.MalformedURLException
import java.util.Date
import java.util.regex.Pattern
import org.w3c.dom.Element
import org.w3c.dom.Node

object EventsRepository : AbstractXMLFeedRepository<EventsArea, Event>() {

    private const val DEBUG = false

    override fun buildEntryFromXML(church: Church?, e: Element?): Event {
        return Event(church)
    }

    override fun getProcessedFeedURL(area: EventsArea, page: Int): String {
        // The first load of an empty area sends no offset whatever the page. Later loads send page
        // × 20, so page 2 requests offset=40.
        val builder = Uri.parse(area.feedURL).buildUpon().appendQueryParameter("count", "20")
        if (!area.isEntriesEmpty) {
            builder.appendQueryParameter("offset", (page * 20).toString())
        }
        return builder.toString()
    }

    @Throws(MalformedURLException::class)
    override fun processFeedXML(area: EventsArea, root: Element, page: Int, lastUpdated: Date): Either<ErrorResult, ListResult<Event>> {
        // Sorts ascending by start date. Events without a start are treated as the epoch and so
        // come first. A null item list stays null.
        return super.processFeedXML(area, root, page, lastUpdated).map { result ->
            ListResult(result.items?.sortedBy { it.start ?: Date(0) }, result.lastUdated, result.totalItemsCount)
        }
    }

    private var lastEntryNode: Node? = null

    override fun decodeRecentEntryFromXML(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        return super.decodeRecentEntryFromXML(entry, church, e, baseUrl, useIgnore)?.also {
            with(it) {
                // Only Event entries get the link fallback; other entry types pass through
                // unchanged.
                if (this is Event) {
                    // without an explicit registration link, take the first form link found in the content
                    if (registrationUrl.isNullOrBlank()) {
                        if (contentText.isNullOrBlank()) {
                            // nothing to do
                        } else {
                            val m = registrationLinkPattern.matcher(contentText!!)
                            if (m.find()) {
                                registrationUrl = m.group(0)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches https links with a word-character subdomain, which may be empty, on elvanto,
     * breezechms or breezeqa. The top-level domain is com, eu or com.au, followed by "/form/", a
     * slug of word characters or hyphens, and an optional trailing slash.
     */
    private val registrationLinkPattern = Pattern.compile("https:\\//(\\w*)\\.((elvanto)|(breezechms)|(breezeqa))\\.((com)|(eu)|(com\\.au))\\/form/([\\w\\-]+)\\/?")
}
