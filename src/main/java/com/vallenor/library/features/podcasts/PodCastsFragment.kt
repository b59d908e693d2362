/*
 * Shows the podcast area as a pull-to-refresh list, with a menu item that toggles between date and
 * alphabetical order. The fragment keeps its own sortByDate flag. A tap flips that flag,
 * invalidates the menu so onPrepareMenu redraws the item, and passes the new value to the adapter,
 * which keeps its own copy for the date rows. The base class builds the adapter through
 * createListAdapter, and onCreateView attaches the menu provider to the view's lifecycle.
 */
package com.vallenor.library.features.podcasts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import com.vallenor.library.R
import com.vallenor.library.area.PodCastsArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.PodCast
import com.vallenor.library.view.ColorizedMenuProvider

class PodCastsFragment : StylableAbstractPullToRefreshListAreaFragment<PodCast, PodCastsArea>() {

    /**
     * field indicating that the sort order is by date.
     */
    private var sortByDate = true

    /**
     * the menu provider for this fragment, which has sorting options
     */
    private val menuProvider: ColorizedMenuProvider by lazy {
        // The provider is lazy, so owner is read on first use in onCreateView and must be non-null
        // by then.
        object : ColorizedMenuProvider(owner!!) {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_podcasts, menu)
            }
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when(menuItem.itemId) {
                    R.id.menu_podcasts_sort -> {
                        // The steps run in order: flip the flag, refresh the menu, then resort.
                        // Both flags start true and change only together here, so they stay in
                        // step.
                        sortByDate = !sortByDate
                        requireOwner.invalidateMenu()
                        (mAdapter as PodCastAdapter).changeSorting(sortByDate)
                        true
                    }
                    else -> { false }
                }
            }
            override fun onPrepareMenu(menu: Menu) {
                menu.findItem(R.id.menu_podcasts_sort)?.let {
                    // The item offers the mode a tap would switch to. While sorted by date it
                    // shows the alphabetical icon and title, and the reverse.
                    if (sortByDate) {
                        it.setIcon(R.drawable.ic_sort_by_alpha_black_24dp)
                        it.setTitle(R.string.menu_sort_alpha)
                    } else {
                        it.setIcon(R.drawable.ic_sort_by_calendar_black_24dp)
                        it.setTitle(R.string.menu_sort_date)
                    }
                    // Both the icon and church must be non-null, or the !! throws. The icon is
                    // tinted with the church's nav bar complementary filter.
                    it.icon!!.setColorFilter(
                        church!!.navBarComplementaryColorFilter
                    )
                }
                super.onPrepareMenu(menu)
            }
        }
    }


    override fun <VH : AbstractAreaItemHolder<PodCast, ViewBinding>> createListAdapter(
        savedInstanceState: Bundle?
    ): AbstractAreaItemsAdapter<PodCast, PodCastsArea, out VH> {
        // The cast is unchecked because PodCastAdapter fixes its holder type while the caller
        // chooses VH. Generics are erased at runtime, so the cast is not checked there.
        @Suppress("UNCHECKED_CAST")
        return PodCastAdapter(this) as AbstractAreaItemsAdapter<PodCast, PodCastsArea, out VH>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root: View = super.onCreateView(inflater, container, savedInstanceState)
        // With viewLifecycleOwner and RESUMED, the menu item is added while the view is resumed,
        // removed when it drops below that state, and dropped entirely when the view is destroyed.
        activity?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        return root
    }

    companion object {
        private const val DEBUG = false

        /**
         * Create a new instance of PodCastsFragment.
         */
        fun newInstance(args: Bundle?): PodCastsFragment = PodCastsFragment().apply {
            // Arguments are set on creation, before the fragment is attached.
            arguments = args
        }
    }

}
