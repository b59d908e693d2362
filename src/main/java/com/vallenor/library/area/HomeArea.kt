/*
 * Defines the home area, whose feed of RecentEntry items loads from a URL built from a string
 * resource and the church id, through the shared NewsFeedRepository, and is shown in a
 * NewsFeedFragment. It also answers for the details, contact and services home types through its
 * alias list. Its banner and floating give button follow the church's own settings.
 */
package com.vallenor.library.area

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.newsfeed.NewsFeedFragment
import com.vallenor.library.features.newsfeed.NewsFeedRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.FeedRepository

/**
 * A null id fails here with a NullPointerException.
 */
class HomeArea(church: Church, id: String?) : AbstractFeedArea<RecentEntry, NewsFeedFragment>(
    church, AREA_TYPE, id!!,
    LibApplication.instance.getString(R.string.default_church_recent_url, church.id)
), AbstractArea.FabAwareArea {

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<RecentEntry>, RecentEntry> =
        NewsFeedRepository as FeedRepository<AbstractBasicFeedArea<RecentEntry>, RecentEntry>

    init {
        title = "Home"
        longTitle = "Home"

        icon = Icon(Icon.TYPE.IMAGE, R.drawable.ic_more_home)
    }

    /**
     * Areas of these three types are served by this home area instead of separate ones.
     */
    override val areaTypeAlias = arrayOf(DETAILS_AREA_TYPE, CONTACT_AREA_TYPE, SERVICES_AREA_TYPE)

    /**
     * Always reads the church banner, so a value assigned to bannerURL is never returned here.
     */
    override var bannerURL: String?
        get() = church.bannerURL
        set(bannerURL) {
            super.bannerURL = bannerURL
        }

    override fun hasFragment(): Boolean = true

    override fun getFragment() = NewsFeedFragment.newInstance(arguments)

    /**
     * Reads the church setting on each access, so later changes to the church show up without
     * rebuilding the area.
     */
    override val isShowFloatingGiveButton: Boolean
        get() = church.isShowFloatingGiveButton

    companion object {
        const val AREA_TYPE = "home"
        const val DETAILS_AREA_TYPE = "home-details"
        const val CONTACT_AREA_TYPE = "home-contact"
        const val SERVICES_AREA_TYPE = "home-services"
    }
}
