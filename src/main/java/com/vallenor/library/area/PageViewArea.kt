/*
 * Describes an area that shows one URL in a PageViewFragment. linkUrl is filled either from the
 * XML url attribute or through setFakeAreaData, and arguments adds it to the base bundle given to
 * each new fragment.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.features.PageViewFragment
import com.vallenor.library.model.Church
import org.w3c.dom.Element

/**
 * A null church or id throws at the non-null assertions before the base class is built.
 */
class PageViewArea(church: Church?, id: String?) : AbstractArea(church!!, AREA_TYPE, id!!),
    AbstractArea.FragmentProviderArea<PageViewFragment> {

    var linkUrl: String? = null
        private set

    override val arguments: Bundle
        get() {
            // linkUrl is read each time arguments is read, so a later setFakeAreaData call affects
            // fragments created afterwards.
            val args = super.arguments
            args.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", linkUrl)
            return args
        }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        linkUrl = e.getAttribute("url")
    }

    fun setFakeAreaData(linkUrl: String?) {
        this.linkUrl = linkUrl
    }

    override fun getFragment(): PageViewFragment {
        val fragment = PageViewFragment()
        fragment.arguments = arguments
        return fragment
    }

    companion object {
        const val AREA_TYPE = "pageview"
    }
}
