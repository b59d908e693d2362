/*
 * Defines an area that opens FavoritesActivity, passing the area's arguments plus any extras
 * given. Extras are added second, so they win on a shared key. The area never reports itself as
 * shown in the more menu. getInstance builds an area whose id is the area type, with a localised
 * title and an icon.
 */
package com.vallenor.area

import android.content.Intent
import android.os.Bundle

import com.vallenor.FavoritesActivity
import com.vallenor.R
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church

class FavoritesArea(church: Church, id: String) :
    AbstractArea(church, AREA_TYPE, id) {

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        val intent = Intent(activity, FavoritesActivity::class.java)
        intent.putExtras(arguments)
        if (extras != null) {
            intent.putExtras(extras)
        }
        activity.startActivity(intent)

        return true
    }

    /**
     * Always false, whatever was assigned.
     */
    override var isShowInMoreMenu: Boolean
        get() = false
        set(value) {
            // The value reaches the base class, but this class's getter never reads it back.
            super.isShowInMoreMenu = value
        }

    companion object {
        const val AREA_TYPE = "favorites"

        private const val AREA_ICON_ID = 0xf005

            fun getInstance(church: Church): FavoritesArea {
                // The id is always the type string, so every area built here has the same id.
                val area = FavoritesArea(church, AREA_TYPE)
                area.title = LibApplication.getInstance().getString(R.string.menu_favourites)
                area.setFAIcon(AREA_ICON_ID)
                // This has no effect on the getter, which returns false regardless.
                area.isShowInMoreMenu = false

                return area
            }
    }
}
