package com.vallenor.library.area

import com.vallenor.library.R
import com.vallenor.library.features.MoreFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

/**
 * church and id are dereferenced with !!, so null for either throws at construction.
 */
class MoreArea(church: Church?, id: String?) : AbstractArea(church!!, AREA_TYPE, id!!),
        AbstractArea.FragmentProviderArea<MoreFragment> {

    /** Return an instance of the MoreFragment.
     *
     * @return FragmentProviderArea instance.
     */
    override fun getFragment(): MoreFragment = MoreFragment.newInstance(arguments)

    /**
     * Always shown in the More menu, whatever value the setter stored.
     */
    override var isShowInMoreMenu: Boolean
        get() = true
        set(value) {
            super.isShowInMoreMenu = value
        }

    companion object {

        /**
         * More Area  identifier.
         */
        const val AREA_TYPE = "more"

        /** Code of the icon to use to create instances of this area.
         */
        private const val ICON_CODE = "fa:f0c9"

        /** Get a default instance of this area.
         *
         * @param church church which will this area be part of.
         * @return default instance of this area.
         */
        fun getDefault(church: Church): MoreArea {
            // The area type is also used as the id of the default instance.
            val area = MoreArea(church, AREA_TYPE)
            area.title = church.context.getString(R.string.menu_more)
            area.icon = Icon.decode(ICON_CODE)
            return area
        }
    }
}
