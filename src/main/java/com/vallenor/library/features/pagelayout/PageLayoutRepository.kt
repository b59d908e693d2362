/*
 * Turns a page-layout JSON feed into a list of MenuItems and applies page-wide styling to the
 * owning PageLayoutArea. loadInitial fetches the feed through the application loader. If the
 * feed's "updated" date equals the caller's date, it returns an empty result at once; otherwise it
 * decodes the header banners and then the main menu. Menu-wide style values are resolved once,
 * looking in "overrides" first, then "defaults", then built-in fallbacks. An item in "items" may
 * replace one of these values only when "overrides" lacks that key. decodeBasicMenuItem turns one
 * JSON object into a MenuItem with its click target, and it may also register hidden PageViewAreas
 * in the Church. Any exception raised during parsing is returned as an ErrorResult.
 */
package com.vallenor.library.features.pagelayout

import android.graphics.Color
import android.webkit.URLUtil
import androidx.annotation.DimenRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.area.LinkArea
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.area.PageLayoutArea.LISTVIEWTYPE
import com.vallenor.library.area.PageLayoutArea.MENUTYPE
import com.vallenor.library.area.PageLayoutArea.PAGEHEADERTYPE
import com.vallenor.library.area.PageViewArea
import com.vallenor.library.externalapps.ExternalApp
import com.vallenor.library.media.Media
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.vallenor.library.model.LiveStream
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.MenuItem.STACKEDTILESIZE
import com.vallenor.library.model.MenuItem.TEXTPLACEMENTHORIZONTAL
import com.vallenor.library.model.MenuItem.TEXTPLACEMENTVERTICAL
import com.vallenor.library.model.MenuItemGroupInfo
import com.vallenor.library.model.MenuItemGroupInfo.GROUPTYPE
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.IOUtils.SOURCE
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import com.vallenor.library.util.optStringOrNull
import org.json.JSONObject
import timber.log.Timber
import java.util.Date

/**
 * Stateless singleton repository. loadPage always reports that pagination is unsupported, so
 * loadInitial is the only source of items.
 */
object PageLayoutRepository : FeedRepository<PageLayoutArea, MenuItem> {
  /**
   * Size names as they appear in the feed's "textSize" fields. Each one is a key in all three
   * dimension maps below.
   */
  private const val TEXT_SIZE_NORMAL = "Normal"
  private const val TEXT_SIZE_SMALL = "Small"
  private const val TEXT_SIZE_XSMALL = "XSmall"
  private const val TEXT_SIZE_XXSMALL = "XXSmall"
  private const val TEXT_SIZE_LARGE = "Large"
  private const val TEXT_SIZE_XLARGE = "XLarge"
  private const val TEXT_SIZE_XXLARGE = "XXLarge"

  private const val DEBUG = false

  /**
   * Multiplier applied to numeric "textSize2" values before they are converted from dp. For
   * example, 15 becomes 18, and 11 becomes 13 because toInt truncates 13.2.
   */
  private const val TEXTSIZE2_CORRECTION_FACTOR = 1.2f

  /**
   * Captured once when the object initializes. Both resources and the JSON loader are reached
   * through it.
   */
  private val application = LibApplication.instance
  /**
   * Title sizes for every menu type except ListView. A key missing from this map makes getTextSize
   * return null.
   */
  private val textSizes: Map<String, Int> = mapOf(
    TEXT_SIZE_XXSMALL to R.dimen.pagelayout_title_size_xxsmall,
    TEXT_SIZE_XSMALL to R.dimen.pagelayout_title_size_xsmall,
    TEXT_SIZE_SMALL to R.dimen.pagelayout_title_size_small,
    TEXT_SIZE_NORMAL to R.dimen.pagelayout_title_size_normal,
    TEXT_SIZE_LARGE to R.dimen.pagelayout_title_size_large,
    TEXT_SIZE_XLARGE to R.dimen.pagelayout_title_size_xlarge,
    TEXT_SIZE_XXLARGE to R.dimen.pagelayout_title_size_xxlarge
  )
  /**
   * Resolves a dimension resource to whole pixels for the current display density, as
   * getDimensionPixelSize does.
   */
  private fun getPixelSize(@DimenRes dimenId: Int): Int {
    return application.getResources().getDimensionPixelSize(dimenId)
  }

  /**
   * Used for ListView menus whose list view type is ButtonStyle.
   */
  private val listViewButtonsTextSizes: Map<String, Int> = mapOf(
    TEXT_SIZE_XXSMALL to R.dimen.pagelayout_title_listview_buttons_size_xxsmall,
    TEXT_SIZE_XSMALL to R.dimen.pagelayout_title_listview_buttons_size_xsmall,
    TEXT_SIZE_SMALL to R.dimen.pagelayout_title_listview_buttons_size_small,
    TEXT_SIZE_NORMAL to R.dimen.pagelayout_title_listview_buttons_size_normal,
    TEXT_SIZE_LARGE to R.dimen.pagelayout_title_listview_buttons_size_large,
    TEXT_SIZE_XLARGE to R.dimen.pagelayout_title_listview_buttons_size_xlarge,
    TEXT_SIZE_XXLARGE to R.dimen.pagelayout_title_listview_buttons_size_xxlarge
  )

  /**
   * Used for ListView menus of any other list view type, including a null one.
   */
  private val listViewIconsTextSizes: Map<String, Int> = mapOf(
    TEXT_SIZE_XXSMALL to R.dimen.pagelayout_title_listview_icons_size_xxsmall,
    TEXT_SIZE_XSMALL to R.dimen.pagelayout_title_listview_icons_size_xsmall,
    TEXT_SIZE_SMALL to R.dimen.pagelayout_title_listview_icons_size_small,
    TEXT_SIZE_NORMAL to R.dimen.pagelayout_title_listview_icons_size_normal,
    TEXT_SIZE_LARGE to R.dimen.pagelayout_title_listview_icons_size_large,
    TEXT_SIZE_XLARGE to R.dimen.pagelayout_title_listview_icons_size_xlarge,
    TEXT_SIZE_XXLARGE to R.dimen.pagelayout_title_listview_icons_size_xxlarge
  )


  /**
   * Picks the map from the menu type and list view type, then looks up the size name. It returns a
   * dimension resource id, or null for an unknown name, and callers choose the fallback.
   */
  private fun getTextSize(menuType: PageLayoutArea.MENUTYPE, listViewType: PageLayoutArea.LISTVIEWTYPE?,
                          key: String): Int? {
    return if (menuType == PageLayoutArea.MENUTYPE.ListView) {
      // Identity comparison works because enum constants are singletons. A null listViewType falls
      // through to the icons map.
      if (listViewType === PageLayoutArea.LISTVIEWTYPE.ButtonStyle) {
        listViewButtonsTextSizes[key]
      } else {
        listViewIconsTextSizes[key]
      }
    } else {
      textSizes[key]
    }
  }

  /**
   * Builds a MenuItem with its title, click target, media URLs and opaque text and label colors
   * from one JSON object. fakeId becomes the areaId when "areaId" is absent, and it is also the id
   * of any PageViewArea this method creates. Banners and card children keep the colors set here,
   * while loadInitial overwrites them for main menu items. A missing "gotoType" makes getString
   * throw.
   */
  private fun decodeBasicMenuItem(area: PageLayoutArea, defaultItemUseExtBrowser: Boolean,
                                  childObj: JSONObject, fakeId: String): MenuItem {
    val church: Church = area.church
    val item: MenuItem = MenuItem(church)
    item.title = childObj.optStringOrNull("title")

    var gotoItemType = ClickTarget.GOTOITEMTYPE.parse(childObj.getString("gotoType"))
    var areaType = childObj.optStringOrNull("areaType")
    // optString with a fallback yields fakeId when the key is missing, so areaId starts non-null
    // unless a branch below changes it.
    var areaId: String? = childObj.optString("areaId", fakeId)
    var gotoItemId = childObj.optStringOrNull("gotoItemId")
    // The caller's menu-wide browser flag is the fallback when the item has no value of its own.
    var useExternalBrowser = childObj.optBoolean("useExtBrowserAndroid", defaultItemUseExtBrowser)
    val gotoUrl = LinkArea.fixURls(childObj.optStringOrNull("gotoUrl"))
    // A WebUrl target is reclassified by the shape of its URL. App area links become Area, links
    // that stay inside the app open in a hidden PageViewArea, and other kinds take the type
    // LinkArea reports. A missing URL makes the item inert.
    if (gotoItemType == ClickTarget.GOTOITEMTYPE.WebUrl) {
      if (gotoUrl == null) {
        gotoItemType = ClickTarget.GOTOITEMTYPE.None
      } else {
        val gotoItemTypeNoAreas: ClickTarget.GOTOITEMTYPE = LinkArea.getLinkType(church, gotoUrl)
        if (gotoItemTypeNoAreas == ClickTarget.GOTOITEMTYPE.Area) {
          //Area
          val targetAreaId: String? = ClickTarget.getAreaIdFromAppUrl(gotoUrl)
          // When the URL names an area, areaType is copied from that area if the Church knows it;
          // otherwise the JSON's areaType stays.
          if (targetAreaId != null) {
            gotoItemType = gotoItemTypeNoAreas
            areaId = targetAreaId
            gotoItemId = null
            val area1: AbstractArea? = church.getAreaById(targetAreaId)
            if (area1 != null) {
              areaType = area1.type
            }
          } else {
            gotoItemType = ClickTarget.GOTOITEMTYPE.None
          }
        } else if (gotoItemTypeNoAreas == ClickTarget.GOTOITEMTYPE.WebUrl) {
          //URL
          useExternalBrowser = useExternalBrowser or
              LinkArea.checkUseExternalBrowser(gotoUrl, area, church)
          if (!useExternalBrowser) {
            gotoItemType = gotoItemTypeNoAreas
          }
          // Links opened externally keep the WebUrl type and drop gotoItemId.
          if (useExternalBrowser || LinkArea.checkUseExternalBrowser(gotoUrl, area, church)) {
            gotoItemId = null
          } else {
            //=== Not an area, but we want to display it in an Activity (so no external browser).
            val fakePageArea: PageViewArea = PageViewArea(church, fakeId)
            fakePageArea.isShowInMoreMenu = false
            fakePageArea.isShowInMoreList = false
            fakePageArea.setFakeAreaData(gotoUrl)
            fakePageArea.title = item.title
            church.addArea(fakePageArea, -1)
            gotoItemType = ClickTarget.GOTOITEMTYPE.Area
            areaId = fakeId
            gotoItemId = null
          }
        } else {
          gotoItemType = gotoItemTypeNoAreas
          gotoItemId = null
        }
      }
    } else if (gotoItemType == ClickTarget.GOTOITEMTYPE.None) {
      var directId: String? = childObj.optStringOrNull("directId")
      if (!areaType.isNullOrBlank() && !directId.isNullOrBlank()) {
        when (areaType) {
          "pagelayout", "pageview" -> {}
          "podcast" -> {
            val podCastArea: AbstractArea? = church.getSermonSeriesListArea(directId)
            if (podCastArea != null) {
              gotoItemType = ClickTarget.GOTOITEMTYPE.Area
              areaId = podCastArea.id
            }
          }
          "livestream" -> {
            val liveStream: LiveStream? = church.getLiveStream(directId)
            if (liveStream != null) {
              // The live stream supplies its own area for the Church, and the item points to that
              // area's id.
              val liveStreamArea: AbstractArea = liveStream.getDirectArea(church)
              gotoItemType = ClickTarget.GOTOITEMTYPE.Area
              areaId = liveStreamArea.id
            }
          }
        }
      }
    }
    // The when below fills only the fields each target kind uses. Other kinds leave the URL fields
    // and browser flag unset here.
    item.gotoItemType = gotoItemType
    item.areaType = areaType
    item.areaId = areaId
    item.gotoItemId = gotoItemId
    when (gotoItemType) {
      ClickTarget.GOTOITEMTYPE.Area              // populated
      -> if ("none" == areaType) {
        item.gotoItemType = ClickTarget.GOTOITEMTYPE.None
      }
      ClickTarget.GOTOITEMTYPE.Video -> {
        item.videoURL = gotoUrl
        item.isUseExternalBrowser = useExternalBrowser
      }
      ClickTarget.GOTOITEMTYPE.WebUrl -> {
        item.gotoUrl = gotoUrl
        item.isUseExternalBrowser = useExternalBrowser
      }
      ClickTarget.GOTOITEMTYPE.PhoneNumber, ClickTarget.GOTOITEMTYPE.SMSNumber, ClickTarget.GOTOITEMTYPE.Email -> {
        // An explicit "value" field wins over gotoUrl; without one, gotoUrl is used.
        item.gotoUrl = childObj.optString("value", gotoUrl)
      }
      ClickTarget.GOTOITEMTYPE.ExternalApp -> {
        // The !! throws when the Church has no external app for this URL, and inside loadInitial
        // that exception becomes an error result. Otherwise the URL is normalized by that app and
        // marked to open outside.
        val externalApp: ExternalApp = church.getExternalAppForUrl(gotoUrl)!!
        item.gotoUrl = externalApp.normalizeUrl(gotoUrl)
        item.isUseExternalBrowser = true
      }
      else -> {}
    }
    // Characters at or below a space are trimmed from both ends. An invalid or empty URL sets
    // neither field.
    val imageURL: String = childObj.optString("imageUrl").trim { it <= ' ' }
    if (URLUtil.isValidUrl(imageURL)) {
      // A video URL found here replaces any videoURL that the Video target set above.
      if (Media.isYoutubeVideo(imageURL) || Media.isHTML5Video(imageURL)) {
        item.videoURL = imageURL
      } else {
        item.imageURL = imageURL
      }
    }
    // Feed colors are forced opaque, so "#80FF0000" becomes 0xFFFF0000. A malformed color makes
    // parseColor throw IllegalArgumentException.
    val defaultTextColor: Int = if (childObj.has("textColor")) {
      ColorUtils.setAlphaComponent(Color.parseColor(childObj.getString("textColor")), 255)
    } else {
      Color.BLACK
    }
    val defaultLabelColor: Int = if (childObj.has("labelColor")) {
      ColorUtils
        .setAlphaComponent(Color.parseColor(childObj.getString("labelColor")), 255)
    } else {
      Color.WHITE
    }
    item.textColor = defaultTextColor
    item.labelColor = defaultLabelColor
    return item
  }

  /**
   * Loads the feed from area.feedURL and returns every enabled item with its style resolved. When
   * the feed's "updated" date equals lastUpdated, it returns a null list with count 0 instead.
   * Along the way it sets the area's banners, menu type, logo and banner URLs, colors, margin,
   * flags and list view type. A null feedURL returns an error without any network access.
   */
  override suspend fun loadInitial(area: PageLayoutArea,
                                   lastUpdated: Date?): Either<ErrorResult, ListResult<MenuItem>> {
    val feedURL = area.feedURL
    if (feedURL != null) {

      try {
        val church = area.church
        val area2Pages: MutableMap<String, PageViewArea> = HashMap()
        // Cleared before loading, so the give button stays hidden if the parse fails.
        area.isShowFloatingGiveButton = false
        // The first load asks for the newest content; later loads may use a still-valid cache
        // before going to the network.
        var source = if (lastUpdated == null) {
          SOURCE.LATEST_CONTENT
        } else {
          SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT
        }
        val transactionLoader: IOUtils = application.loader
        val items: MutableList<MenuItem> = ArrayList()
        val rootObj = transactionLoader.getJSONContent(feedURL, source)
        // "updated" is required; a missing key throws and becomes an error result.
        val updated: Date? = ISO8601DateParser.parse(rootObj.getString("updated"))
        // An unchanged "updated" date returns a null list with count 0 before anything else is
        // cleared or reparsed; only the give button flag, cleared above, is read again. A null
        // parsed date never matches here, because lastUpdated is non-null.
        if (lastUpdated != null && lastUpdated == updated) {
          area.isShowFloatingGiveButton = rootObj.getJSONObject("mainMenu").optBoolean("showFloatingGiveButton")
          return Either.Right(ListResult<MenuItem>(null, updated, 0))
        }
        //Clear out any faked child areas
        for (childPage in area2Pages.values) {
          church.deleteArea(childPage)
        }
        area2Pages.clear()
        val pageHeader = rootObj.getJSONObject("pageHeader")
        val pageHeaderType =
          PAGEHEADERTYPE.parse(pageHeader.getString("pageHeaderType"))
        val banners: MutableList<MenuItem> = java.util.ArrayList<MenuItem>()
        // Banners are decoded only when they have a non-empty image URL. optString gives "" for a
        // missing key, which counts as blank.
        var jsonArray = pageHeader.optJSONArray("banners")
        if (jsonArray != null) {
          for (i in 0 until jsonArray.length()) {
            val childObj = jsonArray.getJSONObject(i)
            val imageURL: String? = childObj.optString("imageUrl")
            if (!imageURL.isNullOrBlank()) {
              // The id uses the array index, so skipped banners leave gaps. If banner 1 is blank,
              // banners 0 and 2 get ids ending in /0 and /2.
              val areaId = area.id + "/Banners/PageView/" + i
              val item: MenuItem = this.decodeBasicMenuItem(area, false, childObj, areaId)
              banners.add(item)
            }
          }
        }
        area.banners = banners
        val item = rootObj.getJSONObject("mainMenu")
        val menuType = MENUTYPE.parse(item.getString("menuType"))
        // Missing sections become empty objects, so every lookup below falls through to the next
        // level: overrides, then defaults, then a built-in value.
        val defaultObj: JSONObject = item.optJSONObject("defaults") ?: JSONObject()
        val overridesObj: JSONObject = item.optJSONObject("overrides") ?: JSONObject()
        area.menuType = menuType
        area.navBarLogoURL = rootObj.optString("navBarLogoUrl")
        // Stacked menus never set bannerURL. Other menus take the first banner's imageURL, which
        // is unset when that banner's URL was invalid or was read as a video.
        if (menuType !== MENUTYPE.Stacked && banners.size > 0) {
          area.bannerURL = banners[0].imageURL
        }
        // Required key; a missing or malformed color fails the whole load.
        area.backgroundScreenColor = Color.parseColor(item.getString("backgroundScreenColor"))
        // Computes the margin in pixels per menu type. For Stacked, a feed margin of 3 with a 4 px
        // step gives 12 px. Square defaults to one step, Thumbnail uses the xsmall title size
        // dimension, and every other type gets 0.
        when (menuType) {
          MENUTYPE.Stacked -> {
            //Don't allow negative numbers.
            val margin = 0.coerceAtLeast(item.optInt("margin",
                application.getResources().getInteger(R.integer.pagelayout_stacked_default_margin)))
            area.margin = (margin * getPixelSize(R.dimen.pagelayout_stacked_margin_step).toFloat()).toInt()
          }
          MENUTYPE.Square -> {
            //don't allow negative numbers
            val margin = Math.max(0, item.optInt("margin", 1))
            area.margin = (margin * getPixelSize(R.dimen.pagelayout_square_margin_step)).toFloat().toInt()
          }
          MENUTYPE.Thumbnail -> {
            area.margin = getPixelSize(R.dimen.pagelayout_title_size_xsmall)
          }
          else -> {
            area.margin = 0
          }
        }
        area.isDoNotDisplayIcons = item.optBoolean("doNotDisplayIcons")
        area.isShowFloatingGiveButton = item.optBoolean("showFloatingGiveButton")
        area.listViewType = LISTVIEWTYPE.parse(
          item.optString("listViewType", TEXT_SIZE_NORMAL))
        // Each style value resolves as overrides, then defaults, then built-in. Later, an item's
        // own value replaces the result only when overrides lack that key, so overrides beat items
        // and items beat defaults.
        val stackedTileSize = if (overridesObj.has("stackedTileSize")) {
          STACKEDTILESIZE.parse(overridesObj.getString("stackedTileSize"))
        } else if (defaultObj.has("stackedTileSize")) {
          // valueOf needs the exact constant name and throws on any other name, which the outer
          // catch turns into an error result. Override values go through parse instead.
          STACKEDTILESIZE.valueOf(defaultObj.getString("stackedTileSize"))
        } else {
          STACKEDTILESIZE.Half
        }
        val backgroundColor = if (overridesObj.has("backgroundColor")) {
          Color.parseColor(overridesObj.getString("backgroundColor"))
        } else {
          Color.parseColor(defaultObj.optString("backgroundColor", "#ffffffff"))
        }
        var textPlacementHorizontal = if (overridesObj.has("textPlacementHorizontal")) {
          TEXTPLACEMENTHORIZONTAL.parse(overridesObj.optString("textPlacementHorizontal"))
        } else if (defaultObj.has("textPlacementHorizontal")) {
          TEXTPLACEMENTHORIZONTAL.valueOf(defaultObj.getString("textPlacementHorizontal"))
        } else {
          TEXTPLACEMENTHORIZONTAL.Left
        }
        // Tracks whether items may set their own horizontal placement. ListView forces Left and
        // blocks item values, though spacer items are centered later.
        var horizontalOverriden = overridesObj.has("textPlacementHorizontal")
        if (area.menuType === MENUTYPE.ListView) {
          textPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.Left
          horizontalOverriden = true
        }
        val textPlacementVertical = if (overridesObj.has("textPlacementVertical")) {
          TEXTPLACEMENTVERTICAL.parse(overridesObj.optString("textPlacementVertical"))
        } else if (defaultObj.has("textPlacementVertical")) {
          TEXTPLACEMENTVERTICAL.valueOf(defaultObj.getString("textPlacementVertical"))
        } else {
          TEXTPLACEMENTVERTICAL.Bottom
        }
        // Opacities are clamped to 0..1 and later applied as alpha. For example, 0.5 becomes 127
        // after (0.5 * 255).toInt().
        val textOpacity = if (overridesObj.has("textOpacity")) {
          Utils.getInRange(0f, 1f, overridesObj.getDouble("textOpacity")
            .toFloat())
        } else {
          Utils.getInRange(0f, 1f,
            defaultObj.optDouble("textOpacity", 1.toDouble()).toFloat())
        }
        val textColor = if (overridesObj.has("textColor")) {
          Color.parseColor(overridesObj.getString("textColor"))
        } else {
          Color.parseColor(defaultObj.optString("textColor", "#ff000000"))
        }
        // -1 marks an unset text size; stacked items then size by their tile size.
        val textSize: Float
        // An override textSize2 wins over an override textSize. A size name unknown to the chosen
        // map falls back to the small title dimension. A textSize2 of 10 becomes 12 dp before
        // pixel conversion.
        textSize = if (overridesObj.has("textSize2") || overridesObj.has("textSize")) {
          if (overridesObj.has("textSize2")) {
            ThemeHelper.dipToPixels((overridesObj.getInt("textSize2") * TEXTSIZE2_CORRECTION_FACTOR).toInt().toFloat())
          } else {
            val textSizeName = overridesObj.getString("textSize")
            val textSize2 = getTextSize(area.menuType, area.listViewType, textSizeName)
            getPixelSize(textSize2 ?: R.dimen.pagelayout_title_size_small).toFloat()
          }
        } else {
          // Defaults follow the same order. An unknown size name gives -1 for Stacked menus and
          // the small size of the current map for other menus. No size at all also gives -1.
          if (defaultObj.has("textSize2")) {
            ThemeHelper.dipToPixels((defaultObj.getInt("textSize2") * TEXTSIZE2_CORRECTION_FACTOR).toInt().toFloat())
          } else if (defaultObj.has("textSize")) {
            val textSizeName = defaultObj.optString("textSize", TEXT_SIZE_SMALL)
            val textSize2 = getTextSize(area.menuType, area.listViewType, textSizeName)
            if (textSize2 != null) getPixelSize(textSize2).toFloat() else if (menuType === MENUTYPE.Stacked) -1f else
              getPixelSize(getTextSize(area.menuType, area.listViewType, TEXT_SIZE_SMALL)!!).toFloat()
          } else {
            -1f
          }
        }

        val textWeight: MenuItem.TEXT_WEIGHT = if (overridesObj.has("textWeight")) {
          MenuItem.TEXT_WEIGHT.parse(overridesObj.optString("textWeight"))
        } else if (defaultObj.has("textWeight")) {
          MenuItem.TEXT_WEIGHT.parse(defaultObj.getString("textWeight"))
        } else {
          MenuItem.TEXT_WEIGHT.Normal
        }
        val labelOpacity: Float
        // Label opacity defaults to 0.5 for Stacked and 0 otherwise, so labels in other menu types
        // are fully transparent unless the feed sets an opacity.
        labelOpacity = if (overridesObj.has("labelOpacity")) {
          overridesObj.getDouble("labelOpacity").toFloat()
        } else {
          val defaultOpacity = if (area.menuType === MENUTYPE.Stacked) .5 else
            0.toDouble()
          Utils.getInRange(0f, 1f,
            defaultObj.optDouble("labelOpacity", defaultOpacity).toFloat())
        }
        // Transparent white by default. Stacked menus take their label color from resources
        // instead, and a default "labelColor" replaces either.
        var defaultLabelColor = Color.argb(0, 255, 255, 255)
        if (area.menuType === MENUTYPE.Stacked) {
          defaultLabelColor = ResourcesCompat
            .getColor(application.getResources(), R.color.pageLayout_stacked_label_color, null)
        }
        defaultLabelColor = if (defaultObj.has("labelColor")) {
          Color.parseColor(defaultObj.getString("labelColor"))
        } else {
          defaultLabelColor
        }
        val labelColor = if (overridesObj.has("labelColor")) {
          Color.parseColor(overridesObj.getString("labelColor"))
        } else {
          defaultLabelColor
        }
        // Icon and shadow colors fall back to the menu text color as parsed, before any opacity is
        // applied.
        val mainDefaultIconColor = if (overridesObj.has("iconColor")) {
          Color.parseColor(overridesObj.getString("iconColor"))
        } else if (defaultObj.has("iconColor")) {
          Color.parseColor(defaultObj.getString("iconColor"))
        } else {
          textColor
        }
        val useExternalBrowser = if (overridesObj.has("useExtBrowserAndroid")) {
          overridesObj.getBoolean("useExtBrowserAndroid")
        } else {
          defaultObj.optBoolean("useExtBrowserAndroid", false)
        }
        val mainDefaultShadowColor = if (overridesObj.has("shadowColor")) {
          Color.parseColor(overridesObj.getString("shadowColor"))
        } else if (defaultObj.has("shadowColor")) {
          Color.parseColor(defaultObj.getString("shadowColor"))
        } else {
          textColor
        }
        val defaultSpacer = if (overridesObj.has("isTextSpacer")) {
          overridesObj.getBoolean("isTextSpacer")
        } else {
          defaultObj.has("isTextSpacer") &&
              defaultObj.getBoolean("isTextSpacer")
        }
        val showTextDropShadow = if (overridesObj.has("showTextDropShadow")) {
          overridesObj.getBoolean("showTextDropShadow")
        } else {
          (defaultObj.has("showTextDropShadow") &&
              defaultObj.getBoolean("showTextDropShadow"))
        }
        // Always parsed, even when no item shows a drop shadow. The fallback is a mid grey.
        val textDropShadowColor = Color.parseColor(if (overridesObj.has("textDropShadowColor"))
          overridesObj.getString("textDropShadowColor")
        else if (defaultObj.has("textDropShadowColor"))
          defaultObj.getString("textDropShadowColor")
        else
          "#ff999999")
        // "items" is required. Disabled items are skipped before any parsing.
        jsonArray = item.getJSONArray("items")
        var displayedOrdinal = 0
        var i = 0
        while (i < jsonArray.length()) {
          val childObj = jsonArray.getJSONObject(i)
          val disabled = childObj.optBoolean("disabled")
          if (disabled) {  // Don't bother to parse or add this one to the list.
            i++
            continue
          }
          // areaId uses the raw array index, while id counts displayed items so ids stay
          // contiguous. With items [A, disabled B, C], C gets an area id ending
          // "/Items/PageView/2" and the id area.id + "#1".
          val areaId = area.id + "/Items/PageView/" + i
          val basicMenuItem = this.decodeBasicMenuItem(area,
            useExternalBrowser, childObj, areaId)
          basicMenuItem.id = area.id + "#" + displayedOrdinal
          //load the rest of the data
          basicMenuItem.subTitle1 = childObj.optString("subTitle1")
          basicMenuItem.subTitle2 = childObj.optString("subTitle2")

          // Load any specific values for this item where they differ from the main menu overriden/defaults.
          basicMenuItem.stackedTileSize = if (!overridesObj.has("stackedTileSize") &&
            childObj.has("stackedTileSize")) {
            STACKEDTILESIZE.parse(childObj.getString("stackedTileSize"))
          } else {
            stackedTileSize
          }
          basicMenuItem.backgroundColor = if (!overridesObj.has("backgroundColor") &&
            childObj.has("backgroundColor")) {
            Color.parseColor(childObj.getString("backgroundColor"))
          } else {
            backgroundColor
          }

          basicMenuItem.textPlacementVertical = if (!overridesObj.has("textPlacementVertical") &&
            childObj.has("textPlacementVertical")) {
            TEXTPLACEMENTVERTICAL.valueOf(childObj.getString("textPlacementVertical"))
          } else {
            textPlacementVertical
          }
          basicMenuItem.textPlacementHorizontal = if (!horizontalOverriden &&
            childObj.has("textPlacementHorizontal")) {
            TEXTPLACEMENTHORIZONTAL.valueOf(
              childObj.getString("textPlacementHorizontal"))
          } else {
            textPlacementHorizontal
          }
          // Opacity and color combine into one text color that carries alpha. For example,
          // "#FF0000" with opacity 0.5 gives 0x7FFF0000.
          var textColorOpacity = textOpacity
          if (!overridesObj.has("textOpacity") && childObj.has("textOpacity")) {
            textColorOpacity = Utils.getInRange(0f, 1f, childObj.optDouble("textOpacity",
              textOpacity.toDouble()).toFloat())
          }
          var childTextColor = textColor
          if (!overridesObj.has("textColor") && childObj.has("textColor")) {
            childTextColor = Color.parseColor(childObj.getString("textColor"))
          }
          basicMenuItem.textColor = ColorUtils.setAlphaComponent(childTextColor,
            (textColorOpacity * 255).toInt())

          // There are three possible options here:
          // 1. the overrides are set: children's own text sizes are ignored.
          // 2. the overrides are not set, and children have their own defined.
          // 3. the overrides are not set, and the child does not have their own, so they use the global one (which could be textSize or textSize2).
          basicMenuItem.textSize = if (overridesObj.has("textSize2") ||
            overridesObj.has("textSize")) {
            // 1. use the override textSize if present.
            textSize
          } else if (childObj.has("textSize2")) {
            //2. use the child-specific and valid textSize
            ThemeHelper.dipToPixels((childObj.getInt("textSize2") * TEXTSIZE2_CORRECTION_FACTOR).toInt().toFloat())
          } else if (childObj.has("textSize")) {
            //2. use the child-specific and valid textSize
            val textSize2 = textSizes[childObj.getString("textSize")]
            if (textSize2 != null) getPixelSize(textSize2).toFloat() else textSize
          } else if (area.menuType === MENUTYPE.Stacked && textSize == -1f) {
            // default for stacked is based on featured state
            val stackedTileSize1 = basicMenuItem.stackedTileSize
            if (stackedTileSize1 === STACKEDTILESIZE.Feature ||
              stackedTileSize1 === STACKEDTILESIZE.FullHalfTall ||
              stackedTileSize1 === STACKEDTILESIZE.FullThirdTall) {
              getPixelSize(R.dimen.pagelayout_title_stacked_size_featured).toFloat()
            } else if (stackedTileSize1 === STACKEDTILESIZE.Full) {
              getPixelSize(R.dimen.pagelayout_title_stacked_size_full).toFloat()
            } else if (stackedTileSize1 === STACKEDTILESIZE.Half ||
              stackedTileSize1 === STACKEDTILESIZE.HalfSquare) {
              getPixelSize(R.dimen.pagelayout_title_stacked_size_half).toFloat()
            } else if (stackedTileSize1 === STACKEDTILESIZE.Third) {
              getPixelSize(R.dimen.pagelayout_title_stacked_size_third).toFloat()
            } else {
              textSize
            }
          } else {
            // 3. Use the default/override textSize aka thetextSize passed in.
            textSize
          }

          basicMenuItem.textWeight = if (!overridesObj.has("textWeight") && childObj.has("textWeight")) {
            MenuItem.TEXT_WEIGHT.parse(childObj.getString("textWeight"))
          } else {
            textWeight
          }
          // Follows the same rule as text color. A label opacity of 0 makes the label fully
          // transparent whatever its color.
          var labelCloloringOpacity = labelOpacity
          if (!overridesObj.has("labelOpacity") && childObj.has("labelOpacity")) {
            labelCloloringOpacity = Utils.getInRange(0f, 1f,
              childObj.optDouble("labelOpacity", labelOpacity.toDouble()).toFloat())
          }
          var childLabelColor = labelColor
          if (!overridesObj.has("labelColor") && childObj.has("labelColor")) {
            childLabelColor = Color.parseColor(childObj.getString("labelColor"))
          }
          basicMenuItem.labelColor = ColorUtils.setAlphaComponent(childLabelColor, (labelCloloringOpacity * 255).toInt())
          basicMenuItem.iconColor = if (!overridesObj.has("iconColor") && childObj.has("iconColor")) {
            Color.parseColor(childObj.getString("iconColor"))
          } else {
            mainDefaultIconColor
          }
          // An override flag replaces the item's own flag; without one, the item's flag falls back
          // to the menu default. This replaces any value decodeBasicMenuItem stored for the item.
          basicMenuItem.isUseExternalBrowser = if (overridesObj.has("useExtBrowserAndroid")) {
            useExternalBrowser
          } else {
            childObj.optBoolean("useExtBrowserAndroid", useExternalBrowser)
          }
          // Icon.decode receives "" when "icon" is missing.
          basicMenuItem.icon = Icon.decode(childObj.optString("icon"))
          basicMenuItem.shadowColor = if (!overridesObj.has("shadowColor") && childObj.has("shadowColor")) {
            Color.parseColor(childObj.getString("shadowColor"))
          } else {
            mainDefaultShadowColor
          }
          basicMenuItem.isTextSpacer = if (!overridesObj.has("isTextSpacer") &&
            childObj.has("isTextSpacer")) {
            childObj.getBoolean("isTextSpacer")
          } else {
            defaultSpacer
          }

          // Options data for the individual types
          val menuType1 = area.menuType
          // Drop shadow settings apply only to Stacked menus, and the shadow color is stored only
          // when the shadow is shown.
          if (menuType1 === MENUTYPE.Stacked) {
            basicMenuItem.isShowTextDropShadow = if (!overridesObj.has("showTextDropShadow") &&
              childObj.has("showTextDropShadow")) {
              childObj.getBoolean("showTextDropShadow")
            } else {
              showTextDropShadow
            }
            if (basicMenuItem.isShowTextDropShadow) {
              basicMenuItem.textDropShadowColor = if (!overridesObj.has("textDropShadowColor") &&
                childObj.has("textDropShadowColor")) {
                Color.parseColor(childObj.getString("textDropShadowColor"))
              } else {
                textDropShadowColor
              }
            }
          } else if (menuType1 === MENUTYPE.ListView) {
            // In a ListView, a spacer item becomes a centered, transparent, non-clickable row with
            // no icon, replacing the values resolved above.
            if (basicMenuItem.isTextSpacer) {
              basicMenuItem.textPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.Center
              basicMenuItem.backgroundColor = Color.TRANSPARENT
              basicMenuItem.gotoItemType = ClickTarget.GOTOITEMTYPE.None
              basicMenuItem.icon = null
            }
          } else if (menuType1 === MENUTYPE.FeaturedContent) {
            // FeaturedContent items carry text content and optional group display info.
            // "showTitle" and "showDate" are required when that info is present.
            basicMenuItem.setOnceContentText(
              childObj.optStringOrNull("textContent"))
            val featuredContentDisplayInfo = childObj.optJSONObject("featuredContentDisplayInfo")
            if (featuredContentDisplayInfo != null) {
              val groupInfo: MenuItemGroupInfo = MenuItemGroupInfo()
              basicMenuItem.groupInfo = groupInfo
              val groupType = GROUPTYPE.parse(featuredContentDisplayInfo.optString("displayType"))
              groupInfo.groupType = groupType
              groupInfo.isShowTitle = featuredContentDisplayInfo.getBoolean("showTitle")
              groupInfo.isShowDate = featuredContentDisplayInfo.getBoolean("showDate")
              if (groupType === MenuItemGroupInfo.GROUPTYPE.Cards) {
                val subArray = childObj.optJSONArray("children")
                if (subArray != null) {
                  // At most 25 cards are read.
                  val maxField = 25.coerceAtMost(subArray.length())
                  for (j in 0 until maxField) {
                    // Each card is a full menu item decoded with the menu-wide browser flag. Card
                    // area ids extend the parent's, for example ".../Items/PageView/4/Cards/0".
                    val subChild = subArray.getJSONObject(j)
                    val childAreaId = areaId + "/Cards/" + j
                    val child = this.decodeBasicMenuItem(area,
                      useExternalBrowser, subChild, childAreaId)
                    child.setOnceContentText(subChild.optStringOrNull("textContent"))
                    groupInfo.addChildren(child)
                  }
                }
              } else if (groupType === MenuItemGroupInfo.GROUPTYPE.Horizontal) {
                // areaId!! throws when the item has no area id. The limit and placeholder are
                // stored only when the linked area is a basic feed area, and the limit defaults to
                // 10 items.
                val linkedArea: AbstractArea? = church.getAreaById(basicMenuItem.areaId!!)

                //require this type of area
                if (linkedArea is AbstractBasicFeedArea<*>) {
                  val maxField = featuredContentDisplayInfo.optInt("maxItemsToDisplay", 10)
                  groupInfo.maxItemsToDisplay = maxField
                  groupInfo.placeholderImgUrl = featuredContentDisplayInfo.optString("placeholderImgUrl", null)
                }
              } else if (groupType === MenuItemGroupInfo.GROUPTYPE.Vertical) {
                // Vertical groups linked to a basic feed area show a fixed 3 items. For any other
                // linked area, maxItemsToDisplay stays as MenuItemGroupInfo sets it.
                val linkedArea: AbstractArea? = church.getAreaById(basicMenuItem.areaId!!)
                if (linkedArea is AbstractBasicFeedArea<*>) {
                  groupInfo.maxItemsToDisplay = 3
                }
              }
            }
          }

          // increment ordinal
          displayedOrdinal++

          //Add menu item
          items.add(basicMenuItem)
          i++
        }
        // updated!! throws when the date did not parse, which becomes an error result. The count
        // equals the number of enabled items.
        val resultsList: ListResult<MenuItem> = ListResult(items,
          updated!!, items.size)
        return Either.Right(resultsList)
      } catch (e: Exception) {
        Timber.w(e, "loadEntriesFromServer() Exception loading JSON")
        return Either.Left(ErrorResult("Error retrieving page data",
          e.localizedMessage))
      }
    }
    // Reached only when feedURL is null.
    return Either.Left(ErrorResult("Error retrieving page data",
      "No endpoint defined."))
  }

  /**
   * Every call returns an error; the whole menu arrives in loadInitial.
   */
  override suspend fun loadPage(area: PageLayoutArea,
                        page: Int): Either<ErrorResult, ListResult<MenuItem>> {
    return Either.Left(ErrorResult("Not supported",
      "This content type does not support pagination."))
  }

}
