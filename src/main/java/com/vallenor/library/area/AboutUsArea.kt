/*
 * Defines the "aboutus" area, which builds an AboutUsFragment carrying this area's church and area
 * ids as arguments. It also holds four shared Font Awesome icons.
 */
package com.vallenor.library.area

import com.vallenor.library.features.AboutUsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

/**
 * Both constructor arguments are non-null-asserted, so passing null for either one throws a
 * NullPointerException during construction.
 */
class AboutUsArea(church: Church?, id: String?) : AbstractArea(church!!, AREA_TYPE, id!!), AbstractArea.FragmentProviderArea<AboutUsFragment> {


    /**
     * Each call returns a new fragment with a freshly built arguments Bundle.
     */
    override fun getFragment():
        AboutUsFragment = AboutUsFragment().apply { arguments = this@AboutUsArea.arguments }

    companion object {

        const val AREA_TYPE = "aboutus"

        val CALL_US_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf095)
        val EMAIL_US_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0e0)
        val VISIT_WEBSITE_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf108)
        val DIRECTION_AREA_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf041)
    }
}
