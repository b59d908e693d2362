/*
 * LinkArea is an area whose content is a single link target read from XML. initFromXML rewrites
 * the URL, classifies it into a GOTOITEMTYPE, settles whether it opens externally, normalizes it
 * for its type and trims it, so initFromXML must run before the other members give meaningful
 * results. hasFragment and getFragment then either delegate to a target area, build an in-app web
 * browser fragment, or report that no fragment exists. activate hands the area to the activity as
 * a click target, and media lazily builds a Media object only for video links. A DEFER_TYPE
 * classification left by parsing is resolved later, the first time hasFragment runs.
 */
package com.vallenor.library.area

import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import com.vallenor.library.ChurchActivity
import com.vallenor.library.analytics.Stats
import com.vallenor.library.externalapps.Call
import com.vallenor.library.externalapps.ElvantoApp
import com.vallenor.library.externalapps.Email
import com.vallenor.library.externalapps.SMS
import com.vallenor.library.externalapps.SpotifyApp
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.media.Media
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.ClickTarget.GOTOITEMTYPE
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import org.w3c.dom.Element
import timber.log.Timber

open class LinkArea(church:Church, type: String, id: String) : AbstractArea(church, type, id),
    AbstractArea.OptionalFragmentProviderArea<AbstractFragment<*, *>>,
    ClickTarget, Media.MediaProvider {

    companion object {
        const val LINK_AREA_TYPE = "link"
        const val INSTAGRAM_AREA_TYPE = "instagram"
        const val TWITTER_AREA_TYPE = "twitter"
        const val GIVE_AREA_TYPE = "give"
        const val SPOTIFY_AREA_TYPE = "spotify"
        const val FACEBOOK_AREA_TYPE = "facebook"

        private const val DEBUG = false

        fun checkUseExternalBrowser(urlString: String?, area: AbstractArea?, church: Church?): Boolean {
            var useExternal = false
            try {
                val uri = Uri.parse(urlString)
                val type = getLinkType(church, urlString)
                useExternal = (uri.scheme?.startsWith("http") != false)
                if (!useExternal) {
                    if (type != GOTOITEMTYPE.WebUrl)
                        useExternal = true
                    else if (area != null)
                        useExternal = area.isUseExternalBrowser
                    else if (church?.isUseExternalBrowser != null)
                        useExternal = church.isUseExternalBrowser!!
                    // else stay with false
                }
            } catch (e: MalformedURLException) {
                // keep the value computed so far
            }
            return useExternal
        }

        fun fixURls(urlParam: String?): String? {
            var url2return = urlParam
            if (urlParam != null) try {
                val url2 = URL(urlParam)
                if (url2.host.endsWith("youtube.com") || url2.host.endsWith("youtu.be")) {
                    if (url2.path == "/embed/live_stream") {
                        var channelId: String? = null
                        val query = url2.query ?: ""
                        val params =
                            query.split("&".toRegex())
                                .toTypedArray()
                        for (param in params) {
                            if (param.startsWith("channel=")) {
                                channelId = param.substring(8)
                                break
                            }
                        }
                        if (channelId != null) {
                            url2return = url2.protocol + "://" + url2.host +
                                    (if (url2.port == -1) "" else ":${url2.port}") + "/channel/" + channelId + "/live"
                        }
                    }
                }
                // The test uses the parsed path, so an already rewritten value is still wrapped
                // when the original path ends in ".pdf". The whole URL is encoded as the viewer's
                // url parameter.
                if(url2.path.endsWith(".pdf"))
                    url2return = "https://docs.google.com/viewer?embeded=true&url="+Uri.encode(url2return)
            } catch (e: MalformedURLException) {
                // Non-web forms such as "app:" links or phone, SMS, mail, Elvanto and Spotify URLs
                // can fail URL parsing, so the warning is only logged for other strings; the value
                // is returned unchanged either way.
                if (!urlParam.startsWith("app:") && !Email.isValidUrl(urlParam) &&
                    !Call.isValidUrl(urlParam) && !SMS.isValidUrl(urlParam) &&
                    !ElvantoApp.isValidElvantoUrl(urlParam) && !SpotifyApp.isValidSpotifyUrl(urlParam)
                )
                    Timber.w(e, "fixURls() Exception with url: $urlParam")
            }
            return url2return
        }

        /**
         * Check order decides ties: phone, SMS and email win over video, which wins over "app:"
         * area links and then external apps. A null url yields None.
         */
        fun getLinkType(church: Church?, url: String?): GOTOITEMTYPE {
            var type: GOTOITEMTYPE = GOTOITEMTYPE.None
            if (url != null) {
                type = if (Call.isValidUrl(url)) GOTOITEMTYPE.PhoneNumber
                else if (SMS.isValidUrl(url)) GOTOITEMTYPE.SMSNumber
                else if (Email.isValidUrl(url)) GOTOITEMTYPE.Email
                else if (Media.isYoutubeVideo(url) || Media.isHTML5Video(url)) GOTOITEMTYPE.Video
                else if (url.startsWith("app:")) GOTOITEMTYPE.Area
                else if (church?.getExternalAppForUrl(url) != null) GOTOITEMTYPE.ExternalApp
                else type
                // Reaching this fallback dereferences church, so a church is required here. While
                // the church is still loading, an otherwise unknown URL becomes DEFER_TYPE so
                // hasFragment can classify it again later.
                if (type == GOTOITEMTYPE.None)
                    if (!church!!.isLoading && URLUtil.isValidUrl(url))
                        type = GOTOITEMTYPE.WebUrl
                    else
                        type = GOTOITEMTYPE.DEFER_TYPE
            }
            return type
        }
    }

    /**
     * A link area has no item id, image or date of its own, so these stay null.
     */
    override val gotoItemId: String?
        get() = null
    override var gotoItemType: GOTOITEMTYPE = GOTOITEMTYPE.None
    override var gotoUrl: String? = null
        protected set
    override val imageURL:String? =null
    override var areaId: String? = null
        protected set
    override val date: Date? = null
    /**
     * Cache for the media getter; it is only filled for video links.
     */
    private var _media: Media? = null

    init {
        // Starts as the constructor id; initFromXML replaces it for Area links with the id taken
        // from the app URL.
        areaId = id
        if (type == INSTAGRAM_AREA_TYPE || type == TWITTER_AREA_TYPE)
            // These defaults write the base property directly, bypassing the overriding setter
            // below.
            super.useExternalBrowser = false              // default to NO external browser for instagram/twitter
        else if(type == GIVE_AREA_TYPE || type == SPOTIFY_AREA_TYPE
            || type == FACEBOOK_AREA_TYPE || type == LINK_AREA_TYPE)
            super.useExternalBrowser = true              // default to external browser
        // else default to AbstractArea setting
    }

    /**
     * Only an Area link has a type, and it is taken from the target area looked up by areaId;
     * otherwise, or if the target cannot be found, this is null.
     */
    override val areaType:String?
        get() {
            if (gotoItemType === GOTOITEMTYPE.Area) {
                val area = church.getAreaById<AbstractArea>(areaId!!)
                if (area != null)
                    return area.type
            }
            return null
        }

    /**
     * Logs the visit, then lets the activity handle the click with this area as the ClickTarget;
     * it always reports the activation as handled.
     */
    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        Stats.logArea(activity.church, this)
        activity.handleClick(this)
        return true
    }

    /**
     * hasFragment is called first so that a deferred type is resolved before the switch. An Area
     * target that does not provide fragments falls through to null.
     */
    override fun getFragment(): AbstractFragment<*, *>? {
            if (hasFragment()) {
                when(gotoItemType) {
                    GOTOITEMTYPE.Area ->
                    {
                        val area = church.getAreaById<AbstractArea>(areaId!!)
                        if(area is AbstractArea.FragmentProviderArea<*>)
                            return area.getFragment()
                    }
                    else -> {
                        // Any non-Area type that passes hasFragment shows the URL in the in-app
                        // browser, with this area's arguments added.
                        val fragment = WebBrowserFragment.newInstance(gotoUrl, areaId)
                        fragment.addArguments(arguments)
                        return fragment
                    }
                }
            }
            return null
        }

    /**
     * Extends the base arguments with the link URL and disables page-title updates for the web
     * browser fragment.
     */
    override val mediaArguments: Bundle?
        get() {
            val a = super.arguments
            a.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", this.gotoUrl)
            a.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false)
            return a
        }

    /**
     * Every assignment through this setter is overridden to true for give, Spotify and Facebook
     * areas; other types store the given value, null included.
     */
    override var useExternalBrowser: Boolean?
        get() = super.useExternalBrowser
        set(useExternalBrowser) {
            val areaType = areaType
            // Give, Spotify and Facebook areas always use the external browser
            if (type == GIVE_AREA_TYPE || type == SPOTIFY_AREA_TYPE || type == FACEBOOK_AREA_TYPE)
                super.useExternalBrowser = true
            else
                super.useExternalBrowser = useExternalBrowser
        }

    override fun hasFragment(): Boolean {
        // This permanently updates gotoItemType, so a later getFragment or media call sees the
        // resolved type.
        if(gotoItemType == GOTOITEMTYPE.DEFER_TYPE)
            gotoItemType = getLinkType(church, gotoUrl)
        when (gotoItemType) {
            GOTOITEMTYPE.Email -> return false
            GOTOITEMTYPE.PhoneNumber -> return false
            GOTOITEMTYPE.SMSNumber -> return false
            GOTOITEMTYPE.Video -> return false
            GOTOITEMTYPE.Area -> {
                val area = church.getAreaById<AbstractArea>(areaId!!)
                // An optional provider decides for itself; a plain fragment provider always has
                // one; any other target or a missing area has none.
                if(area is AbstractArea.OptionalFragmentProviderArea<*>)
                    return area.hasFragment()
                if(area is AbstractArea.FragmentProviderArea<*>)
                    return true
                return false
            }
            GOTOITEMTYPE.ExternalApp -> return false
            GOTOITEMTYPE.None -> return false
            else -> return !checkUseExternalBrowser(gotoUrl, this, church)
        }
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // The URL is rewritten before it is classified, so a PDF link is typed by its viewer URL.
        gotoUrl = fixURls(e.getAttribute("url"))
        gotoItemType = getLinkType(church, gotoUrl)
        // This assignment goes through the overriding setter, so give, Spotify and Facebook areas
        // stay external whatever the attribute says.
        if (e.hasAttribute("extBrowserLink_Android"))
            useExternalBrowser = e.getAttribute("extBrowserLink_Android").toBoolean()
        // combine the area setting with the URL based decision
        useExternalBrowser = isUseExternalBrowser || checkUseExternalBrowser(gotoUrl, this, church)
        // normalize the URL for its link type
        when (gotoItemType) {
            GOTOITEMTYPE.PhoneNumber -> {
                gotoUrl = Call.normalizeUrl(gotoUrl!!)
                // Phone, SMS, email and external-app links bypass the setter and force internal
                // handling, replacing the combined value computed just above.
                super.useExternalBrowser = false // If a call intent, always set useExternal to false
            }
            GOTOITEMTYPE.SMSNumber -> {
                gotoUrl = SMS.normalizeUrl(gotoUrl!!)
                super.useExternalBrowser = false // If an SMS intent, always set useExternal to false
            }
            GOTOITEMTYPE.Email -> {
                gotoUrl = Email.normalizeUrl(gotoUrl!!)
                super.useExternalBrowser = false // If an email intent, always set useExternal to false
            }
            // An externally opened video is downgraded to a plain web link, so media then returns
            // null and it is handled as a URL.
            GOTOITEMTYPE.Video -> if (isUseExternalBrowser) gotoItemType = GOTOITEMTYPE.WebUrl
            GOTOITEMTYPE.ExternalApp -> {
                val externalApp = church.getExternalAppForUrl(gotoUrl)
                // If no external app matches any more, gotoUrl becomes null and the trimming below
                // is skipped.
                gotoUrl = externalApp?.normalizeUrl(gotoUrl)
                super.useExternalBrowser = false // If being processed by an external app, always set useExternal to false
            }
            GOTOITEMTYPE.Area -> areaId =  ClickTarget.getAreaIdFromAppUrl(gotoUrl)
            else -> null
        }
        // trim leading and trailing white space
        gotoUrl?.let {
            // Characters up to and including ' ' (spaces and control characters) are trimmed. The
            // scan moves first forward until it meets a visible character, then moves last
            // backward. For example, "  ab " gives first 2 and last 3, so the result is "ab". An
            // all-blank string ends with first past last and becomes empty.
            var first = 0
            var last = it.length - 1
            var found1 = false
            // scan while still leading or trailing spaces
            while (first <= last) {
                // scan leading chars starting at first going up.
                // scan trailing chars starting at last going down.
                if (it[if (!found1) first else last] <= ' ') {
                    if (!found1)
                        first++
                    else
                        last--
                } else {
                    // else we found non-space here
                    if (!found1)
                        found1 = true
                    else
                        break   // else we found non-space and got both first and last non-space
                }
            }
            gotoUrl = it.subSequence(first, last + 1).toString()
        }
    }

    override val media:Media?
        get() {
            // The Media object is built once and cached, so later changes to gotoUrl or title are
            // not reflected in it.
            if (_media == null) {
                if (gotoItemType == GOTOITEMTYPE.Video) {
                    // HTML5 and YouTube URLs are tagged as streaming video; any other Video link
                    // gets the plain video type.
                    val videoType = (if (Media.isHTML5Video(gotoUrl)||Media.isYoutubeVideo(gotoUrl))
                        Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO else Media.TYPE.MEDIA_TYPE_VIDEO)
                    _media = Media()
                    _media!!.type = videoType
                    _media!!.url = gotoUrl
                    _media!!.title = title
                }
            }
            return _media
        }
}
