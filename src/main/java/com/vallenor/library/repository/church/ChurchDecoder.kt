/*
 * Fetches a church's info XML, decides whether it is newer than what the given Church already
 * holds, and if so rebuilds that same Church object in place from the document's top-level
 * elements. call() is the entry point run on the executor. It wraps decodeChurch and refreshes
 * images when the photo timestamp moves forward. decodeChurch snapshots the current areas before
 * reset so addAreaToChurch can reuse them by id and type, then dispatches each child element by
 * tag name while collecting sub-feed URLs. Only when FULL_LOADED is required does it submit
 * further decoders that share this Church, executor and loader, and it marks the load level
 * without waiting for them.
 */
package com.vallenor.library.repository.church

import com.vallenor.library.ChurchAreaBuilder
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.model.CHMSDataSource
import com.vallenor.library.model.Church
import com.vallenor.library.model.Service
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.IOUtils.NoNewContentException
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.XMLUtils
import com.vallenor.library.util.XMLUtils.getFromXML
import com.vallenor.library.util.decoder.LiveStreamsDecoder

import io.ktor.util.toUpperCasePreservingASCIIRules

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

import org.json.JSONObject
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

import timber.log.Timber

/**
 * Decodes a church's info document (Config.getChurchInfoUrl(id)) into the [Church], then queues
 * the decoders of its sub-feeds. The document, as read here and by the areas:
 *
 * ```
 * <church id="<church id>" updated="<ISO 8601>" organizationId=".." locationId=".." breezeOrgId="..">
 *   <name>..</name> <description>..</description> <denomination>..</denomination>
 *   <latitude>..</latitude> <longitude>..</longitude> <noPhysicalAddress>false</noPhysicalAddress>
 *   <website>..</website> <appDownloadLink>..</appDownloadLink> <lastPhotosUpdate>ISO 8601</lastPhotosUpdate>
 *   <facebookUserName/> <twitterScreenName/> <youTubeUserName/> <profileDataSource>BREEZE|MDS|PEOPLE</profileDataSource>
 *   <options useExtBrowser_Android="false" isBreeze="false" facebookLoginEnabled="true" googleLoginEnabled="true"
 *            displayServices="true" recentActShowPopupOptions="false" disableGive_Android="false"
 *            aboutAppDescription=".." showOnboardingMessage="true">
 *     <areas>
 *       <a type="home|event|podcast|prayerwall|blog|video|photoalbum|alert|link|pageview|give|aboutus|more|..."
 *          id=".." name=".." lname=".." icon=".." url=".." bannerImg=".." hideInMoreMenu="false"
 *          android="true" extBrowserLink_Android="false" replaceWithType="appfeed" feedDisplayType="Series" directId=".."/>
 *     </areas>
 *   </options>
 *   <theme2 themeColor="#rrggbb" navBarColor=".." tabBarBackgroundColor=".." tabBarActiveIconColor=".."
 *           tabBarIconColor=".." disableSlideoutMenu="false"/>
 *   <churchInfoExtras>{"feedInfos": {"livestreams": {"count": 1, "url": ".."}, "appFeeds": {"count": 1, "url": ".."},
 *       "notificationGroups": {"count": 1, "url": "..", "updated": "ISO 8601"}, "slideoutMenu": {"url": ".."},
 *       "appUrlSchemes": {"count": 1, "url": ".."}}}</churchInfoExtras>
 *   <prayerWallSettings moderateNewPosts="true"/>
 *   <contact><address1/><address2/><city/><state/><postal/><country/><phone/><email/><appSupportEmail/><appWebsiteUrl/></contact>
 *   <appImages><img type="banner|aboutus|contactus|logo|navlogo" url=".."/></appImages>
 *   <floatingGiveButton showFloatingButton="false" buttonIcon=".." textToGiveLabel=".." floatingButtonGiveLabel=".."
 *           textToGiveNumber=".." floatingButtonGiveURL=".." givingTabURL=".." giveAreaId=".."/>
 *   <services name=".." shortName=".."><service day=".." start=".." end=".." title=".."/></services>
 *   <multiCampus menuTitle=".." masterCampusId=".."><campus id=".." name=".."/></multiCampus>
 *   <appNameSettings wallLikeButtonText=".." wallLikeCountText=".."/>
 * </church>
 * ```
 * The sub-feeds are described in [LiveStreamsDecoder], [AppFeedsDecoder], [NotificationsGroupDecoder],
 * [SlideOutMenuDecoder] and [AppURLSchemasDecoder].
 */
class ChurchDecoder constructor(
        private val loader: IOUtils,
        private val xs: ExecutorService,
        private val church: Church,
        private val source: IOUtils.SOURCE,
        private val requiredLoadLevel: Church.LOAD_LEVEL) : Callable<Church?> {
    companion object {
        private const val DEBUG = false
    }

    /**
     * Read once, when the decoder is constructed. It supplies config, settings, multi-campus
     * utilities and color resources to the parsing below.
     */
    private val mContext: LibApplication = LibApplication.instance
    /**
     * Builds, validates and attaches areas. It is used both for the <a> elements and for the
     * synthetic services area.
     */
    private val areaBuilder = mContext.churchAreaBuilder

    /**
     * Walks the <a> elements in document order and keeps those whose android attribute is blank or
     * exactly "true", so "false" or "TRUE" drop the element. An old area is reused only when both
     * its id and its type match, and it must then pass isValidArea. Otherwise a new area is built,
     * and a null from buildArea skips the element. Reused and new areas alike are reinitialised
     * from XML, so stale attributes do not survive reuse.
     */
    private fun addAreaToChurch(church: Church, oldAreasById: MutableMap<String, AbstractArea>, aElems: NodeList) {
        for (j in 0 until aElems.length) {
            val aElement = aElems.item(j) as Element
            val android = aElement.getAttribute("android")
            if (android.isBlank() || "true" == android) {
                val type = aElement.getAttribute("type")
                val id = aElement.getAttribute("id")
                // If an old area has this id but a different type, it stays in the map unused and
                // a fresh area is built for the new type.
                var area = oldAreasById[id]
                if (area != null && area.type == type) {
                    // Removing the entry means a second <a> with the same id cannot take the same
                    // object again; it gets a newly built area instead.
                    oldAreasById.remove(area.id)
                    if (!areaBuilder.isValidArea(church, area)) {
                        area = null
                    }
                }
                if (area == null) {
                    area = areaBuilder.buildArea(church, type, id, aElement)
                }
                if (area != null) {
                    area.initFromXML(aElement)
                    // j counts every <a> element, including skipped ones. For example, [home, link
                    // android="false", event] gives the event area originalIndex 2, not 1.
                    area.originalIndex = j
                    areaBuilder.addAreaToChurch(church, area)
                }
            }
        }
    }

    /**
     * The xs parameter shadows the property of the same name; call passes the property, so both
     * refer to the same executor.
     */
    private fun decodeChurch(xs: ExecutorService, church: Church, infoUrl: String) {
        try {
            // Ordinals are compared, so LOAD_LEVEL's declaration order is treated as increasing
            // completeness. A church still below the requested level has NEW_CONTENT_ONLY replaced
            // by LATEST_CONTENT; in every other case the caller's source is used unchanged.
            val docElem: Element? = if (requiredLoadLevel.ordinal > church.loadLevel.ordinal && source == IOUtils.SOURCE.NEW_CONTENT_ONLY) {
                loader.getXMLContent(infoUrl, IOUtils.SOURCE.LATEST_CONTENT)
            } else {
                loader.getXMLContent(infoUrl, source)
            }

            // A null document changes nothing and raises nothing, so call still returns the church
            // as it was.
            if (docElem != null) {
                val id = getFromXML(docElem.getAttribute("id"))

                // A document whose id does not match the church is ignored without error, and the
                // church is left untouched.
                if (church.id == id) {
                    val lastUpdateString = docElem.getAttribute("updated")
                    // A missing or malformed updated attribute makes the parser throw. That is
                    // caught at the bottom of this method, before any field has been changed.
                    val lastUpdate = ISO8601DateParser.parse(getFromXML(lastUpdateString.trim()))
                    // The church is up to date when it is already at or above the required level
                    // and its stored timestamp is not earlier than the document's; equal
                    // timestamps count as current. If church.updated is null, the church is always
                    // rebuilt. When the church is current, NEW_CONTENT_ONLY signals this to the
                    // caller by exception, and every other source simply returns.
                    if (church.loadLevel.ordinal >= requiredLoadLevel.ordinal && church.updated != null && !church.updated!!.before(lastUpdate)) {
                        // BASICS STILL UP-TO-DATE!
                        if (source == IOUtils.SOURCE.NEW_CONTENT_ONLY) throw NoNewContentException()
                        return
                    }

                    // preserve old areas so they can be reused
                    val oldAreasById = HashMap<String, AbstractArea>()
                    // If several existing areas share an id, the last one in church.areas wins the
                    // map slot.
                    for (a in church.areas) oldAreasById[a.id] = a

                    // From here on the church is rebuilt. Fields that are set below only when
                    // their element or attribute is present or non-blank keep whatever value
                    // reset() leaves.
                    church.reset()
                    church.organizationId = getFromXML(docElem.getAttribute("organizationId"))
                    church.locationId = getFromXML(docElem.getAttribute("locationId"))
                    church.breezeOrgId = getFromXML(docElem.getAttribute("breezeOrgId"))
                    church.updated = lastUpdate

                    // getElementsByTagName searches all descendants, not just direct children.
                    // Exactly one match is required: zero or several give null, and call then
                    // skips the image refresh.
                    var lastPhotosUpdate = docElem.getElementsByTagName("lastPhotosUpdate")
                    church.lastPhotosUpdate = if (lastPhotosUpdate.length == 1)
                        ISO8601DateParser.parse(lastPhotosUpdate.item(0).textContent.trim())
                    else null

                    // These URLs are only collected during the walk and used after it, so every
                    // child has been read before sub-decoders start. The live-streams URL is
                    // stored on the church instead.
                    var slideOutMenuUrl: String? = null
                    var notificationsUrl: String? = null
                    var appFeedsUrl: String? = null
                    // Only direct children are walked, and text or comment nodes are skipped by
                    // the nodeType check. Tags not listed in the when below are ignored. Fields
                    // are assigned in the order the elements appear in the document.
                    val churchNodes = docElem.childNodes
                    for (i in 0 until churchNodes.length) {
                        val node = churchNodes.item(i)
                        if (node.nodeType == Node.ELEMENT_NODE) {
                            val elem = node as Element
                            val type = elem.tagName

                            when (type) {
                                "appDownloadLink" -> if (elem.textContent?.isNotBlank() == true) {
                                    church.appDownloadLink = getFromXML(elem.textContent).trim()
                                }
                                "description" -> church.description = XMLUtils.getPreformattedFromXML(elem.textContent)
                                "latitude" -> {
                                    church.latitude = getFromXML(elem.textContent).trim()
                                }
                                "denomination" -> {
                                    church.denomination = XMLUtils.getFromXML(elem.textContent).trim()
                                }
                                "options" -> {
                                    // String.toBoolean() is true only for "true" in any letter
                                    // case. A missing attribute reads as an empty string, which
                                    // gives false.
                                    if (elem.getAttribute("useExtBrowser_Android") != null) church.isUseExternalBrowser = elem.getAttribute("useExtBrowser_Android").toBoolean()
                                    val isBreeze = elem.getAttribute("isBreeze")
                                    // isBreeze and the two login flags are overwritten only when
                                    // their attributes are non-blank, so absent attributes keep
                                    // the reset value.
                                    if (isBreeze.isNotBlank()) church.isBreeze = elem.getAttribute("isBreeze").toBoolean()
                                    val facebooklogin = elem.getAttribute("facebookLoginEnabled")
                                    if (facebooklogin.isNotBlank()) church.isFacebookLoginEnabled = elem.getAttribute("facebookLoginEnabled").toBoolean()
                                    val googleLogin = elem.getAttribute("googleLoginEnabled")
                                    if (googleLogin.isNotBlank()) church.isGoogleLoginEnabled = elem.getAttribute("googleLoginEnabled").toBoolean()
                                    // These three flags are assigned unconditionally, so an absent
                                    // attribute turns them off.
                                    church.isDisplayServices = elem.getAttribute("displayServices").toBoolean()
                                    church.isRecentActShowPopupOptions = elem.getAttribute("recentActShowPopupOptions").toBoolean()
                                    church.isDisableGive = elem.getAttribute("disableGive_Android").toBoolean()
                                    church.aboutAppDescription = elem.getAttribute("aboutAppDescription")
                                    // hasAttribute is used so that a missing showOnboardingMessage
                                    // keeps its reset value instead of becoming false.
                                    if (elem.hasAttribute("showOnboardingMessage")) {
                                        church.showOnboardingMessage = elem.getAttribute("showOnboardingMessage").toBoolean()
                                    }
                                    run {
                                        // Exactly one <areas> descendant is required. The <a>
                                        // lookup inside it is also deep, so nested <a> elements
                                        // would be collected too.
                                        if (elem.getElementsByTagName("areas").length == 1) {
                                            val areasElement = elem.getElementsByTagName("areas").item(0) as Element
                                            val areasNodes = areasElement.getElementsByTagName("a")
                                            addAreaToChurch(church, oldAreasById, areasNodes)
                                        }
                                    }
                                }
                                "facebookUserName" -> {
                                    church.facebookUser = getFromXML(elem.textContent).trim()
                                }
                                "theme2" -> {
                                    // Each theme attribute is decoded together with the app color
                                    // resource of the same name.
                                    church.themeColor = ColorUtil.decodeHexColor(mContext, elem, "themeColor", R.color.themeColor)
                                    church.navBarColor = ColorUtil.decodeHexColor(mContext, elem, "navBarColor", R.color.navBarColor)
                                    church.tabBarBackgroundColor = ColorUtil.decodeHexColor(mContext, elem, "tabBarBackgroundColor", R.color.tabBarBackgroundColor)
                                    church.tabBarActiveIconColor = ColorUtil.decodeHexColor(mContext, elem, "tabBarActiveIconColor", R.color.tabBarActiveIconColor)
                                    church.tabBarIconColor = ColorUtil.decodeHexColor(mContext, elem, "tabBarIconColor", R.color.tabBarIconColor)
                                    // If the attribute is absent, the slide-out menu is enabled,
                                    // because the value reads as false.
                                    church.setDisableSlideoutMenu(elem.getAttribute("disableSlideoutMenu").toBoolean())
                                }
                                "churchInfoExtras" -> {
                                    // If the text is not JSON or has no feedInfos object, a
                                    // JSONException is thrown. It is caught at the end of the
                                    // method, and the elements after this one are not read.
                                    val feedInfosJSON = JSONObject(elem.textContent).getJSONObject("feedInfos")
                                    var liveStreamsObj = feedInfosJSON.optJSONObject("livestreams")
                                    // A missing count reads as 0 through optInt, so the feed is
                                    // ignored. When count is positive, a missing url throws.
                                    if (liveStreamsObj != null && liveStreamsObj.optInt("count") > 0) church.liveStreamsUrl = liveStreamsObj.getString("url")
                                    var appFeedsObj = feedInfosJSON.optJSONObject("appFeeds")
                                    if (appFeedsObj != null && appFeedsObj.optInt("count") > 0) appFeedsUrl = appFeedsObj.getString("url")
                                    var notificationsObj = feedInfosJSON.optJSONObject("notificationGroups")
                                    if (notificationsObj != null && notificationsObj.optInt("count") > 0) {
                                        // The notification groups timestamp is recorded only when
                                        // at least one group is announced, and it is set together
                                        // with the URL.
                                        church.notificationGroupsLastUpdate = ISO8601DateParser.parse(notificationsObj.getString("updated"))
                                        notificationsUrl = notificationsObj.getString("url")
                                    }
                                    // This value comes from local settings and is read on every
                                    // pass, whatever the feed count.
                                    church.notificationGroupsLastDialog = mContext.settingsUtils.getGroupPushNotificationsUpdateDate(church.id)

                                    val menuOrgObj = feedInfosJSON.optJSONObject("slideoutMenu")
                                    if (menuOrgObj != null) {
                                        slideOutMenuUrl = menuOrgObj.getString("url")
                                    }
                                    val appUrlSchemes = feedInfosJSON.optJSONObject("appUrlSchemes")
                                    // Unlike the other feeds, this decoder is submitted right away
                                    // inside the loop rather than after it, and only for
                                    // FULL_LOADED. Its Future is discarded.
                                    if (appUrlSchemes != null && appUrlSchemes.optInt("count") > 0) {
                                        val url = appUrlSchemes.optString("url")
                                        if (url != null && requiredLoadLevel == Church.LOAD_LEVEL.FULL_LOADED)
                                            xs.submit(AppURLSchemasDecoder(loader, xs, church, url))
                                    }
                                }
                                "isOnline" -> {
                                    // The element text is trimmed before conversion, so
                                    // surrounding whitespace still gives true.
                                    church.isOnline = elem.textContent.trim().toBoolean()
                                }
                                "youTubeUserName" -> {
                                    church.youTubeUser = XMLUtils.getFromXML(elem.textContent).trim()
                                }
                                "twitterScreenName" -> {
                                    church.twitterUser = XMLUtils.getFromXML(elem.textContent).trim()
                                }
                                "name" -> {
                                    church.name = XMLUtils.getFromXML(elem.textContent).trim()
                                }
                                "longitude" -> {
                                    church.longitude = XMLUtils.getFromXML(elem.textContent).trim()
                                }
                                "noPhysicalAddress" -> {
                                    church.isNoPhysicalAddress = elem.textContent.toBoolean()
                                }
                                "prayerWallSettings" -> church.isModerateNewPrayerWallPosts = elem.getAttribute("moderateNewPosts").toBoolean()
                                "contact" -> {
                                    // Only direct children of <contact> are read. Unknown tags are
                                    // ignored, and every value is trimmed.
                                    val childNodes = elem.childNodes
                                    for (k in 0 until childNodes.length) {
                                        val subNode = childNodes.item(k)
                                        if (subNode.nodeType == Node.ELEMENT_NODE) {
                                            val subElem = subNode as Element
                                            val subType = subElem.tagName
                                            when (subType) {
                                                "address1" -> church.address1 = XMLUtils.getFromXML(subElem.textContent).trim()
                                                "address2" -> church.address2 = XMLUtils.getFromXML(subElem.textContent).trim()
                                                "city" -> church.city = XMLUtils.getFromXML(subElem.textContent).trim()
                                                "phone" -> {
                                                    church.phone = XMLUtils.getFromXML(subElem.textContent).trim()
                                                }
                                                "state" -> church.state = XMLUtils.getFromXML(subElem.textContent).trim()
                                                "postal" -> church.postalCode = XMLUtils.getFromXML(subElem.textContent).trim()
                                                "country" -> church.country = XMLUtils.getFromXML(subElem.textContent).trim()
                                                "email" -> church.email = XMLUtils.getFromXML(subElem.textContent).trim()
                                                "appSupportEmail" -> church.appSupportEmail = XMLUtils.getFromXML(subElem.textContent).trim()
                                                "appWebsiteUrl" -> church.appWebsiteUrl = XMLUtils.getFromXML(subElem.textContent).trim()
                                            }
                                        }
                                    }
                                }
                                "profileDataSource" -> if (elem.textContent?.isNotBlank() == true) {
                                    // This local source shadows the constructor's source property
                                    // inside this branch. Upper-casing makes the match
                                    // case-insensitive, so "breeze" maps to BREEZE and any unknown
                                    // name maps to NONE. A blank element leaves the reset value.
                                    val source = getFromXML(elem.textContent).trim().toUpperCasePreservingASCIIRules()
                                    church.profileDataSource = when(source) {
                                        "BREEZE" -> CHMSDataSource.BREEZE
                                        "MDS" -> CHMSDataSource.MDS
                                        "PEOPLE" -> CHMSDataSource.PEOPLE
                                        else -> CHMSDataSource.NONE
                                    }
                                }
                                "appImages" -> {
                                    // The <img> lookup is deep. If two images share a type, the
                                    // later one wins. Each url is resolved through the loader with
                                    // the church id.
                                    val imgNodes = elem.getElementsByTagName("img")
                                    for (k in 0 until imgNodes.length) {
                                        val imgNode = imgNodes.item(k)
                                        val imgType: String?
                                        if (imgNode.nodeType == Node.ELEMENT_NODE) {
                                            val imgElem = imgNode as Element
                                            imgType = imgElem.getAttribute("type")
                                            if ("banner" == imgType) {
                                                church.bannerURL = loader.getImageURL(church.id, imgElem.getAttribute("url"))
                                            } else if ("aboutus" == imgType) {
                                                church.aboutUsURL = loader.getImageURL(church.id, imgElem.getAttribute("url"))
                                            } else if ("contactus" == imgType) {
                                                church.contactUsURL = loader.getImageURL(church.id, imgElem.getAttribute("url"))
                                            } else if ("logo" == imgType) {
                                                church.logoURL = loader.getImageURL(church.id, imgElem.getAttribute("url"))
                                            } else if ("navlogo" == imgType) {
                                                church.navLogoURL = loader.getImageURL(church.id, imgElem.getAttribute("url"))
                                            }
                                        }
                                    }
                                }
                                "floatingGiveButton" -> {
                                    // Every attribute is copied raw, so an absent one becomes an
                                    // empty string or false.
                                    church.isShowFloatingGiveButton = elem.getAttribute("showFloatingButton").toBoolean()
                                    church.setFloatingGiveButtonIcon(elem.getAttribute("buttonIcon"))
                                    church.textToGiveLabel = elem.getAttribute("textToGiveLabel")
                                    church.floatingButtonGiveLabel = elem.getAttribute("floatingButtonGiveLabel")
                                    church.textToGiveNumber = elem.getAttribute("textToGiveNumber")
                                    church.floatingButtonGiveURL = elem.getAttribute("floatingButtonGiveURL")
                                    church.givingTabURL = elem.getAttribute("givingTabURL")
                                    church.setGivingAreaId(elem.getAttribute("giveAreaId"))
                                }
                                "website" -> if (elem.textContent?.isNotBlank() == true) {
                                    church.website = getFromXML(elem.textContent).trim()
                                }
                                "services" -> {
                                    // A services area is built and added only when at least one
                                    // <service> exists. Its title is shortName when that is
                                    // non-blank and name otherwise, while longTitle is always
                                    // name. For example, name="Service Times" shortName="Times"
                                    // gives title "Times" and longTitle "Service Times".
                                    val services = ArrayList<Service>()
                                    val serviceNodes = elem.getElementsByTagName("service")
                                    for (k in 0 until serviceNodes.length) {
                                        val serviceNode = serviceNodes.item(k)
                                        if (serviceNode.nodeType == Node.ELEMENT_NODE) {
                                            val serviceElem = serviceNode as Element
                                            services.add(Service(
                                                    getFromXML(serviceElem.getAttribute("day")),
                                                    getFromXML(serviceElem.getAttribute("start")),
                                                    getFromXML(serviceElem.getAttribute("end")),
                                                    getFromXML(serviceElem.getAttribute("title"))))
                                        }
                                    }
                                    if (services.size > 0) {
                                        // The services area is added wherever <services> falls
                                        // among the children, relative to the areas from
                                        // <options>, and it gets no originalIndex.
                                        val servicesArea = areaBuilder.buildArea(church, "services", "services", null) as ServicesArea
                                        val servicesName = elem.getAttribute("name")
                                        servicesArea.title = servicesName
                                        servicesArea.longTitle = servicesName
                                        servicesArea.services = services
                                        val servicesShortName = elem.getAttribute("shortName")
                                        if (servicesShortName?.isNotBlank() == true) {
                                            servicesArea.title = servicesShortName
                                        }
                                        servicesArea.setFAIcon(0xf017)
                                        areaBuilder.addAreaToChurch(church, servicesArea)
                                    }
                                }
                                "multiCampus" -> {
                                    // The church's own members list is cleared and refilled in
                                    // place, so anything holding that list sees the new campuses.
                                    var churchMembers = church.members
                                    churchMembers.clear()
                                    val menuTitle = elem.getAttribute("menuTitle").trim()
                                    val masterCampusId = elem.getAttribute("masterCampusId").trim()
                                    church.membersMenuTitle = menuTitle
                                    church.masterCampusId = masterCampusId
                                    val allEnabled = mContext.settingsUtils.getAllMembersPushNotificationsEnabled()
                                    val memberNodes = elem.getElementsByTagName("campus")
                                    for (campusIndex in 0 until memberNodes.length) {
                                        val memberNode = memberNodes.item(campusIndex)
                                        val memberChurchElem = memberNode as Element
                                        val churchId = memberChurchElem.getAttribute("id")
                                        val memberChurchName = memberChurchElem.getAttribute("name")
                                        val m = Church.MultiCampusMember(churchId, memberChurchName)
                                        // A campus starts with notifications enabled only if its
                                        // id appears in the stored set of enabled campuses.
                                        m.isEnabledNotifications = allEnabled.contains(m.churchId)
                                        churchMembers.add(m)
                                    }
                                    // The multi-campus flag is refreshed only when more than one
                                    // campus is listed. With zero or one campus it keeps its
                                    // previous value.
                                    if (churchMembers.size > 1) {
                                        church.isInitializedMulticampus = mContext.multiCampusUtils.isMulticampusInitialized(church)
                                    }
                                }
                                "appNameSettings" -> {
                                    // Both labels are trimmed, and blank ones are not registered.
                                    var btn = elem.getAttribute("wallLikeButtonText").trim()
                                    if (btn.isNotBlank()) church.addCustomLabel(Church.CUSTOM_LABEL.wallLikeButtonText, btn)
                                    btn = elem.getAttribute("wallLikeCountText").trim()
                                    if (btn.isNotBlank()) church.addCustomLabel(Church.CUSTOM_LABEL.wallLikeCountText, btn)
                                }
                            }
                        }
                    }

                    val notificationsStatus = mContext.settingsUtils.getAllMembersPushNotificationsStatus()
                    // A church with no stored notification status defaults to enabled.
                    church.isEnabledNotifications = if (notificationsStatus.containsKey(church.id)) notificationsStatus[church.id]!! else true

                    // The sub-decoders share this church, loader and executor and run
                    // asynchronously. Their Futures are discarded, so their failures never reach
                    // this method.
                    if (requiredLoadLevel == Church.LOAD_LEVEL.FULL_LOADED) {
                        if (slideOutMenuUrl != null) xs.submit(SlideOutMenuDecoder(loader, xs, church, slideOutMenuUrl, source))
                        if (notificationsUrl != null) xs.submit(NotificationsGroupDecoder(loader, xs, church, notificationsUrl, source))
                        // This reads the URL stored on the church, which either comes from this
                        // pass's churchInfoExtras or is whatever reset() left.
                        church.liveStreamsUrl?.let { xs.submit(LiveStreamsDecoder(loader, xs, church, it, source)) }
                        if (appFeedsUrl != null) xs.submit(AppFeedsDecoder(loader, xs, church, appFeedsUrl, source))
                    }

                    // The level is set without waiting for the submitted decoders, so FULL_LOADED
                    // can be reported before the sub-feeds have filled in.
                    church.setLoaded(requiredLoadLevel)
                }
            }
        } catch (x: NoNewContentException) {
            // This catch must stay ahead of the generic Exception handler; otherwise the
            // no-new-content signal would be swallowed.
            throw x //NoNewContentException should not be caught
        } catch (x: Exception) {
            // Any other failure is only printed, leaving the church partly rebuilt. The method
            // returns normally, and call then returns the church.
            x.printStackTrace()
        }
    }

    /**
     * The URL is resolved outside the try, so a failure there propagates to the caller unlogged.
     * The photo timestamp is compared around decoding: images are invalidated and preloaded only
     * when both values exist and the old one is earlier. A first load, where the old value is
     * null, therefore does not refresh images.
     */
    override fun call(): Church? {
        val infoUrl = mContext.config.getChurchInfoUrl(church.id)
        try {
            val oldLastPhotosUpdate = church.lastPhotosUpdate
            decodeChurch(xs, church, infoUrl)
            val newLastPhotosUpdate = church.lastPhotosUpdate
            if (oldLastPhotosUpdate != null && newLastPhotosUpdate != null && oldLastPhotosUpdate.before(newLastPhotosUpdate)) {
                church.invalidateImages()
                church.preloadImages()
            }
            return church
        } catch (x: NoNewContentException) {
            // Rethrown so the caller can tell "nothing changed" apart from a failed load.
            throw x
        } catch (x: Exception) {
            // Failures that escape decodeChurch are logged and reported to analytics, and the
            // caller receives null instead of the church.
            Timber.w(x,"ChurchDecoder.run() EXCEPTION loading $infoUrl")
            Stats.logError("ChurchLoad", "", x)
        }
        return null
    }

}
