package com.vallenor

import com.vallenor.area.FavoritesArea
import com.vallenor.area.SearchArea
import com.vallenor.area.SettingsArea
import com.vallenor.library.ChurchAreaBuilder
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.ShareUsArea
import com.vallenor.library.model.Church
import com.vallenor.util.ShortcutUtil
import org.w3c.dom.Element

class ContainerChurchAreaBuilder(application: ContainerApplication) : ChurchAreaBuilder<ContainerApplication>(application) {
    companion object {
        private const val DEBUG = false
    }

    /**
     * Create church area when [type] is not native.
     *
     * @param church a church associated to the area
     * @param type string identifying the type of the area
     * @param id string to uniquely identify this menu in it's level
     * @param areaElement area XML Dom element
     * @return a settings, about or search area, or else the area built by the default builder.
     */
    override fun buildArea(church: Church, type: String, id: String, areaElement: Element?): AbstractArea? {
        // "settings" and "about" share SettingsArea, which receives the type. Any other type
        // returns null and falls through to the default builder.
        val area: AbstractArea? = when (type) {
            "settings", "about" -> SettingsArea(church, type, id)
            "search" -> SearchArea(church, id)
            else -> null
        }
        return area ?: super.buildArea(church, type, id, areaElement)
    }

    /**
     * Override to adjust specific areas positions:
     * * Favorites after the More area (not when impersonating).
     * * [SearchArea] moved to the end, or added two positions after the More area if missing (not when impersonating).
     * * [ShareUsArea] moved to the end, or added two positions after the More area if missing.
     * * Favorites and Search areas removed when impersonating.
     *
     * @param church the church to fix areas for
     * @see ContainerApplication.setCurrentChurch
     */
    override fun fixChurchAreasIndex(church: Church) {
        super.fixChurchAreasIndex(church)
        // Add favorites area after the More area
        val application = application
        val moreIndex = church.getAreaIndexByType("more")
        // moreIndex is -1 without a More area. With More at 3, favorites goes to 4 and a missing
        // search or share goes to 5.
        if (moreIndex > -1 && !application.isChurchImpersonated()) {
            church.addArea(FavoritesArea.getInstance(church), moreIndex + 1)
        }
        // Add search area if missing, or move it to the end
        val searchArea = church.getAreaByType("search") as SearchArea?
        if (searchArea == null) {
            if (!application.isChurchImpersonated()) {
                // Without a More area, moreIndex + 2 is 1.
                church.addArea(SearchArea.newInstance(church, "search"), moreIndex + 2)
            }
        } else {
            church.moveArea(searchArea, -1)
        }
        // Add share area if missing, or move it to the end
        val shareUsArea = church.getAreaByType("share") as ShareUsArea?
        if (shareUsArea == null) {
            val newShareUsArea = ShareUsArea.newInstance(church)
            church.addArea(newShareUsArea, moreIndex + 2)
        } else {
            church.moveArea(shareUsArea, -1)
        }
        // Remove favorites and search areas when impersonating
        if (application.isChurchImpersonated()) {
            val favoritesArea = church.getAreaByType("favorites") as FavoritesArea?
            if (favoritesArea != null) {
                church.deleteArea(favoritesArea)
            }
            val currentSearchArea = church.getAreaByType("search") as SearchArea?
            if (currentSearchArea != null) {
                church.deleteArea(currentSearchArea)
            }
        }
    }

    /** Provide specific logic after succeeding to load a church  */
    override fun afterChurchUpdated(church: Church) {
        ShortcutUtil.updateOrCreateShortcut(LibApplication.getInstance(), church, null)
    }
}
