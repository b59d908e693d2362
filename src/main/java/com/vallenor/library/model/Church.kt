/*
 * Holds one church's profile, branding colors, area layout, giving settings, campus members,
 * notification groups, live streams and external apps. Setting a base color recomputes its
 * black-or-white complementary color and clears the cached color filters, and the getters rebuild
 * those filters on the next read. The status bar colors are derived lazily from the nav bar color.
 * Areas live in an AreaIndex, and adding, moving and deleting them locks on that index. reset()
 * restores every default and registers the three built-in external apps, while loadLevel records
 * how far loading got.
 */
package com.vallenor.library.model

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import androidx.annotation.StringRes

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.area.SermonSeriesListArea
import com.vallenor.library.externalapps.ElvantoApp
import com.vallenor.library.externalapps.ExternalApp
import com.vallenor.library.externalapps.SpotifyApp
import com.vallenor.library.externalapps.YouVersionBibleApp
import com.vallenor.library.repository.HttpClientFactory
import com.vallenor.library.util.ColorUtil
import com.google.android.gms.maps.model.LatLng

import java.util.Objects

import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.EnumMap
import java.util.HashMap

/**
 * The id never changes after construction. It is the only field hashCode uses, and masterCampusId
 * starts out equal to it. A new instance keeps the declared initial values, not the reset()
 * defaults, until reset() is called.
 */
class Church(val id: String) {
    /**
     * The application singleton, used to read color, string and drawable resources in reset(),
     * getCustomLabel and the notificationIconURL setter.
     */
    val context: LibApplication = LibApplication.instance

    companion object {
        private const val DEBUG = false
        /**
         * ICON_STATE_LIST pairs index by index with the colors array in tabBarTextColorSelector.
         * ColorStateList takes the first state set that matches, so the empty default set has to
         * stay last or it would match every state.
         */
        private val ICON_STATE_SELECTED = intArrayOf(android.R.attr.state_checked)
        private val ICON_STATE_UNSELECTED = intArrayOf(-android.R.attr.state_checked)
        private val ICON_STATE_DEFAULT = intArrayOf()
        private val ICON_STATE_LIST = arrayOf(ICON_STATE_UNSELECTED, ICON_STATE_SELECTED, ICON_STATE_DEFAULT)
    }

    /**
     * Only FULL_LOADED makes isLoaded true. The level changes only through setLoaded and reset().
     */
    enum class LOAD_LEVEL {
        NOT_LOADED,
        ONLY_BASIC,
        ONLY_INFO,
        FULL_LOADED
    }

    //Make sure to update reset() method when adding a new field
    var loadLevel: LOAD_LEVEL = LOAD_LEVEL.NOT_LOADED
        private set

    var organizationId: String? = null
        set(value) {
            // Blank input is stored as null, so "" or "   " becomes null. locationId and
            // breezeOrgId apply the same rule.
            field = if (value.isNullOrBlank()) null else value
        }
    var locationId: String? = null
        set(value) {
            field = if (!value.isNullOrBlank()) value else null
        }
    var name: String? = null
    var isOnline: Boolean = true
    var address1: String? = null
    var address2: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    var country: String? = null
    var phone: String? = null
    var email: String? = null
    var website: String? = null
    var breezeOrgId: String? = null
        set(value) {
            field = if (value.isNullOrBlank()) null else value
        }
    var profileDataSource: CHMSDataSource = CHMSDataSource.NONE
    var latitude:String? = null
    var longitude:String? = null
    private var cachedLatLng: LatLng? = null
    /**
     * Set through setDistance. It holds -1 when the distance was missing or could not be parsed.
     */
    var distance: Float = 0F
        private set
    var isNoPhysicalAddress: Boolean = false
    var updated: Date? = null
    /**
     * Dark colors get white as their complementary color, and all other colors get black. Both
     * theme filters are nulled so their getters rebuild them with the new colors.
     */
    var themeColor: Int = 0
        set(value) {
            field = value
            themeComplementaryColor = if(ColorUtil.isDarkColor(value)) Color.WHITE else Color.BLACK
            themeColorFilter = null
            themeComplementaryColorFilter = null
        }
    var themeComplementaryColor: Int = 0
        private set
    /**
     * This also zeroes the derived status bar color and its complementary color, so both are
     * recalculated from the new nav bar color on their next read.
     */
    var navBarColor: Int = 0
        set(value) {
            field = value
            navBarComplementaryColor = if(ColorUtil.isDarkColor(value)) Color.WHITE else Color.BLACK
            navBarColorFilter = null
            navBarComplementaryColorFilter = null
            statusBarColor = 0
            complementatyStatusBarColor = 0
        }
    var navBarComplementaryColor: Int = 0
        private set

    // Derived from the nav bar color when not yet computed
    fun getStatusBarColor(): Int {
        if (statusBarColor == 0) {
            statusBarColor = ColorUtil.darken(navBarColor, 0.8f)
        }
        return statusBarColor
    }

    /**
     * This is the cache behind complementaryStatusBarColor, also using 0 as the empty marker. The
     * navBarColor setter clears it.
     */
    private var complementatyStatusBarColor: Int = 0
    val complementaryStatusBarColor: Int
        get() {
            if (complementatyStatusBarColor == 0) {
                // The value is taken from getStatusBarColor() rather than the field, so the status
                // bar color gets derived first if it is still 0.
                complementatyStatusBarColor = if(ColorUtil.isDarkColor(getStatusBarColor())) Color.WHITE else Color.BLACK
            }
            return complementatyStatusBarColor
        }
    var tabBarBackgroundColor: Int = 0
    var tabBarActiveIconColor: Int = 0
        set(value) {
            field = value
            tabBarActiveIconColorFilter = null
        }
    var tabBarIconColor: Int = 0
        set(value) {
            field = value
            tabBarIconsColorFilter = null
        }
    /**
     * A new ColorStateList is built on each read. Unchecked and default states use
     * tabBarIconColor, and checked uses tabBarActiveIconColor.
     */
    val tabBarTextColorSelector: ColorStateList
        get() {
            val colors = intArrayOf(tabBarIconColor, tabBarActiveIconColor, tabBarIconColor)
            return ColorStateList(ICON_STATE_LIST, colors)
        }
    /**
     * This filter is built lazily with SRC_IN, which paints the color over the drawable's visible
     * pixels and keeps its alpha. The tabBarActiveIconColor setter nulls it so it gets rebuilt;
     * the filter getters below follow the same pattern.
     */
    var tabBarActiveIconColorFilter: ColorFilter? = null
        get() {
            if (field == null) {
                field = PorterDuffColorFilter(tabBarActiveIconColor, PorterDuff.Mode.SRC_IN)
            }
            return field
        }
    var tabBarIconsColorFilter: ColorFilter? = null
        get() {
            if (field == null) {
                field = PorterDuffColorFilter(tabBarIconColor, PorterDuff.Mode.SRC_IN)
            }
            return field
        }
    var themeComplementaryColorFilter: ColorFilter? = null
        get() {
            if (field == null) {
                field = PorterDuffColorFilter(themeComplementaryColor, PorterDuff.Mode.SRC_IN)
            }
            return field
        }
        private set
    var themeColorFilter: ColorFilter? = null
        get() {
            if (field == null) {
                field = PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN)
            }
            return field
        }
        private set
    var navBarComplementaryColorFilter: ColorFilter? = null
        get() {
            if (field == null) {
                field = PorterDuffColorFilter(navBarComplementaryColor, PorterDuff.Mode.SRC_IN)
            }
            return field
        }
    var navBarColorFilter: ColorFilter? = null
        get() {
            if (field == null) {
                field = PorterDuffColorFilter(navBarColor, PorterDuff.Mode.SRC_IN)
            }
            return field
        }

    /**
     * Stays null until the first addCustomLabel. Any lookup before then falls back to the default
     * label.
     */
    private var customLabels: MutableMap<CUSTOM_LABEL, String>? = null
    var logoURL: String? = null
    var bannerURL: String? = null
    var notificationIconBitmap: Bitmap? = null
    /**
     * A null URL loads the bundled notification icon into notificationIconBitmap. Any non-null URL
     * clears the bitmap.
     */
    var notificationIconURL: String? = null
        set(value) {
            field = value
            notificationIconBitmap = if (value==null) BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification_icon) else null
        }
    var churchMessage: ChurchMessage? = null


    var appDownloadLink: String? = null
    var facebookUser:String? = null
    var twitterUser:String? = null
    var youTubeUser: String? = null
    var appSupportEmail: String? = null
    var appWebsiteUrl: String? = null
    var isDisplayServices :Boolean = false
    var isRecentActShowPopupOptions: Boolean = false
    var denomination: String? = null
    var isModerateNewPrayerWallPosts: Boolean = false
    var description: String? = null
    var contactUsURL: String? = null
    var aboutUsURL: String? = null
    var navLogoURL: String? = null
    var isDisableGive:Boolean = false
    private var statusBarColor: Int = 0

    var aboutAppDescription:String? = null
    /**
     * This is a three-state flag, and reset() sets it back to null rather than false.
     */
    var isUseExternalBrowser: Boolean? = null
    /**
     * AreaIndex receives this church. areas exposes a read-only wrapper, so changes must go
     * through addArea, moveArea and deleteArea.
     */
    private val areaIndex: AreaIndex = AreaIndex(this)
    val areas: List<AbstractArea>
        get() = Collections.unmodifiableList(areaIndex.getAreas())

    var homeAreaId: String? = null

    var isShowFloatingGiveButton: Boolean = false
    var floatingGiveButtonIcon: Icon? = null
        private set
    var floatingButtonGiveLabel: String? = null
    var textToGiveNumber: String? = null
    var textToGiveLabel: String? = null
    var floatingButtonGiveURL: String? = null
    var givingTabURL: String? = null
    var giveAreaId: String? = null
        private set
    var membersMenuTitle: String? = null
    val members: MutableList<MultiCampusMember> = ArrayList()
    /**
     * Defaults to this church's own id, and reset() restores that.
     */
    var masterCampusId: String = id
    var isInitializedMulticampus: Boolean = true
    var lastPhotosUpdate: Date? = null
    private var disableSlideoutMenu: Boolean = false
    var notificationGroupsLastUpdate: Date? = null
    val notificationGroups: MutableList<NotificationGroup> = ArrayList()
    var notificationGroupsLastDialog: Date? = null
    /**
     * The setter mirrors the flag onto the member whose churchId equals this church's id, if there
     * is one.
     */
    var isEnabledNotifications: Boolean = false
        set(value) {
            field = value
            setMemberEnabledNotifications(id, value)
        }
    private val liveStreams: MutableMap<String, LiveStream> = HashMap()
    private val externalApps: MutableMap<String, ExternalApp> = HashMap()

    var isFacebookLoginEnabled: Boolean = true
    var isGoogleLoginEnabled: Boolean = true
    /**
     * This gives Java callers showOnboardingMessage() as the getter name instead of
     * getShowOnboardingMessage().
     */
    @get:JvmName("showOnboardingMessage")
    var showOnboardingMessage = false
    var isLoading = false
    var isBreeze: Boolean = false
    var defaultCloseBtnTitle: String? = null
    var defaultDownloadBtnTitle: String? = null
    var defaultFailureInstructionsMessage: String? = null
    var liveStreamsUrl: String? = null

    init {
        loadLevel = LOAD_LEVEL.NOT_LOADED
    }

    /**
     * Clears the map and the default button texts, then registers the three built-in apps by id.
     * An app added later with the same id replaces the built-in one.
     */
    private fun initExternalApps() {
        externalApps.clear()
        defaultCloseBtnTitle = null
        defaultDownloadBtnTitle = null
        defaultFailureInstructionsMessage = null
        addExternalApp(SpotifyApp())
        addExternalApp(ElvantoApp())
        addExternalApp(YouVersionBibleApp())
    }

    /**
     * Changes to the area index hold the areaIndex monitor. moveArea and deleteArea use the same
     * lock.
     */
    fun addArea(area: AbstractArea, index: Int) {
        synchronized(areaIndex) {
            areaIndex.addArea(area, index)
        }
    }

    /**
     * Setting a label twice for the same key keeps only the last title.
     */
    fun addCustomLabel(areaType: CUSTOM_LABEL, title: String) {
        if (customLabels == null) {
            customLabels = EnumMap(CUSTOM_LABEL::class.java)
        }
        customLabels!![areaType] = title
    }

    fun addExternalApp(externalApp: ExternalApp) {
        externalApps[externalApp.id] = externalApp
    }

    /**
     * Streams are keyed by id, so adding a duplicate id replaces the earlier stream.
     */
    fun addLiveStream(liveStream: LiveStream) {
        liveStreams[liveStream.id] = liveStream
    }

    /**
     * The whole list is re-sorted after each add, so it always stays in NotificationGroup's
     * natural order. Duplicates are kept.
     */
    fun addNotificationGroup(notificationGroup: NotificationGroup) {
        notificationGroups.add(notificationGroup)
        Collections.sort(notificationGroups)
    }

    fun deleteArea(area: AbstractArea) {
        synchronized(areaIndex) {
            areaIndex.deleteArea(area)
        }
    }

    /**
     * The comparison reads latLng and the filter properties through their getters. Calling equals
     * can therefore fill cachedLatLng and create filters on both objects. It does not change the
     * result, since the filters depend only on the compared colors.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val church = other as Church
        return isLoading == church.isLoading &&
                isOnline == church.isOnline &&
                distance.compareTo(church.distance) == 0 &&
                isNoPhysicalAddress == church.isNoPhysicalAddress &&
                isDisplayServices == church.isDisplayServices &&
                isRecentActShowPopupOptions == church.isRecentActShowPopupOptions &&
                isModerateNewPrayerWallPosts == church.isModerateNewPrayerWallPosts &&
                themeColor == church.themeColor &&
                themeComplementaryColor == church.themeComplementaryColor &&
                navBarColor == church.navBarColor &&
                navBarComplementaryColor == church.navBarComplementaryColor &&
                statusBarColor == church.statusBarColor &&
                complementatyStatusBarColor == church.complementatyStatusBarColor &&
                tabBarBackgroundColor == church.tabBarBackgroundColor &&
                tabBarActiveIconColor == church.tabBarActiveIconColor &&
                tabBarIconColor == church.tabBarIconColor &&
                isDisableGive == church.isDisableGive &&
                disableSlideoutMenu == church.disableSlideoutMenu &&
                isShowFloatingGiveButton == church.isShowFloatingGiveButton &&
                isInitializedMulticampus == church.isInitializedMulticampus &&
                isEnabledNotifications == church.isEnabledNotifications &&
                showOnboardingMessage == church.showOnboardingMessage &&
                id == church.id && updated == church.updated &&
                name == church.name &&
                loadLevel == church.loadLevel &&
                address1 == church.address1 && address2 == church.address2 &&
                city == church.city && postalCode == church.postalCode &&
                state == church.state && country == church.country &&
                phone == church.phone && email == church.email &&
                latitude == church.latitude && longitude == church.longitude &&
                latLng == church.latLng && website == church.website &&
                denomination == church.denomination &&
                facebookUser == church.facebookUser && twitterUser == church.twitterUser &&
                youTubeUser == church.youTubeUser &&
                appSupportEmail == church.appSupportEmail &&
                appWebsiteUrl == church.appWebsiteUrl &&
                appDownloadLink == church.appDownloadLink &&
                lastPhotosUpdate == church.lastPhotosUpdate &&
                themeColorFilter == church.themeColorFilter &&
                themeComplementaryColorFilter == church.themeComplementaryColorFilter &&
                navBarColorFilter == church.navBarColorFilter &&
                navBarComplementaryColorFilter == church.navBarComplementaryColorFilter &&
                tabBarActiveIconColorFilter == church.tabBarActiveIconColorFilter &&
                tabBarIconsColorFilter == church.tabBarIconsColorFilter &&
                logoURL == church.logoURL &&
                contactUsURL == church.contactUsURL &&
                aboutUsURL == church.aboutUsURL &&
                bannerURL == church.bannerURL &&
                navLogoURL == church.navLogoURL &&
                notificationIconURL == church.notificationIconURL &&
                notificationIconBitmap == church.notificationIconBitmap &&
                description == church.description &&
                aboutAppDescription == church.aboutAppDescription &&
                churchMessage == church.churchMessage &&
                isUseExternalBrowser == church.isUseExternalBrowser &&
                areaIndex == church.areaIndex &&
                homeAreaId == church.homeAreaId &&
                floatingGiveButtonIcon == church.floatingGiveButtonIcon &&
                textToGiveNumber == church.textToGiveNumber &&
                textToGiveLabel == church.textToGiveLabel &&
                floatingButtonGiveURL == church.floatingButtonGiveURL &&
                floatingButtonGiveLabel == church.floatingButtonGiveLabel &&
                givingTabURL == church.givingTabURL &&
                giveAreaId == church.giveAreaId &&
                membersMenuTitle == church.membersMenuTitle &&
                members == church.members &&
                masterCampusId == church.masterCampusId &&
                customLabels == church.customLabels &&
                notificationGroupsLastUpdate == church.notificationGroupsLastUpdate &&
                notificationGroups == church.notificationGroups &&
                notificationGroupsLastDialog == church.notificationGroupsLastDialog &&
                liveStreams == church.liveStreams &&
                externalApps == church.externalApps &&
                defaultCloseBtnTitle == church.defaultCloseBtnTitle &&
                defaultDownloadBtnTitle == church.defaultDownloadBtnTitle &&
                defaultFailureInstructionsMessage == church.defaultFailureInstructionsMessage
    }

    fun <ABT: AbstractArea> getAllAreaByType(type: String): List<ABT> {
        return areaIndex.getAllAreaByType<ABT>(type)
    }

    /**
     * Throws a NullPointerException if no area has type "alert".
     */
    val alertsArea: AlertsArea get() {
        return getAreaByType<AlertsArea>("alert")!!
    }
    fun <ABI : AbstractArea> getAreaById(deepPath: String): ABI? {
        return areaIndex.getAreaById<ABI>(deepPath)
    }

    fun <ABT : AbstractArea> getAreaByType(type: String): ABT? {
        return areaIndex.getAreaByType<ABT>(type)
    }

    fun getAreaIndexByType(type: String): Int {
        return areaIndex.getAreaIndexByType(type)
    }

    /**
     * Example: city "Springfield" and state "IL" give "Springfield, IL". An empty city with state
     * "IL" gives "IL", and both empty give null.
     */
    fun getCityState(): String? {
        var location = if (city != null && city!!.isNotEmpty()) city else null
        if (state != null && state!!.isNotEmpty()) {
            if (location != null) {
                location += ", " + state
            } else {
                location = state
            }
        }
        return location
    }

    /**
     * A label set with addCustomLabel wins over the default. Otherwise the default is returned
     * unchanged.
     */
    fun getCustomLabel(areaType: CUSTOM_LABEL, defaultLabel: String): String {
        var customLabel: String? = null
        if (customLabels != null) {
            customLabel = customLabels!![areaType]
        }
        return if (customLabel != null) customLabel else defaultLabel
    }

    /**
     * The string resource is resolved before the lookup, even when a custom label exists.
     */
    fun getCustomLabel(areaType: CUSTOM_LABEL, @StringRes defaultLabelId: Int): String {
        return getCustomLabel(areaType, context.getString(defaultLabelId))
    }

    fun getExternalApp(id: String): ExternalApp? {
        return externalApps[id]
    }
    /**
     * Returns the first registered app whose isValidUrl accepts the URL. HashMap order is
     * unspecified, so if several apps accept the same URL, which one wins is not fixed. A null URL
     * returns null.
     */
    fun getExternalAppForUrl(url: String?): ExternalApp? {
        if (url != null) {
            for (ea in externalApps.values) {
                if (ea.isValidUrl(url)) {
                    return ea
                }
            }
        }
        return null
    }

    val facebookURL: String?
        get() = if (facebookUser != null) "https://www.facebook.com/$facebookUser" else null

    /**
     * Example: address1 "12 Main St" and address2 "Suite 4" give "12 Main St, Suite 4". Only
     * address2 set gives "Suite 4", and both empty give null.
     */
    val fullAddress: String? get() {
        var address: String? = null
        if (address1 != null && address1!!.isNotEmpty()) {
            address = address1
        }
        if (address2 != null && address2!!.isNotEmpty()) {
            if (address != null) {
                address += ", $address2"
            } else {
                address = address2
            }
        }
        return address
    }

    /**
     * Throws a NullPointerException when homeAreaId is null, and an IllegalArgumentException
     * through requireAreaById when no area has that id.
     */
    val homeArea: AbstractArea get() {
        return requireAreaById<AbstractArea>(homeAreaId!!)
    }

    /**
     * Parses the coordinates once and caches the result. Null or unparsable strings are swallowed
     * and give null. If either coordinate is exactly 0, nothing is cached: "0" and "10" return
     * null, and parsing is retried on every read.
     */
    val latLng: LatLng? get() {
        try {
            if (cachedLatLng == null) {
                val lat = latitude!!.toDouble()
                val lng = longitude!!.toDouble()
                if (lat != 0.00 && lng != 0.00) {
                    cachedLatLng = LatLng(lat, lng)
                }
            }
        } catch (ex: Exception) {
        }
        return cachedLatLng
    }

    fun getLiveStream(directId: String): LiveStream? {
        return liveStreams[directId]
    }

    val liveStreamsCount: Int
        get() = liveStreams.size

    val navBarColorStateList: ColorStateList
        get() = ColorStateList.valueOf(navBarColor)

    /**
     * Use this where a missing organization must stop the caller. The setter guarantees the id,
     * when present, is never blank.
     */
    fun requireOrganizationId(): String {
        return organizationId ?: throw IllegalStateException("No organization set")
    }

    /**
     * Iterates over a copy of the area list, so concurrent changes to the index cannot break the
     * loop. Returns the first sermon series list whose appFeedId matches.
     */
    fun getSermonSeriesListArea(appFeedId: String): SermonSeriesListArea? {
        for (area in ArrayList(areaIndex.getAreas())) {
            if (area is SermonSeriesListArea) {
                if (appFeedId == area.appFeedId) {
                    return area
                }
            }
        }
        return null
    }

    val themeComplementarySelector: ColorStateList get() {
        return ColorStateList.valueOf(themeComplementaryColor)
    }

    val themeSelector: ColorStateList get() {
        return ColorStateList.valueOf(themeColor)
    }
    val twitterURL: String?
        get() = if (twitterUser != null) "https://twitter.com/$twitterUser" else null

    /**
     * Only id is hashed. That stays consistent with equals, because churches that are equal always
     * share an id.
     */
    override fun hashCode(): Int {
        return Objects.hash(id)
    }

    /**
     * Clears the cached files for the church-level image URLs, then for each area's banner.
     */
    fun invalidateImages() {
        HttpClientFactory.invalidateCachedFile(
            logoURL,
            bannerURL,
            contactUsURL,
            aboutUsURL,
            navLogoURL)
        for (area in areaIndex.getAreas()) {
            HttpClientFactory.invalidateCachedFile(area.bannerURL)
        }
    }
    val isLoaded: Boolean
        get() = loadLevel == LOAD_LEVEL.FULL_LOADED

    fun moveArea(area: AbstractArea, index: Int) {
        synchronized(areaIndex) { areaIndex.moveArea(area, index) }
    }

    /**
     * Only areas of the UserProtectedContent type are notified, and each one is notified once.
     * onUserLogout walks the same set.
     */
    fun onUserLogin() {
        for (area in areaIndex.getAreas(AbstractArea.UserProtectedContent::class.java)) {
            (area as AbstractArea.UserProtectedContent).onUserLogin()
        }
    }

    fun onUserLogout() {
        for (area in areaIndex.getAreas(AbstractArea.UserProtectedContent::class.java)) {
            (area as AbstractArea.UserProtectedContent).onUserLogout()
        }
    }

    /**
     * Preloads only the church-level images. Area banners, which invalidateImages does clear, are
     * not preloaded.
     */
    fun preloadImages() {
        HttpClientFactory.preloadCachedFile(
            logoURL,
            bannerURL,
            contactUsURL,
            aboutUsURL,
            navLogoURL)
    }

    /**
     * Unlike getAreaById, a missing area throws an IllegalArgumentException that names the id.
     */
    fun <ABI : AbstractArea> requireAreaById(deepPath: String): ABI {
        return areaIndex.getAreaById<ABI>(deepPath) ?: throw IllegalArgumentException("Area not found. Id: $deepPath")
    }

    fun <ABT: AbstractArea> requireAreaByType(type: String): ABT {
        return areaIndex.getAreaByType<ABT>(type) ?: throw IllegalArgumentException("Area not found. Type: $type")
    }

    /**
     * Several defaults here differ from the declared initial values: isDisplayServices,
     * isModerateNewPrayerWallPosts, isEnabledNotifications and showOnboardingMessage all become
     * true. Colors come from app resources through their setters, so complementary colors and
     * filters are recomputed. Setting notificationIconURL to null reloads the bundled icon.
     */
    fun reset() {
        loadLevel = LOAD_LEVEL.NOT_LOADED
        organizationId = null
        locationId = null
        name = null
        isOnline = true
        address1 = null
        address2 = null
        postalCode = null
        city = null
        state = null
        country = null
        phone = null
        email = null
        latitude = null
        longitude = null
        cachedLatLng = null
        // Passing null makes distance -1.
        setDistance(null)
        isNoPhysicalAddress = false
        website = null
        appDownloadLink = null
        facebookUser = null
        twitterUser = null
        youTubeUser = null
        appSupportEmail = null
        appWebsiteUrl = null
        isDisplayServices = true
        isRecentActShowPopupOptions = false
        denomination = null
        isModerateNewPrayerWallPosts = true
        description = null
        churchMessage = null
        contactUsURL = null
        aboutUsURL = null
        logoURL = null
        bannerURL = null
        navLogoURL = null
        notificationIconURL = null
        themeColor = context.getColor(R.color.themeColor)
        navBarColor = context.getColor(R.color.navBarColor)
        tabBarBackgroundColor = context.getColor(R.color.tabBarBackgroundColor)
        tabBarIconColor = context.getColor(R.color.tabBarIconColor)
        tabBarActiveIconColor = context.getColor(R.color.tabBarActiveIconColor)
        disableSlideoutMenu = false
        isUseExternalBrowser = null
        isDisableGive = false
        aboutAppDescription = null
        areaIndex.clear()
        homeAreaId = null
        isShowFloatingGiveButton = false
        floatingGiveButtonIcon = null
        floatingButtonGiveLabel = null
        textToGiveNumber = null
        textToGiveLabel = null
        floatingButtonGiveURL = null
        givingTabURL = null
        giveAreaId = null
        members.clear()
        membersMenuTitle = null
        masterCampusId = id
        isInitializedMulticampus = true
        customLabels = null
        notificationGroupsLastUpdate = null
        notificationGroups.clear()
        notificationGroupsLastDialog = null
        // members was cleared above, so this setter finds no member to update.
        isEnabledNotifications = true
        initExternalApps()
        liveStreamsUrl = null
        liveStreams.clear()
        showOnboardingMessage = true
    }

    fun setDisableSlideoutMenu(disableSlideoutMenu: Boolean) {
        this.disableSlideoutMenu = disableSlideoutMenu
    }

    /**
     * Example: "2.5" gives 2.5f, while null or "abc" gives -1f.
     */
    fun setDistance(distance: String?) {
        this.distance = try {
            distance!!.toFloat()
        } catch (ex: Exception) {
            -1f
        }
    }

    /**
     * A null input, or an input Icon.decode throws on, leaves the previous icon unchanged, because
     * the exception is swallowed.
     */
    fun setFloatingGiveButtonIcon(floatingGiveButtonIcon: String?) {
        try {
            this.floatingGiveButtonIcon = Icon.decode(floatingGiveButtonIcon!!)
        } catch (ignore: Exception) {
        }
    }

    fun setGivingAreaId(givingAreaId: String?) {
        giveAreaId = givingAreaId
    }

    fun setLoaded(loadLevel: LOAD_LEVEL) {
        this.loadLevel = loadLevel
    }

    /**
     * Updates only the first member whose churchId matches, and does nothing if none match.
     */
    fun setMemberEnabledNotifications(memberId: String, enabled: Boolean) {
        for (mcm in members) {
            if (memberId == mcm.churchId) {
                mcm.isEnabledNotifications = enabled
                break
            }
        }
    }

    enum class CUSTOM_LABEL {
        contact,
        favorites,
        giving,
        inbox,
        search,
        settings,
        share,
        close,
        wallLikeButtonText,
        wallLikeCountText;

        companion object {
            /**
             * The match is exact and case-sensitive. "giving" returns giving, while "Giving" or
             * null returns null.
             */
            fun find(label: String?): CUSTOM_LABEL? {
                try {
                    return valueOf(label!!)
                } catch (ignore: Exception) {
                    return null
                }
            }
        }
    }

    /**
     * The setter on isEnabledNotifications finds members by matching churchId in
     * setMemberEnabledNotifications.
     */
    class MultiCampusMember(val churchId: String, val name: String) {
        var isEnabledNotifications: Boolean = false
    }
}
