/*
 * Describes a page-layout area whose feed items are MenuItem values, loaded from a church-specific
 * default URL and shown in a PageLayoutFragment. Layout settings such as the menu type, list
 * style, colour, margin and banners sit in mutable fields that start at fixed defaults. The three
 * nested enums turn stored names into constants and fall back to a default for a null or unknown
 * name. Each fragment request builds a new fragment from the area's current arguments.
 */
package com.vallenor.library.area

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.pagelayout.PageLayoutFragment
import com.vallenor.library.features.pagelayout.PageLayoutRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.MenuItem
import com.vallenor.library.repository.FeedRepository

/**
 * The base feed URL comes from a string resource formatted with the church id, so each church gets
 * its own default address.
 */
class PageLayoutArea(church: Church, id: String) :
    AbstractFeedArea<MenuItem, PageLayoutFragment>(
        church, AREA_TYPE, id,
        LibApplication.instance.getString(R.string.default_church_blogs_url, church.id)
    ),
    AbstractArea.FabAwareArea {

    enum class MENUTYPE {
        None, Stacked, Square, Thumbnail, ListView, FeaturedContent;

        companion object {
            /**
             * A null name fails at the non-null assertion and an unknown one fails in valueOf;
             * both exceptions are swallowed. For example, "Square" gives Square, but "square" or
             * null gives None, because valueOf is case-sensitive.
             */
            fun parse(name: String?): MENUTYPE {
                try {
                    return valueOf(name!!)
                } catch (e: Exception) {
                }

                // missing or unknown names fall back to the default
                return None
            }
        }
    }

    //for listview menutype
    enum class LISTVIEWTYPE {
        Normal, ButtonStyle;

        companion object {
            /**
             * The fallback here is ButtonStyle, not the first constant Normal, so null or "normal"
             * gives ButtonStyle.
             */
            fun parse(name: String?): LISTVIEWTYPE {
                try {
                    return valueOf(name!!)
                } catch (e: Exception) {
                }

                // missing or unknown names fall back to the default
                return ButtonStyle
            }
        }
    }

    enum class PAGEHEADERTYPE {
        Single, SplitPane, Slider;

        companion object {
            /**
             * Parsing matches exactly, so "Slider" gives Slider and "slider" or null gives Single.
             */
            fun parse(name: String?): PAGEHEADERTYPE {
                try {
                    return valueOf(name!!)
                } catch (e: Exception) {
                }

                // missing or unknown names fall back to the default
                return Single
            }
        }
    }

    /**
     * Each read returns the same PageLayoutRepository value, cast unchecked to the generic
     * repository type the base feed area expects.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<MenuItem>, MenuItem>
        get() = PageLayoutRepository as FeedRepository<AbstractBasicFeedArea<MenuItem>, MenuItem>

    var menuType = MENUTYPE.None
    var backgroundScreenColor: Int = 0
    var margin: Int = 0
    override var isShowFloatingGiveButton: Boolean = false
    override var navBarLogoURL: String? = null

    var isDoNotDisplayIcons: Boolean = false
    /**
     * This stays null until assigned, so unlike LISTVIEWTYPE.parse it does not default to
     * ButtonStyle.
     */
    var listViewType: LISTVIEWTYPE? = null
    var banners: List<MenuItem> = emptyList<MenuItem>()

    override fun hasFragment(): Boolean {
        return true
    }

    /**
     * A fresh fragment is created on every call, so it carries whatever arguments hold at that
     * moment.
     */
    override fun getFragment(): PageLayoutFragment? {
        return PageLayoutFragment.newInstance(arguments)

    }

    companion object {
        const val AREA_TYPE = "pagelayout"
    }
}
