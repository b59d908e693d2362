/*
 * Binds a Church's first-level areas to the bottom navigation bar and keeps its checked item in
 * step with navigation. Setting church fills up to five menu items from the areas, keeps maps
 * between areas and items in both directions, and registers this object as the selection and
 * reselection listener. Taps are passed to owner.selectFirstLevelAreaFromBottom, while
 * highlightArea moves the checked item when navigation happens elsewhere. Both paths share
 * previouslySelectedMenuItem so that each change is handled once, and areas that cannot be shown
 * selected leave the old item checked.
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
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.android.material.navigation.NavigationBarView

class BottonMenuHelper(
    private val owner: ChurchActivity,
    private val navigationManager: NavigationManager,
) : NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {
    private val mBottomNavigationView: BottomNavigationView = owner.findViewById(R.id.menu)

    private var previouslySelectedMenuItem: MenuItem? = null

    private val areasItems = HashMap<AbstractArea, MenuItem>()
    private val itemsAreas = HashMap<MenuItem, AbstractArea>()

    /**
     * Takes first-level areas in church order and stops at five, so seven such areas give the
     * first five.
     */
    private fun getAreas(church: Church): List<AbstractArea> {
        val result = mutableListOf<AbstractArea>()

        for (area in church.areas) {
            if (area.isFirstLevelMenu) {
                result.add(area)
                if (result.size == 5) {
                    break
                }
            }
        }

        return result
    }

    /**
     * Restyles the bar from the church colours, assigns areas to menu items by position, hides
     * leftover items, then highlights the current area again.
     */
    private fun internalRefreshChurch() {
        this.church?.let { church ->
            mBottomNavigationView.setBackgroundColor(church.tabBarBackgroundColor)

            mBottomNavigationView.setItemTextColor(church.tabBarTextColorSelector)
            mBottomNavigationView.setItemIconTintList(church.tabBarTextColorSelector)

            val menu = mBottomNavigationView.menu

            areasItems.clear()

            // Labels are hidden when no area has a title
            var allTitlesEmpty = true

            var index = 0

            val areas = getAreas(church)

            for (area in areas) {
                // Assumes the menu resource holds at least as many items as getAreas returns; the
                // item index matches the area's position.
                val item = menu.getItem(index++)
                //Make sure not to display bottom buttons with leading or trailing whitespaces
                item.title = (area.title as CharSequence).trim().toString()
                // Every first-level area must have an icon, or the !! throws.
                item.icon = area.icon!!.getDrawable(Icon.SIZE.MENU_ITEM, church.tabBarIconColor)
                item.isVisible = true

                areasItems[area] = item
                itemsAreas[item] = area

                // Stays true only if every trimmed title is empty; with no areas it also stays
                // true.
                allTitlesEmpty = allTitlesEmpty && item.title.isNullOrEmpty()
            }

            val allChildren = menu.size()
            val visibleChildren = areas.size

            // For example, six menu items and four areas hide items 4 and 5.
            for (index in visibleChildren until allChildren) {
                menu.getItem(index).isVisible = false
            }

            if (allTitlesEmpty) {
                mBottomNavigationView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
            }

            // Prefers the owner's current area; otherwise it falls back to the index into
            // church.areas, where -1 means no area.
            val currentAreaIndex = owner.currentAreaIndex

            owner.currentArea?.let {
                highlightArea(it)
            } ?: let {
                if (currentAreaIndex != -1) {
                    val currentArea = church.areas[currentAreaIndex]
                    highlightArea(currentArea)
                }
            }
        }
    }

    private fun internalSetChurch() {
        // Cleared first so that the first selection after a church change is not skipped as a
        // repeat of the old item.
        previouslySelectedMenuItem = null

        church?.let { church ->
            mBottomNavigationView.setOnItemSelectedListener(this)
            mBottomNavigationView.setOnItemReselectedListener(this)

            internalRefreshChurch()

            owner.setTitle(church.homeArea)
        }
    }

    /**
     * True when the area can stay shown as the checked bottom item: optional fragment providers
     * only when they have a fragment, fragment providers always, and click targets only for web
     * URLs opened inside the app.
     */
    private fun isHighlable(area: AbstractArea?): Boolean {
        // The first matching branch wins, so the optional-fragment check runs before the general
        // fragment-provider one.
        return when (area) {
            is AbstractArea.OptionalFragmentProviderArea<*> -> {
                area.hasFragment()
            }
            is AbstractArea.FragmentProviderArea<*> -> {
                true
            }
            is ClickTarget -> {
                //Press on Webpage
                if (area.gotoItemType == com.vallenor.library.model.ClickTarget.GOTOITEMTYPE.WebUrl) {
                    !area.isUseExternalBrowser
                } else {
                    false
                }
            }
            else -> {
                false
            }
        }
    }

    private fun selectButtonArea(selectedArea: AbstractArea) {
        // Makes group 0 checkable with an exclusive single choice before the selection changes.
        mBottomNavigationView.menu.setGroupCheckable(0, true, true)

        var menuItem = areasItems[selectedArea]

        // An area without its own button is mapped to its first-level ancestor's button; the
        // method returns if that ancestor is the same object or cannot be highlighted.
        if (menuItem == null) {
            val firstLevelId = navigationManager.getFirstLevelForThis(selectedArea.id)

            church?.getAreaById<AbstractArea>(firstLevelId)?.let { area ->
                if (selectedArea === area) {
                    //already selected
                    return
                }

                if (!isHighlable(area)) {
                    return
                }

                menuItem = areasItems[area]
            }
        }

        menuItem?.let { menuItem ->
            if (previouslySelectedMenuItem != menuItem) {
                // Set before selectedItemId, so a selection callback raised by that assignment
                // finds the same item and returns true without navigating again.
                previouslySelectedMenuItem = menuItem

                if (mBottomNavigationView.selectedItemId != menuItem.itemId) {
                    mBottomNavigationView.selectedItemId = menuItem.itemId
                }
            }
        }
    }

    fun highlightArea(area: AbstractArea) {
        // Does nothing until the navigation manager has a current first level.
        if (navigationManager.currentFirstLevel != null) {
            if (isHighlable(area)) {
                selectButtonArea(area)
            }
        }
    }

    override fun onNavigationItemReselected(menuItem: MenuItem) {
        // Reselecting runs the area's navigation again; the item must be in itemsAreas or the !!
        // throws.
        owner.selectFirstLevelAreaFromBottom(itemsAreas[menuItem]!!, null)
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Only a change of item navigates; tapping the remembered item returns true so it stays
        // checked.
        if (previouslySelectedMenuItem != menuItem) {
            val area = itemsAreas[menuItem]

            if (isHighlable(area)) {
                previouslySelectedMenuItem = menuItem
            } else {
                // Restores the previous selection but still navigates below. Without a prior
                // selection there is nothing to restore.
                previouslySelectedMenuItem?.let { mBottomNavigationView.selectedItemId = it.itemId }
            }

            // The owner's result becomes the return value, which decides whether the bar shows
            // this item as selected.
            return owner.selectFirstLevelAreaFromBottom(area!!, null)
        }

        return true
    }

    fun showMenu(show: Boolean) {
        // Only VISIBLE counts as shown: show true from GONE or INVISIBLE makes the bar VISIBLE,
        // and show false hides it only when VISIBLE, so INVISIBLE stays INVISIBLE.
        if ((mBottomNavigationView.visibility == View.VISIBLE) || !show) {
            if ((mBottomNavigationView.visibility == View.VISIBLE) && !show) {
                mBottomNavigationView.visibility = View.GONE
            }
        } else {
            mBottomNavigationView.visibility = View.VISIBLE
        }
    }

    var church: Church? = null
        set(value) {
            // Compares with equals: a different church, including null, resets the selection and
            // rebinds, while an equal one only refreshes colours, items and highlight.
            if (field != value) {
                field = value

                internalSetChurch()
            } else {
                internalRefreshChurch()
            }
        }

    companion object {
        private val TAG = BottonMenuHelper::class.java.simpleName

        private const val DEBUG = false
    }
}
