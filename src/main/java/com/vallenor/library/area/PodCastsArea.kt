package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.features.podcasts.PodCastDetailFragment
import com.vallenor.library.features.podcasts.PodCastsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.FeedRepository
import org.w3c.dom.Element

/**
 * A podcast feed. Its feed URL is the "url" attribute of the area in the church XML.
 */
class PodCastsArea(church: Church, id: String) :
    AbstractStylableFeedArea<PodCast, PodCastsFragment>(church, AREA_TYPE, id, null),
    AbstractFeedArea.ItemDetailFragmentProvider<PodCastDetailFragment> {

    /** Whether the list hides the date of each podcast (the area's hideDate attribute). */
    var isHideDate: Boolean = false
        private set

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        isHideDate = e.getAttribute("hideDate").toBoolean()
    }

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast> =
        Repository as FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>

    private object Repository : AbstractXMLFeedRepository<PodCastsArea, PodCast>() {
        override fun buildEntryFromXML(church: Church?, e: Element?): PodCast = PodCast(church)
    }

    override fun getFragment(): PodCastsFragment = PodCastsFragment.newInstance(arguments)

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PodCastDetailFragment> =
        object : AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
            override fun getFragment(): PodCastDetailFragment = PodCastDetailFragment.newInstance(args)
        }

    companion object {
        const val AREA_TYPE = "podcast"
    }
}
