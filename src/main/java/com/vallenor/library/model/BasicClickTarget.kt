/*
 * Models a clickable link destination: its kind (web URL, area, area item, video, phone, SMS,
 * email, external app), where it points, its title and icon, and whether it opens in an external
 * browser. Every secondary constructor first delegates with type None and then fills in the fields
 * for one kind of target. The nested VideoClickTarget supplies a Media description for video
 * links, and AreaClickTarget opens an area in the ChurchActivity when clicked. The companion's
 * buildClickTargetFromURL classifies a URL with LinkArea.getLinkType and builds the matching
 * target with a localized action title, falling back to the shared NONE instance. Most setters are
 * protected or private, so apart from title these fields change only inside this class, its
 * subclasses and its companion.
 */
package com.vallenor.library.model

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.LinkArea
import com.vallenor.library.externalapps.Call
import com.vallenor.library.externalapps.Email
import com.vallenor.library.externalapps.ExternalApp
import com.vallenor.library.externalapps.SMS
import com.vallenor.library.media.Media
import java.util.Date

/**
 * Basic, generic clickable link object
 */
open class BasicClickTarget(linkType: ClickTarget.GOTOITEMTYPE) : ClickTarget {
    /**
     * Starts as the primary constructor's type; the secondary constructors and subclasses
     * overwrite it for their kind of target.
     */
    final override var gotoItemType: ClickTarget.GOTOITEMTYPE = linkType
        protected set
    final override var areaId: String? = null
        protected set
    final override var areaType: String? = null
        protected set
    final override var gotoItemId: String? = null
        protected set
    final override var gotoUrl: String? = null
        protected set
    final override var imageURL: String? = null
        private set
    /**
     * Unlike the other fields, title has a public setter, so callers and the builder can relabel
     * any target after construction.
     */
    final override var title: String? = null
    final override var date: Date? = null
        private set
    final override var isUseExternalBrowser: Boolean = false
        protected set
    var icon: Icon? = null
        protected set
    var onClickListener: View.OnClickListener? = null
        protected set

    /**
     * Builds a plain action entry: the type stays None and the click is handled by the supplied
     * listener rather than by a destination.
     */
    constructor(title: String?, icon: Icon?, onClickListener: View.OnClickListener?) : this(ClickTarget.GOTOITEMTYPE.None) {
        this.icon = icon
        this.title = title
        this.onClickListener = onClickListener
    }

    constructor(gotoUrl: String?, title: String?, useExternalBrowser: Boolean) : this(ClickTarget.GOTOITEMTYPE.None) {
        gotoItemType = ClickTarget.GOTOITEMTYPE.WebUrl
        this.gotoUrl = gotoUrl
        this.title = title
        isUseExternalBrowser = useExternalBrowser
    }

    /**
     * Uses the area's own icon; the protected overload lets subclasses pass a different one.
     */
    constructor(area: AbstractArea?, title: String?) : this(area, title, area?.icon)

    /**
     * With a null area the type stays None and both area fields are null, so the target keeps its
     * title and icon but points nowhere.
     */
    protected constructor(area: AbstractArea?, title: String?, icon: Icon?) : this(ClickTarget.GOTOITEMTYPE.None) {
        if (area != null) {
            gotoItemType = ClickTarget.GOTOITEMTYPE.Area
            areaType = area.type
            areaId = area.id
        } else {
            areaType = null
            areaId = null
        }
        this.title = title
        this.icon = icon
    }

    /**
     * Points at one item inside an area. With a null area the item id is left unset and the icon
     * is cleared, leaving a None target with only a title.
     */
    constructor(area: AbstractArea?, areaItemId: String?, title: String?) : this(ClickTarget.GOTOITEMTYPE.None) {
        if (area != null) {
            gotoItemType = ClickTarget.GOTOITEMTYPE.AreaItem
            areaType = area.type
            areaId = area.id
            icon = area.icon

            gotoItemId = areaItemId
        } else {
            areaType = null
            areaId = null
            icon = null
        }
        this.title = title
    }

    class VideoClickTarget(url: String?) : BasicClickTarget(ClickTarget.GOTOITEMTYPE.Video), Media.MediaProvider {
        /**
         * A single Media object is reused: each read of media overwrites and returns this same
         * instance, so an earlier result sees later changes.
         */
        private val reusedMedia = Media()
        private var _media: Media? = null

        init {
            gotoUrl = url
        }

        /**
         * HTML5 or YouTube URLs are reported as streaming video; any other URL, including null, is
         * reported as plain video.
         */
        override val media: Media get() {
            var type: Media.TYPE = Media.TYPE.MEDIA_TYPE_VIDEO
            if (Media.isHTML5Video(gotoUrl) || Media.isYoutubeVideo(gotoUrl)) {
                type = Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO
            }
            reusedMedia.type = type
            reusedMedia.url = gotoUrl
            reusedMedia.title = title
            return reusedMedia
        }

        override val mediaArguments: Bundle get() {
            return Bundle()
        }
    }

    /**
     * The title defaults to the area's shortTitle. Clicking selects the area in the activity,
     * passing null as the second argument.
     */
    open class AreaClickTarget(private val activity: ChurchActivity, area: AbstractArea, title: String? = area.shortTitle) : BasicClickTarget(area, title), View.OnClickListener {
        private val area: AbstractArea? = area

        init {
            // Registers itself as the inherited listener, so code that reads onClickListener
            // reaches onClick below.
            onClickListener = this
        }

        override fun onClick(v: View) {
            activity.selectArea(area!!, null)
        }
    }

    companion object {
        private const val DEBUG = false

        /**
         * Shared instance of type None with no destination. The builder returns it for links it
         * cannot resolve.
         */
        val NONE: BasicClickTarget = BasicClickTarget(ClickTarget.GOTOITEMTYPE.None)
        fun buildClickTargetFromURL(activity: Activity, church: Church, url: String?, forceExternal: Boolean = false): BasicClickTarget {
            val linkType: ClickTarget.GOTOITEMTYPE = LinkArea.getLinkType(church, url)
            // Defaults to NONE, so an Area link whose id matches no area in the church returns
            // NONE.
            var item: BasicClickTarget = NONE
            if (linkType === ClickTarget.GOTOITEMTYPE.Video) {
                item = VideoClickTarget(url)
                // Whether a video opens externally depends on the URL and the church, via
                // LinkArea.checkUseExternalBrowser.
                item.isUseExternalBrowser = LinkArea.checkUseExternalBrowser(url, null, church)
                item.title = activity.getString(R.string.action_watch_video)
            } else if (linkType === ClickTarget.GOTOITEMTYPE.Area) {
                val area: AbstractArea? = church.getAreaById(ClickTarget.getAreaIdFromAppUrl(url)!!)
                if (area != null) {
                    // The cast requires the activity passed in to be a ChurchActivity for area
                    // links.
                    item = AreaClickTarget(activity as ChurchActivity, area)
                }
            } else {
                // The remaining link types share one plain target of the classified type, which
                // each branch fills in.
                item = BasicClickTarget(linkType)
                when (linkType) {
                    // Phone, SMS and email links store a normalized URL and clear the
                    // external-browser flag.
                    ClickTarget.GOTOITEMTYPE.PhoneNumber -> {
                        item.gotoUrl = Call.normalizeUrl(url!!)
                        item.isUseExternalBrowser = false
                        item.title = activity.getString(R.string.action_make_call)
                    }
                    ClickTarget.GOTOITEMTYPE.SMSNumber -> {
                        item.gotoUrl = SMS.normalizeUrl(url!!)
                        item.isUseExternalBrowser = false
                        item.title = activity.getString(R.string.action_send_sms)
                    }
                    // Needs an ExternalApp registered with the church for this URL. Without one,
                    // NONE is returned at once and the partly built item is discarded.
                    ClickTarget.GOTOITEMTYPE.ExternalApp -> {
                        val app: ExternalApp? = church.getExternalAppForUrl(url)
                        if (app != null) {
                            item.gotoUrl = app.normalizeUrl(url)
                            item.isUseExternalBrowser = true
                            item.title = activity.getString(R.string.action_open_app, app.name)
                        } else {
                            return NONE
                        }
                    }
                    ClickTarget.GOTOITEMTYPE.WebUrl -> {
                        item.gotoUrl = url
                        // forceExternal overrides the church-based check. For example, with
                        // forceExternal true the link opens externally whatever
                        // checkUseExternalBrowser says.
                        item.isUseExternalBrowser = forceExternal || LinkArea.checkUseExternalBrowser(url, null, church)
                        item.title = activity.getString(R.string.action_visit_link)
                    }
                    ClickTarget.GOTOITEMTYPE.Email -> {
                        item.gotoUrl = Email.normalizeUrl(url!!)
                        item.isUseExternalBrowser = false
                        item.title = activity.getString(R.string.action_send_email)
                    }
                    else -> {
                        item = NONE
                    }
                }
            }
            return item
        }
    }
}
