/*
 * Shows a pull-to-refresh list of menu items whose RecyclerView layout follows the area's menu
 * type. Setting area copies its menu type into storedMenuType, and getLayoutManager reads that
 * field to choose a two-column grid, a six-column grid with per-item spans from the adapter, or
 * the base class manager. When a load reports changes, onItemsLoadComplete applies the banner,
 * background, padding and title, then swaps in the layout manager before the base handler runs.
 * storeState and restoreState keep the menu type in the saved Bundle and hand the same Bundle to
 * the PageLayoutAdapter.
 */
package com.vallenor.library.features.pagelayout

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.vallenor.library.R
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.MenuItem
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager

/**
 * Page layout fragment.
 */
class PageLayoutFragment : AbstractPullToRefreshListAreaFragment<MenuItem, PageLayoutArea>() {

    companion object {
        private const val DEBUG = false
        private const val SAVEDSTATE_PAGELAYOUT_MENUTYPE = "SAVEDSTATE_PAGELAYOUT_MENUTYPE"

        /**
         * Attaches args as the fragment's arguments as given; a null args leaves arguments null.
         */
        fun newInstance(args: Bundle?): PageLayoutFragment {
            val newFragment = PageLayoutFragment()
            newFragment.arguments = args
            return newFragment
        }
    }
    /**
     * Starts as None, so getLayoutManager returns null until an area is set or state is restored,
     * and onItemsLoadComplete then keeps the RecyclerView's current manager.
     */
    var storedMenuType: PageLayoutArea.MENUTYPE = PageLayoutArea.MENUTYPE.None
    /**
     * Holds the last Bundle given to restoreState or storeState; storeState passes it to the
     * adapter, so a null outState makes the adapter write into the earlier Bundle, or into the
     * initial empty one.
     */
    private var itemsStore : Bundle? = Bundle()

    override fun applyStoredState() {
        // The adapter's stored state is applied before the base class's; this step is skipped
        // while no adapter exists.
        if (mAdapter != null) (mAdapter as PageLayoutAdapter).applyStoredState()
        super.applyStoredState()
    }


    @Suppress("UNCHECKED_CAST")
    override fun <VH : AbstractAreaItemHolder<MenuItem, ViewBinding>> createAdapter(savedInstanceState: Bundle?):
            AbstractAreaItemsAdapter<MenuItem, PageLayoutArea, out VH> {
        // The VH type argument cannot be checked at runtime, hence the unchecked cast; the adapter
        // receives this fragment and the saved Bundle.
        return PageLayoutAdapter(this, savedInstanceState) as AbstractAreaItemsAdapter<MenuItem, PageLayoutArea, out VH>
    }


    /**
     * Custom span size lookup to allow all entries to have a span param
     */
    val mSpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

        // Returns the adapter's span for the position; in the six-column Stacked grid a span of 3
        // puts two items on a row and a span of 6 puts one. Without an adapter it returns 0.
        override fun getSpanSize(position: Int): Int {
            if (mAdapter != null) {
                return (mAdapter as PageLayoutAdapter).getItemSpan(position)
            }
            return 0
        }

    }

    /**
     * Use this to decide how to display the content in the RecyclerView
     */
    override fun getLayoutManager(): LinearLayoutManager? {
        when (storedMenuType) {
            PageLayoutArea.MENUTYPE.None -> return null
            PageLayoutArea.MENUTYPE.Square -> {
                // Reuses the current manager only when its exact class is NpaGridLayoutManager,
                // not a subclass, and it already has two columns; otherwise a new vertical
                // two-column grid with the shared span lookup is built, so switching from Stacked
                // to Square replaces the manager.
                return if (mLayoutManager != null && NpaGridLayoutManager::class.java == mLayoutManager!!::class.java
                    && (mLayoutManager as NpaGridLayoutManager).spanCount == 2
                ) {
                    mLayoutManager
                } else NpaGridLayoutManager(owner, 2, RecyclerView.VERTICAL, false).apply {
                    spanSizeLookup = mSpanSizeLookup
                }
            }
            PageLayoutArea.MENUTYPE.Stacked-> {
                // Same reuse test as Square, but it requires six columns.
                return if (mLayoutManager != null && NpaGridLayoutManager::class.java == mLayoutManager!!::class.java
                    && (mLayoutManager as GridLayoutManager).spanCount == 6
                ) {
                    mLayoutManager
                } else NpaGridLayoutManager(owner, 6, RecyclerView.VERTICAL, false).apply {
                    spanSizeLookup = mSpanSizeLookup
                }
            }
            PageLayoutArea.MENUTYPE.Thumbnail, PageLayoutArea.MENUTYPE.ListView, PageLayoutArea.MENUTYPE.FeaturedContent -> {
                // These menu types take whatever manager the base class provides.
                return super.getLayoutManager()
            }
        }
    }

    override fun restoreState(state: Bundle?) {
        // Assigned before the null check, so a null state clears itemsStore as well.
        itemsStore = state
        if (state != null) {
            val s = state.getString(SAVEDSTATE_PAGELAYOUT_MENUTYPE,PageLayoutArea.MENUTYPE.None.name)
            // A missing key falls back to None; valueOf throws IllegalArgumentException if the
            // stored name matches no MENUTYPE constant.
            storedMenuType = PageLayoutArea.MENUTYPE.valueOf(s)
        }
        super.restoreState(state)
        // The adapter restores after the base class, from the same Bundle.
        if (mAdapter != null) (mAdapter as PageLayoutAdapter).restoreState(state)
    }

    override fun storeState(outState: Bundle?) {
        super.storeState(outState)
        outState?.run {
            itemsStore = this
            putString(SAVEDSTATE_PAGELAYOUT_MENUTYPE,storedMenuType.name)
        }
        // The adapter writes into the same Bundle that received the menu type.
        if (mAdapter != null) (mAdapter as PageLayoutAdapter).storeState(itemsStore)
    }

    /**
     * This method will be called when the data have been loaded.
     *
     * @param hasChanges indicates if hasChanges were detected on this reload
     */
    override fun onItemsLoadComplete(hasChanges: Boolean, loadedPage: Int) {
        // Returns before touching views or area once the fragment is no longer live; the base
        // handler and the refresh listener are then skipped too.
        if (!isLiveFragment()) return  // Check that we are still alive!

        if (hasChanges) {

            // Assumes area is set whenever a load completes with changes; a null area throws here.
            when (area!!.menuType) {
                PageLayoutArea.MENUTYPE.Square, PageLayoutArea.MENUTYPE.Thumbnail, PageLayoutArea.MENUTYPE.ListView, PageLayoutArea.MENUTYPE.FeaturedContent -> {
                    // The banner is set only when no stored state exists, and the third argument
                    // repeats that check. Stacked and None hide the banner instead.
                    if (!hasStoredState())
                        setBanner(
                            area!!.bannerURL,
                            if (!area!!.banners.isEmpty()) area!!.banners[0] else null,
                            !hasStoredState()
                        )
                }
                else -> {
                    hideBanner()
                }
            }

            setBackgroundColor(area!!.backgroundScreenColor)

            // Only a ListView in ButtonStyle gets an equal margin on all four sides; every other
            // case resets padding to zero, so a ButtonStyle inset is cleared after the menu type
            // changes.
            if (area!!.menuType == PageLayoutArea.MENUTYPE.ListView) {
                if (area!!.listViewType == PageLayoutArea.LISTVIEWTYPE.ButtonStyle) {
                    val margin = resources.getDimensionPixelSize(R.dimen.pagelayout_listview_button_margin)
                    mRecyclerView!!.setPadding(margin, margin, margin, margin)
                } else {
                    mRecyclerView!!.setPadding(0, 0, 0, 0)
                }
            } else {
                mRecyclerView!!.setPadding(0, 0, 0, 0)
            }
            requireOwner.setTitle(area)
            // The manager is recomputed after the area's settings are applied; a null result, for
            // menu type None, leaves the RecyclerView's manager unchanged.
            mLayoutManager = getLayoutManager()
            if (mLayoutManager != null) {
                mRecyclerView!!.layoutManager = mLayoutManager
            }
        }

        // The base handler runs after the manager swap, and it also runs when hasChanges is false.
        super.onItemsLoadComplete(hasChanges, loadedPage)

        setSwipeLayoutRefreshListener()
    }

    @Suppress("Override")
    override fun setAreaBanner(area: PageLayoutArea) {
        // The banner is set in onItemsLoadComplete
    }

    override var area: PageLayoutArea?
        get() = super.area
        set(newArea) {
            // Copies menuType before the base setter runs, so getLayoutManager sees the new type;
            // a null area keeps the old one.
            newArea?.run {
                storedMenuType = this.menuType
            }

            super.area = newArea
        }

}
