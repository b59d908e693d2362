/*
 * Feeds a church's podcasts in the list or grid style read from the area's XML, plus a hideDate
 * flag. The entries are decoded by one shared XML repository. It lets the base decoder fill each
 * podcast and then reads the author's name and e-mail. The list fragment uses the area's
 * arguments, and the detail provider builds a podcast detail fragment from the arguments passed to
 * it.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.features.podcasts.PodCastDetailFragment
import com.vallenor.library.features.podcasts.PodCastsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * A podcast feed. Its feed URL is the "url" attribute of the area in the church XML.
 */
class PodCastsArea(church: Church, id: String) :
    AbstractStylableFeedArea<PodCast, PodCastsFragment>(church, AREA_TYPE, id, null),
    AbstractFeedArea.ItemDetailFragmentProvider<PodCastDetailFragment> {

    /** Whether the list hides the date of each podcast (the area's hideDate attribute). */
    var isHideDate: Boolean = false
        private set

    /**
     * Style attributes are read by the base classes first, then hideDate.
     */
    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // Only "true", in any case, hides the date; any other value or a missing attribute shows
        // it.
        isHideDate = e.getAttribute("hideDate").toBoolean()
    }

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast> =
        Repository as FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>

    /**
     * A single object serves every podcast area; it keeps no state of its own.
     */
    private object Repository : AbstractXMLFeedRepository<PodCastsArea, PodCast>() {
        // Gives an empty podcast for the church, which the base decoder then fills from the
        // element.
        override fun buildEntryFromXML(church: Church?, e: Element?): PodCast = PodCast(church)

        override fun decodeRecentEntryFromXML(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
            // A null result from the base decoder is passed back unchanged, with no author read.
            val podCast = super.decodeRecentEntryFromXML(entry, church, e, baseUrl, useIgnore) as PodCast?
            if (podCast != null) {
                // The author's name and e-mail are read from the direct <author> child, as the blogs and videos do.
                val nodes = e.childNodes
                // Only direct children are checked. With several author children, each one found
                // overwrites the values set by the one before.
                for (i in 0 until nodes.length) {
                    val node = nodes.item(i)
                    if (node.nodeType == Node.ELEMENT_NODE && (node as Element).tagName == "author") {
                        val name = node.getElementsByTagName("name")
                        // Only the first name element inside the author is used, searched at any
                        // depth below it.
                        if (name.length > 0) podCast.authorName = XMLUtils.getFromXML(name.item(0).textContent)
                        val email = node.getElementsByTagName("email")
                        if (email.length > 0) podCast.authorEmail = XMLUtils.getFromXML(email.item(0).textContent)
                    }
                }
            }
            return podCast
        }
    }

    override fun getFragment(): PodCastsFragment = PodCastsFragment.newInstance(arguments)

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PodCastDetailFragment> =
        object : AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
            // The detail fragment is built only when getFragment is called, from the args captured
            // when the provider was made.
            override fun getFragment(): PodCastDetailFragment = PodCastDetailFragment.newInstance(args)
        }

    companion object {
        const val AREA_TYPE = "podcast"
    }
}
