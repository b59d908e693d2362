package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.features.blogs.BlogFragment
import com.vallenor.library.features.blogs.BlogsRepository
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import org.w3c.dom.Element

/**
 * Entries are read from BlogsRepository, and the default feed URL is a string resource formatted
 * with the church id.
 */
class BlogsArea(church: Church, id: String?) : AbstractStylableFeedArea<BlogEntry, BlogFragment>(church, AREA_TYPE, id!!, LibApplication.instance.getString(R.string.default_church_blogs_url, church.id)) {
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<BlogEntry>, BlogEntry> =
        BlogsRepository as FeedRepository<AbstractBasicFeedArea<BlogEntry>, BlogEntry>

    /**
     * Should the date be hidden on the UI?
     */
    var isHideDate: Boolean = false
        private set

    override fun getFragment() = BlogFragment().apply {
        arguments = this@BlogsArea.arguments
    }

    override fun hasFragment(): Boolean {
        return true
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        // toBoolean is true only for "true" in any letter case, so any other value, including a
        // missing attribute, gives false.
        this.isHideDate = (e.getAttribute("hideDate")).toBoolean()
    }

    /**
     * Stats logging runs first, so a null entry is logged before the !! below throws.
     */
    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(activity: T, entry: BlogEntry?, extraArgs: Bundle?) {
        Stats.logItem(activity.getChurch(), this, entry)

        val extras = Bundle()
        extras.putString("com.vallenor.XTRA_ENTRY_ID", entry!!.id)
        // Navigation goes through the activity using the entry's own URL and area id, with this
        // area passed as the source.
        activity.goUrl(entry.gotoUrl, entry.areaId, this@BlogsArea)
    }

    companion object {
        const val AREA_TYPE: String = "blog"
        private const val DEBUG = false
    }
}
