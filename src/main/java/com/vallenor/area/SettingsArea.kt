/*
 * Links the library settings area to the app's SettingsFragment. Each getFragment call builds a
 * new fragment carrying this area's arguments.
 */
package com.vallenor.area

import com.vallenor.features.settings.SettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.area.SettingsArea as AbstractSettingsArea

class SettingsArea(church: Church?, area: String, id: String) :
    AbstractSettingsArea<SettingsFragment>(church, area, id) {

    override fun getFragment(): SettingsFragment {
        val frag = SettingsFragment()
        frag.arguments = arguments
        return frag
    }
}
