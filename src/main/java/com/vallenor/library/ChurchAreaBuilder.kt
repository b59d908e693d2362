/*
 * Turns area definitions into AbstractArea objects, then tidies a church's area list after
 * loading. buildArea picks an area class from a type string, and for podcasts and links also from
 * attributes of the XML element. It returns null for unknown types, and for "give" when giving is
 * disabled. cleanUpChurchAfterLoad runs two passes in order. fixChurchAreasIndex makes sure a
 * "more" area exists, positions it, and adds the system areas. fixMoreAreasVisibility then splits
 * the areas between the menu and the more list and sets isFirstLevelMenu from the final order.
 * Subclasses can override buildArea, the index pass and the two empty hooks.
 */
package com.vallenor.library

import com.vallenor.library.area.AboutUsArea
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.area.BibleArea
import com.vallenor.library.area.BlogsArea
import com.vallenor.library.area.EventsArea
import com.vallenor.library.area.GivingArea
import com.vallenor.library.area.GivingHistoryArea
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.HomeArea
import com.vallenor.library.area.LinkArea
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.area.MoreArea
import com.vallenor.library.area.MultiCampusArea
import com.vallenor.library.area.NotesArea
import com.vallenor.library.area.NotificationsGroupsDialogArea
import com.vallenor.library.area.NotificationsSettingsArea
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.area.PageViewArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.area.PhotosArea
import com.vallenor.library.area.PodCastsArea
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.area.SermonSeriesListArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.area.SettingsArea
import com.vallenor.library.area.ShareUsArea
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.area.VideosArea
import com.vallenor.library.features.settings.SettingsFragment
import com.vallenor.library.model.Church
import org.w3c.dom.Element

/**
 * The application is kept for subclasses; none of the methods shown here read it.
 */
open class ChurchAreaBuilder<A : LibApplication>(protected val application: A) {
    /**
     * Passes index straight to Church.addArea; the default -1 is the same value the cleanup pass
     * uses for the system areas it adds.
     */
    fun addAreaToChurch(church: Church, area: AbstractArea, index: Int = -1) {
        church.addArea(area, index)
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    open fun afterChurchUpdated(church: Church) {
    }

    /**
     * Returns null for any type it does not recognize, so callers must be ready to skip the area.
     * A podcast needs a non-null areaElement because of the !! below, while link and pageview also
     * work without one.
     */
    open fun buildArea(church: Church, type: String, id: String, areaElement: Element?): AbstractArea? {
        var replaceWithType: String?
        if (type == "home") {
            return HomeArea(church, id)
        }
        if (type == "event") {
            return EventsArea(church, id)
        }
        val isPodcast = type == "podcast"
        var area: SermonSeriesListArea? = null
        if (isPodcast) {
            // Both attributes must match exactly and case-sensitively. Any other combination,
            // including absent attributes, falls back to PodCastsArea.
            replaceWithType = areaElement!!.getAttribute("replaceWithType")
            val feedDisplayType = areaElement.getAttribute("feedDisplayType")
            if (replaceWithType == "appfeed" && feedDisplayType == "Series") {
                area = SermonSeriesListArea(church, id)
            }
            return area ?: PodCastsArea(church, id)
        } else if (type == "prayerwall") {
            return PrayerWallArea(church, id)
        } else {
            if (type == "blog") {
                return BlogsArea(church, id)
            }
            if (type == "video") {
                return VideosArea(church, id)
            }
            if (type == "photoalbum") {
                return PhotosArea(church, id)
            }
            if (type == "alert") {
                return AlertsArea(church, id)
            }
            // Instagram, facebook and twitter always become a LinkArea; the nested branch handles
            // every other type.
            return if (type != "instagram" && type != "facebook" && type != "twitter") {
                if (type != "link" && type != "pageview") {
                    if (type == "give") {
                        // A give area is dropped entirely when giving is disabled, which is the
                        // same rule isValidArea applies.
                        if (!church.isDisableGive) {
                            LinkArea(church, type, id)
                        } else null
                    } else if (type == "settings" || type == "about") {
                        SettingsArea<SettingsFragment>(church, type, id)
                    } else if (type == "aboutus") {
                        AboutUsArea(church, id)
                    } else if (type == "more") {
                        MoreArea(church, id)
                    } else if (type == "services") {
                        ServicesArea(church, id)
                    } else if (type == "multicampus") {
                        MultiCampusArea(church, type, id)
                    } else if (type == "bible2") {
                        BibleArea(church, id)
                    } else if (type == "pagelayout") {
                        PageLayoutArea(church, id)
                    } else if (type == "notedoc") {
                        NotesArea(church, id)
                    } else if (type == "livestream") {
                        LiveStreamVideoArea(church, id)
                    } else if (type == "share") {
                        ShareUsArea(church, id)
                    } else {
                        // Any type not listed in this chain yields null.
                        if (type == "peoplegroups") PeopleGroupsArea(church, id) else null
                    }
                } else {
                    // Example: type pageview with extBrowserLink_Android="true" becomes a
                    // LinkArea. Type link whose URL checkUseExternalBrowser rejects, with no
                    // Android flag, becomes a PageViewArea.
                    if (areaElement != null) {
                        val attribute = areaElement.getAttribute("url")
                        // A pageview never consults checkUseExternalBrowser, so without the
                        // Android flag it always stays a PageViewArea.
                        var useExternalBrowser =
                            type == "link" && LinkArea.checkUseExternalBrowser(
                                attribute,
                                null,
                                church
                            )
                        // An explicit Android flag overrides the URL based decision
                        if (areaElement.hasAttribute("extBrowserLink_Android")) {
                            // toBoolean is true only for "true" in any letter case, so any other
                            // value forces the in-app PageViewArea.
                            useExternalBrowser =
                                areaElement.getAttribute("extBrowserLink_Android").toBoolean()
                        }
                        if (useExternalBrowser) {
                            LinkArea(church, type, id)
                        } else PageViewArea(church, id)
                    } else if (type == "link") {
                        LinkArea(church, type, id)
                    } else {
                        PageViewArea(church, id)
                    }
                }
            } else {
                LinkArea(church, type, id)
            }
        }
    }

    /**
     * The order matters. The index pass guarantees a "more" area and places it; the visibility
     * pass then counts menu slots relative to it and may delete it again.
     */
    fun cleanUpChurchAfterLoad(church: Church) {
        fixChurchAreasIndex(church)
        fixMoreAreasVisibility(church)
    }

    open fun configureChurchAfterCreation(church: Church) {
    }

    open fun fixChurchAreasIndex(church: Church) {
        var moreArea: AbstractArea? = church.getAreaByType("more")
        if (moreArea != null) {
            if (church.getAreaIndexByType("more") != moreArea.originalIndex) {
                church.moveArea(moreArea, moreArea.originalIndex)
            }
        } else {
            // Example: with 3 areas the default more area goes to index 3, and with 7 areas to
            // index 4, so it never lands past the fifth slot.
            moreArea = MoreArea.getDefault(church)
            church.addArea(
                moreArea,
                Math.min(4.0, church.areas.size.toDouble()).toInt()
            )
        }
        // The as cast throws if an area of type multicampus is not a MultiCampusArea.
        val multiCampusArea = church.getAreaByType("multicampus") as MultiCampusArea?
        if (multiCampusArea != null) {
            val multiCampusIndex = church.getAreaIndexByType("multicampus")
            val moreIndex = church.getAreaIndexByType("more")
            // Multicampus in the first four slots stays put; otherwise it goes right after "more",
            // or to -1 when "more" is not found.
            if (multiCampusIndex <= 3) {
                church.moveArea(multiCampusArea, multiCampusIndex)
            } else if (moreArea == null || moreIndex <= -1) {
                church.moveArea(multiCampusArea, -1)
            } else {
                church.moveArea(multiCampusArea, moreIndex + 1)
            }
        }
        // These three are added on every call, without first checking whether they already exist.
        church.addArea(NotificationsSettingsArea(church), -1)
        church.addArea(NotificationsGroupsDialogArea(church), -1)
        church.addArea(UserProfileArea(church), -1)
        var area: AbstractArea? = church.getAreaByType("giving")
        // Giving and giving history are added only when no "giving" area exists and
        // isGivingCyvaroURL accepts the church's giving URL.
        if (area == null && GivingArea.isGivingCyvaroURL(GivingArea.getGivingCyvaroUrl(church))) {
            church.addArea(GivingArea(church), -1)
            church.addArea(GivingHistoryArea(church), -1)
        }
        // Missing people groups, chats and share areas are added with all visibility flags false,
        // so fixMoreAreasVisibility keeps them out of both the menu and the more list.
        area = church.getAreaByType("peoplegroups")
        if (area == null) {
            area = PeopleGroupsArea(church, "peoplegroups")
            area.isShowInMoreList = false
            area.isFirstLevelMenu = false
            area.isShowInMoreMenu = false
            church.addArea(area, -1)
        }
        area = church.getAreaByType("chats")
        if (area == null) {
            area = GroupsChatsArea(church, "chats")
            area.isShowInMoreList = false
            area.isFirstLevelMenu = false
            area.isShowInMoreMenu = false
            church.addArea(area, -1)
        }
        area = church.getAreaByType("share")
        if (area == null) {
            area = ShareUsArea(church, "share")
            area.isShowInMoreList = false
            area.isFirstLevelMenu = false
            area.isShowInMoreMenu = false
            church.addArea(area, -1)
        }
    }

    /**
     * Assigns menu slots in list order. Up to four areas get a slot before more is seen and up to
     * five after, with more itself taking one. Example: Home, A, B, C, More, D, E puts Home
     * through C plus More in the menu and D, E in the more list. Home, More, A, B, C, D leaves D
     * alone in the more list, so More is deleted and D joins the menu.
     */
    protected fun fixMoreAreasVisibility(church: Church) {
        var moreListCount = 0
        var menuCount = 0
        var moreArea: AbstractArea? = null
        var lastMoreListArea: AbstractArea? = null
        for (area in church.areas) {
            // Areas with neither flag set stay hidden and take no slot; home areas always pass
            // this check.
            if (!area.isHomeArea && !area.isShowInMoreMenu && !area.isShowInMoreList && area !is MoreArea) {
                area.isShowInMoreList = false
                continue
            }
            if (area is MoreArea) {
                area.isShowInMoreMenu = true
                area.isShowInMoreList = false
                menuCount++
                moreArea = area
                continue
            }
            // The menu holds four entries before the "more" area is seen, five once it is
            if (menuCount < 4 && moreArea == null || menuCount < 5 && moreArea != null && area !is MultiCampusArea) {
                menuCount++
                area.isShowInMoreMenu = true
                area.isShowInMoreList = false
                continue
            }
            // Reached when the slots are full, or for a MultiCampusArea after more;
            // lastMoreListArea ends as the last area that reached here.
            moreListCount++
            area.isShowInMoreMenu = false
            area.isShowInMoreList = true
            lastMoreListArea = area
        }
        if (moreArea != null) {
            // With two or more extra areas the more area stays, and every menu area behind it is
            // pulled in front of it.
            if (moreListCount >= 2) {
                // Move the menu areas that follow the "more" area in front of it
                val moreIndex = church.areas.indexOf(moreArea)
                var moved = 0
                var offset = 1
                var next: AbstractArea?
                do {
                    val nextIndex = moreIndex + offset
                    if (nextIndex < church.areas.size) {
                        next = church.areas[nextIndex]
                        if (next.isShowInMoreMenu) {
                            // Each moved area lands at moreIndex+moved, so the moved areas keep
                            // their relative order. The loop ends once nextIndex runs past the end
                            // of the list.
                            church.moveArea(next, moreIndex + moved)
                            offset++
                            moved++
                        } else {
                            offset++
                        }
                    } else {
                        next = null
                    }
                } while (next != null && offset < church.areas.size)
            } else {
                // A single extra area takes the place of the "more" area
                church.deleteArea(moreArea)
                // lastMoreListArea is null when the more list was empty, and then nothing is
                // promoted.
                if (lastMoreListArea != null) {
                    lastMoreListArea.isShowInMoreMenu = true
                    lastMoreListArea.isShowInMoreList = false
                }
            }
        }
        // Only home or menu areas placed before the MoreArea become first-level. The MoreArea
        // itself counts, because beforeMore flips after it. When more was deleted, every home or
        // menu area qualifies.
        var beforeMore = true
        for (area in church.areas) {
            area.isFirstLevelMenu = beforeMore && (area.isHomeArea || area.isShowInMoreMenu)
            if (area is MoreArea) {
                beforeMore = false
            }
        }
    }

    /**
     * Same give rule as buildArea: the only invalid case is a give area of a church with giving
     * disabled.
     */
    public fun isValidArea(church:Church, area:AbstractArea):Boolean{
        return "give" != area.type || !church.isDisableGive
    }


    companion object {
        private const val DEBUG = false
    }
}
