/*
 * Reads the home area's XML feed as a single shared repository, turning each element into the
 * matching RecentEntry subtype and then adjusting some types after the superclass decodes them.
 * buildEntryFromXML picks the model class from the content type and attaches the area id.
 * decodeRecentEntryFromXML then patches prayer requests, videos, Instagram posts and photo albums,
 * and drops notes dated from tomorrow on. That note filter depends on firstSecondOfTomorrow, which
 * loadInitial sets just before it delegates the load to the superclass.
 */
package com.vallenor.library.features.newsfeed

import arrow.core.Either

import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.HomeArea
import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.features.prayerwall.PrayerWallRepository
import com.vallenor.library.model.Alert
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.model.FacebookPost
import com.vallenor.library.model.InstagramPost
import com.vallenor.library.model.Note
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Tweet
import com.vallenor.library.model.Video
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.DateUtils

import java.util.Date

import org.w3c.dom.Element

import timber.log.Timber

object NewsFeedRepository: AbstractXMLFeedRepository<HomeArea, RecentEntry>() {
    private const val DEBUG = false

    /**
     * Cut-off shared by loadInitial and decodeRecentEntryFromXML, in seconds. While it is still 0,
     * any note whose date part in seconds is not negative is dropped.
     */
    private var firstSecondOfTomorrow: Long = 0
    /**
     * Returns the superclass result after type-specific changes, or null to leave the entry out of
     * the feed.
     */
    override fun decodeRecentEntryFromXML(
        entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean
    ): RecentEntry? {
        val ret = super.decodeRecentEntryFromXML(entry, church, e, baseUrl, useIgnore)
        if (ret != null) {
            if (ret is PrayRequest) {
                // The target item id comes from the element's c:id attribute. The committed flag
                // and pray count are looked up in PrayerWallRepository by church id and entry id.
                ret.gotoItemId = e.getAttribute("c:id")
                ret.isAlreadyCommited =
                    PrayerWallRepository.isPrayerWallRequestCommitted(church.id, ret.id)
                ret.prayCount = PrayerWallRepository.getPrayerWallPostCommits(church.id, ret)
            } else if (ret is Video) {
                // The decoded alternate URL becomes the playable video URL, and the alternate URL
                // is cleared so the link is not kept twice.
                ret.videoURL = ret.alternateURL
                ret.alternateURL = null
            } else if (ret is Note) {
                val date = ret.date
                // Notes with no date, or dated on or after the cut-off set in loadInitial, are left
                // out of the feed.
                if (date == null || DateUtils.getDatePartInSeconds(date) >= firstSecondOfTomorrow) {
                    return null;
                }
            } else if (ret is InstagramPost) {
                // Every Instagram post gets this fixed title, whatever the feed gave.
                ret.title = "Instagram Post"
            } else if (ret is PhotoAlbum) {
                val album = ret
                // Replaces the album id with one built from its area id and its own id. A null
                // areaId throws here.
                album.id = PhotoAlbumArea.buildAlbumId(album.areaId!!, album.id)
            }
        }
        return ret
    }


    /**
     * Both church and c must be non-null; the !! operators throw otherwise.
     */
    override fun buildEntryFromXML(church: Church?, c: Element?): RecentEntry? {
        var ret: RecentEntry? = null
        val type = c!!.getAttribute("c:contentType")
        var areaId = c.getAttribute("areaId")
        // DOM getAttribute returns an empty string for a missing attribute, so a blank areyId
        // falls back to c:area.
        if (areaId.isNullOrBlank()) areaId = c.getAttribute("c:area")
        val area = church!!.getAreaById<AbstractArea>(areaId)
        // An entry whose area the church does not know is logged and skipped.
        if (area == null) {
            Timber.d("buildEntryFromXML() Unknown areaId for entry type: $type, area: $areaId, title: ${c.getAttribute("title")}")
            return null
        }
        if (type != null) {
            // Both "sermon" and "podcast" become PodCast; any other content type yields null.
            ret = when (type) {
                "alert" -> Alert(church)
                "blog" -> BlogEntry(church)
                "twitter" -> Tweet(church)
                "photoalbum" -> PhotoAlbum(church)
                "sermon" -> PodCast(church)
                "facebook" -> FacebookPost(church)
                "instagram" -> InstagramPost(church)
                "video" -> Video(church)
                "notedoc" -> Note(church)
                "event" -> Event(church)
                "prayerwall" -> PrayRequest(church)
                "podcast" -> PodCast(church)
                else -> null
            }
        }
        if (ret == null) {
            Timber.d("buildEntryFromXML() Unknown entry type: $type, area: $areaId, title: ${c.getAttribute("title")}")
        }
        // The safe call leaves a null result untouched, so unknown types still return null.
        ret?.areaId = areaId
        return ret
    }

    override suspend fun loadInitial(
        area: HomeArea,
        lastUpdated: Date?
    ): Either<ErrorResult, ListResult<RecentEntry>> {
        // The cut-off is set before super.loadInitial so that notes decoded during this load are
        // compared with the current day. For example, a load run during a given day drops a note
        // dated the next day or later.
        firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(Date())
        return super.loadInitial(area, lastUpdated)
    }


}
