/*
 * Base for feed entries: holds the owning church, the navigation keys (areaId, id, gotoItemId),
 * text, dates and media URLs. Equality and hashing use only the three keys, while DIFF_CALLBACK
 * adds the displayed fields to decide whether a list row's contents changed. The media getter
 * builds a Media from the video or audio URL on first access and caches it. A parcel round trip
 * writes the church id but restores ChurchRepository.currentChurch instead, so that church must be
 * set before an entry is unparcelled.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned

import androidx.recyclerview.widget.DiffUtil

import com.vallenor.library.area.AbstractArea
import com.vallenor.library.media.Media
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.Utils

import java.util.Date

/**
 * Defines an entry that has recently occured (PrayWall, Messages, or News items)
 */
abstract class RecentEntry: Entry, ClickTarget, Media.MediaProvider, Parcelable {

    override var id: String = ""

    final override var church: Church
        protected set
    /**
     * Falls back to id while no target is set, so reading it never yields null. writeToParcel
     * stores this getter value, so after a round trip the field holds id explicitly.
     */
    override var gotoItemId: String? = null; get() = field ?: id
    open override var areaId: String? = null
    open override var gotoUrl: String? = null
    open override var title: String? = null
    open override var date: Date? = null
    var updated: Date? = null
    open override var summary: String? = null
    var contentText: String? = null
    open override var imageURL: String? = null
    open override var videoURL: String? = null
    var audioURL: String? = null

    /**
     * Video takes precedence: with both URLs non-blank, this is videoURL; with neither, null.
     */
    private val mediaURL: String?
        get() = if (hasVideoURL())
            videoURL
        else if (hasAudioURL())
            audioURL
        else
            null

    private var _media: Media? = null

    constructor(church: Church){
        this.church = church
    }

    protected constructor(parcel: Parcel){
        // the church id is written but the current church is used instead
        parcel.readString()
        // Throws if no current church is set at the time the entry is unparcelled.
        church = ChurchRepository.currentChurch!!
        gotoItemId = parcel.readString()
        areaId = parcel.readString()
        title = parcel.readString()
        date = parcel.readSerializable() as Date?
        updated = parcel.readSerializable() as Date?
        summary = parcel.readString()
        contentText = parcel.readString()
        gotoUrl = parcel.readString()
        imageURL = parcel.readString()
        videoURL = parcel.readString()
        audioURL = parcel.readString()
        // Written last and read last; a null read becomes the empty string so id stays non-null.
        id = parcel.readString() ?: ""
    }

    /**
     * Uses the same three keys as hashCode, so equal entries always hash alike; text, dates and
     * URLs play no part.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        if (other !is RecentEntry)
            return false
        return areaId == other.areaId &&
                id == other.id &&
                gotoItemId == other.gotoItemId

    }

    override fun hashCode(): Int {
        var hash = id.hashCode()
        hash = hash * 31 + (gotoItemId?.hashCode() ?: 0)
        hash = hash * 31 + (areaId?.hashCode() ?: 0)
        return hash
    }

    override fun hasVideoURL(): Boolean = !videoURL.isNullOrBlank()

    fun hasAudioURL(): Boolean = !audioURL.isNullOrBlank()

    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

    fun hasAlternateURL(): Boolean = !gotoUrl.isNullOrBlank()

    var alternateURL: String?
        get() = gotoUrl
        set(alternateURL) {
            // Only the setter decodes; the getter returns gotoUrl as stored.
            gotoUrl = decodeAppLinkUrl(alternateURL)
        }

    /**
     * These setOnce methods keep the first non-null value. A blank but non-null value counts as
     * set, e.g. videoURL "" stays "" after setOnceVideoURL("x").
     */
    fun setOnceVideoURL(url: String?) {
        if (videoURL == null)
            videoURL = url
    }

    fun setOnceAudioURL(url: String?) {
        if (audioURL == null)
            audioURL = url
    }

    fun setOnceImageURL(url: String?) {
        if (imageURL == null)
            imageURL = url
    }

    fun setOnceContentText(contentText: String?) {
         if (this.contentText == null)
            this.contentText = contentText
    }
    /**
     * Checks gotoUrl but assigns through alternateURL, so the kept value is decoded.
     */
    fun setOnceAlternateURL(url: String?) {
        if (gotoUrl == null)
            alternateURL = url
    }

    override val arguments: Bundle? get() {
        // areaId must be non-null here. If the area is found, its bundle is used and the entry id
        // is put into it; otherwise a new Bundle carries only the id.
        val churchArea = church.getAreaById<AbstractArea>(areaId!!)
        val bundle = churchArea?.arguments ?: Bundle()
        bundle.putString("com.vallenor.XTRA_ENTRY_ID", gotoItemId)
        return bundle
    }

    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.AreaItem

    /**
     * Media.MediaProvider methods
     */

    override val media: Media?
        get() {
            // Built once and cached, so later URL changes don't affect an existing Media. With no
            // video or audio URL, it returns null without caching and is checked again on the next
            // access.
            if (_media == null) {
                val type = when {
                    this.hasVideoURL() -> {
                        // HTML5 or YouTube video URLs are typed as streaming; any other video URL
                        // is plain video.
                        if (Media.isHTML5Video(videoURL) || Media.isYoutubeVideo(videoURL))
                            Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO
                        else
                            Media.TYPE.MEDIA_TYPE_VIDEO
                    }
                    this.hasAudioURL() -> Media.TYPE.MEDIA_TYPE_AUDIO
                    else -> return null
                }
                _media = Media().apply {
                    this.type = type
                    url = mediaURL
                    title = this@RecentEntry.title
                    thumbUrl = this@RecentEntry.imageURL
                }
            }
            return _media
        }

    override val mediaArguments: Bundle
        get() = arguments!!

    /**
     * Support Stats logging
     */
    override val statLogParamters: MutableMap<String, String> get() {
        val tmp: MutableMap<String, String> = HashMap()
        tmp["id"] = id
        // The "title" and "url" keys are present only when those values are non-null; "id" is
        // always present.
        if (title != null) tmp["title"] = title!!
        val alternateURL = alternateURL
        if (alternateURL != null) tmp["url"] = alternateURL
        return tmp
    }

    override val isUseExternalBrowser: Boolean
        get() = false


    /**
     * Dynamic methods for ui parsing
     */
    val contentOrSummary: String?
        get() = if (contentText == null || contentText!!.isBlank()) {
            if (summary == null || summary!!.isBlank()) {
                ""
            } else {
                summary
            }
        } else {
            contentText
        }

    val summaryHTML: Spanned
        get() = Utils.fromHtml(summary)

    val contentOrSummaryHTML: Spanned
        get() = Utils.fromHtml(contentOrSummary)

    val contentHTML: Spanned
        get() = Utils.fromHtml(contentText)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(church.id)
        dest.writeString(gotoItemId)
        dest.writeString(areaId)
        dest.writeString(title)
        dest.writeSerializable(date)
        dest.writeSerializable(updated)
        dest.writeString(summary)
        dest.writeString(contentText)
        dest.writeString(gotoUrl)
        dest.writeString(imageURL)
        dest.writeString(videoURL)
        dest.writeString(audioURL)
        dest.writeString(id)
    }

    interface SharableItem



    companion object {
        private const val DEBUG = false
        const val NEWSFEED_ACTION_SHARABLE_ICON = "&#xf045;"

        var DIFF_CALLBACK: DiffUtil.ItemCallback<RecentEntry> = object: DiffUtil.ItemCallback<RecentEntry>() {
            // Rows are the same item when area and target item match; contents then compare with
            // equals and the displayed fields.
            override fun areItemsTheSame(oldItem: RecentEntry, newItem: RecentEntry): Boolean {
                return (oldItem.areaId == newItem.areaId) &&
                        (oldItem.gotoItemId == newItem.gotoItemId)
            }

            override fun areContentsTheSame(oldItem: RecentEntry, newItem: RecentEntry): Boolean {
                // The == check also compares id, areaId and gotoItemId, so a change of id alone
                // marks the contents as changed.
                return oldItem == newItem &&
                        oldItem.title == newItem.title &&
                        oldItem.summary == newItem.summary &&
                        oldItem.contentText == newItem.contentText &&
                        oldItem.date == newItem.date &&
                        oldItem.updated == newItem.updated &&
                        oldItem.gotoUrl == newItem.gotoUrl &&
                        oldItem.imageURL == newItem.imageURL &&
                        oldItem.videoURL == newItem.videoURL &&
                        oldItem.audioURL == newItem.audioURL
            }
        }

        fun decodeAppLinkUrl(url: String?): String? {
            var decodedURL: String? = null
            if (url != null) {
                decodedURL = url
                if (decodedURL.startsWith("http://") && (decodedURL.startsWith("http://sms:") ||
                            decodedURL.startsWith("http://tel:") || decodedURL.startsWith("http://mailto:") || decodedURL.startsWith("http://app:")))
                    decodedURL = decodedURL.substring(7)
                if (decodedURL.startsWith("app:") && decodedURL.endsWith("/")) decodedURL = decodedURL.substring(0, decodedURL.length - 1)
            }
            return decodedURL
        }

    }

}
