/*
 * Fills a bottom navigation bar from the current church's first-level areas, using at most five
 * buttons and hiding the rest. Two maps link areas to menu items and back, and they are refilled
 * whenever the church is set or refreshed. Button taps go to the activity's
 * selectFirstLevelAreaFromBottom. highlightArea lets the activity mark the button for the area
 * being shown, going up to its first-level area through NavigationManager when that area has no
 * button. previouslySelectedMenuItem holds the checked button, so programmatic selections are not
 * passed back to the activity.
 */
package com.vallenor.library.navigation

import android.view.MenuItem
import android.view.View
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

/**
 * Handles clicks on the bottom navigation buttons and keeps the selected button in sync with the current area.
 */
class BottomMenuHelper(private val owner: ChurchActivity,
                       private val navigationManager: NavigationManager) : NavigationBarView.OnItemSelectedListener,
    NavigationBarView.OnItemReselectedListener {
    private val mBottomNavigationView: BottomNavigationView
    private val areasItems: MutableMap<AbstractArea, MenuItem?>
    /**
     * A church that differs by equals rebinds listeners, rebuilds the items and sets the title;
     * assigning an equal church only refreshes the items and colors.
     */
    var church: Church? = null
        get() = field
        set(value) {
            if (field != value) {
                field = value
                internalSetChurch()
            } else internalRefreshChurch()
        }
    private val itemsAreas: MutableMap<MenuItem, AbstractArea?>
    /**
     * Keeps church order: for areas A, B, C, D, E, F and G, where only B is not first-level, the
     * result is A, C, D, E and F.
     */
    private fun getAreas(church: Church): List<AbstractArea> {
        val aas: MutableList<AbstractArea> = ArrayList()
        // Only the first five first-level areas get a button
        for (a in church.areas) {
            if (!a.isFirstLevelMenu) continue
            aas.add(a)
            if (aas.size == 5) break
        }
        return aas
    }

    /**
     * Refreshes the menu items and colors from the current church.
     */
    private fun internalRefreshChurch() {
        val church = church
        if (null != church) {
            mBottomNavigationView.setBackgroundColor(church.tabBarBackgroundColor)
            mBottomNavigationView.itemTextColor = church.tabBarTextColorSelector
            mBottomNavigationView.itemIconTintList = church.tabBarTextColorSelector
            val menu = mBottomNavigationView.menu
            areasItems.clear()
            val areas = getAreas(church)
            var i = 0
            // Stays true only if every filled item ends up with an empty title, and then labels
            // are turned off.
            var allTitlesMissing = true
            for (area in areas) {
                // Relies on the menu resource holding at least as many items as getAreas can
                // return.
                val item = menu.getItem(i++)
                val trimmedTitle = area.title!!.trim { it <= ' ' }
                item.title = trimmedTitle
                val icon = area.icon
                item.icon = icon!!.getDrawable(Icon.SIZE.MENU_ITEM, church.tabBarIconColor)
                item.isVisible = true
                areasItems[area] = item
                itemsAreas[item] = area
                if (allTitlesMissing) allTitlesMissing = item.title.isNullOrEmpty()
            }
            // Hides every item after the filled ones, e.g. items 3 and 4 when three areas fill a
            // five-item menu.
            i = areas.size
            val length = menu.size()
            while (i < length) {
                menu.getItem(i).isVisible = false
                i++
            }
            if (allTitlesMissing) mBottomNavigationView.labelVisibilityMode =
                NavigationBarView.LABEL_VISIBILITY_UNLABELED
            // Prefers the activity's currentArea and falls back to the area at currentAreaIndex,
            // where -1 means none.
            val currentAreaIndex = owner.currentAreaIndex
            if (null != owner.currentArea) {
                highlightArea(owner.currentArea!!)
            } else if (currentAreaIndex != -1) highlightArea(church.areas[currentAreaIndex])
        }
    }

    /**
     * Called when the church changes.
     */
    private fun internalSetChurch() {
        // Cleared so the first selection for the new church is not skipped as a repeat.
        previouslySelectedMenuItem = null
        val church = church
        if (null != church) {
            mBottomNavigationView.setOnItemSelectedListener(this)
            mBottomNavigationView.setOnItemReselectedListener(this)
            internalRefreshChurch()
            owner.setTitle(church.homeArea)
        }
    }

    private var previouslySelectedMenuItem: MenuItem? = null
    /**
     * True for areas that supply a fragment (optional providers only when they have one) and for
     * web URL targets opened inside the app; all other areas are not highlighted.
     */
    private fun isHighlable(area: AbstractArea?): Boolean {
        if (area is AbstractArea.OptionalFragmentProviderArea) return (area as AbstractArea.OptionalFragmentProviderArea).hasFragment()
        if (area is AbstractArea.FragmentProviderArea) return true
        if (area is ClickTarget) {
            val b = area as ClickTarget
            if (b.gotoItemType == ClickTarget.GOTOITEMTYPE.WebUrl && !b.isUseExternalBrowser) return true
        }
        return false
    }

    /**
     * Selects nothing if the parent lookup fails, returns the same area, gives an area that cannot
     * be highlighted, or gives an area with no button.
     */
    private fun selectButtonArea(selectedArea: AbstractArea) {
        // Makes group 0 checkable with exclusive checking, so only one button stays checked.
        mBottomNavigationView.menu.setGroupCheckable(0, true, true)
        var tobeSelectedItem = areasItems[selectedArea]
        if (null == tobeSelectedItem) {
            val id = navigationManager.getFirstLevelForThis(selectedArea.id)
            val area = church?.getAreaById(id)
            if (null == area || selectedArea == area) return
            if ((isHighlable(area))) {
                tobeSelectedItem = areasItems[area]
                if (null == tobeSelectedItem) return
            } else return
        }
        if (previouslySelectedMenuItem != tobeSelectedItem) {
            // This is recorded before selectedItemId is set, because setting it fires
            // onNavigationItemSelected, which then returns early instead of calling the activity
            // again.
            previouslySelectedMenuItem = tobeSelectedItem
            if (mBottomNavigationView.selectedItemId != tobeSelectedItem.itemId) mBottomNavigationView.selectedItemId =
                tobeSelectedItem.itemId
        }
    }

    fun highlightArea(area: AbstractArea) {
        // Does nothing until the navigation manager has a current first-level area.
        if (null == navigationManager.currentFirstLevel) return
        if (isHighlable((area))) selectButtonArea(area)
    }

    override fun onNavigationItemReselected(menuItem: MenuItem) {
        // The !! requires that every tapped item was registered in itemsAreas by
        // internalRefreshChurch.
        owner.selectFirstLevelAreaFromBottom((itemsAreas[menuItem])!!, null)
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        if (previouslySelectedMenuItem == menuItem) return true
        val area = itemsAreas[menuItem]
        // For an area that cannot stay highlighted, the previous button is selected again, and
        // that nested callback returns at the first check.
        if (isHighlable(area)) previouslySelectedMenuItem = menuItem else previouslySelectedMenuItem?.let {
            mBottomNavigationView.selectedItemId = it.itemId
        }
        // NavigationBarView shows the tapped item as selected only when this returns true.
        return owner.selectFirstLevelAreaFromBottom((area!!), null)
    }

    fun showMenu(show: Boolean) {
        // Only switches between VISIBLE and GONE, so a hidden bar with show false stays as it is.
        if (mBottomNavigationView.visibility == View.VISIBLE && show) return
        if (mBottomNavigationView.visibility == View.VISIBLE && !show) mBottomNavigationView.visibility =
            View.GONE else if (show) mBottomNavigationView.visibility = View.VISIBLE
    }

    companion object {
        private const val DEBUG = false
    }

    init {
        // The owner must already have a content view containing R.id.menu when this helper is
        // built.
        mBottomNavigationView = owner.findViewById(R.id.menu)
        areasItems = HashMap()
        itemsAreas = HashMap()
    }
}
