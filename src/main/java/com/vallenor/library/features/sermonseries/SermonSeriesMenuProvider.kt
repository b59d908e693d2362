/*
 * Builds the series list's options menu and drives its one filter item from the fragment's
 * showOnlyDownload flag. A tap flips the flag, gives the adapter the matching display filter,
 * rechecks the empty-downloads state and invalidates the menu, so onPrepareMenu then redraws the
 * item's icon and title from the new flag.
 */
package com.vallenor.library.features.sermonseries

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.view.ColorizedMenuProvider

/**
 * The series list menu: one item switches between all series and only those with downloaded
 * sermons.
 */
class SermonSeriesMenuProvider(private val fragment: SermonSeriesListFragment, activity: ChurchActivity) :
    ColorizedMenuProvider(activity) {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_sermonserieslist, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Returning false for any other item lets other menu providers handle it.
        if (menuItem.itemId != R.id.menu_sermonserieslist_filter) return false
        // The flag is flipped first because the filter choice here and onPrepareMenu after
        // invalidateMenu both read it.
        fragment.showOnlyDownload = !fragment.showOnlyDownload
        (fragment.mAdapter as SermonSeriesListAdapter).setDisplayFilter(
            if (fragment.showOnlyDownload) SermonSeriesListAdapter.DISPLAY_FILTER.DOWNLOADS
            else SermonSeriesListAdapter.DISPLAY_FILTER.ALL
        )
        fragment.checkEmptyDownloads()
        activity.invalidateMenu()
        return true
    }

    override fun onPrepareMenu(menu: Menu) {
        menu.findItem(R.id.menu_sermonserieslist_filter)?.let {
            val church = fragment.church
            // Without a church the icon stays as inflated; only the title follows the flag.
            if (church != null) {
                (if (fragment.showOnlyDownload) fragment.showDownloadedIcon else fragment.showAllIcon).setAsMenuIcon(church, it)
            }
            // The title names the mode a tap switches to, so it is the opposite of the one now
            // shown.
            it.setTitle(if (fragment.showOnlyDownload) R.string.menu_sermonserieslist_show_all else R.string.menu_sermonserieslist_show_downloaded)
        }
        super.onPrepareMenu(menu)
    }
}
