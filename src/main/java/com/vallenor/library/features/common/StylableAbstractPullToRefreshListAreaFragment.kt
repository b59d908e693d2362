/*
 * Switches a pull-to-refresh RecyclerView between a list and a two-column grid, following the
 * area's display type, and adds or removes a shared grid item decoration to match. onCreateView
 * saves the RecyclerView's default item animator. restoreAreaView removes the animator while a
 * successful restore runs. onItemsLoadComplete then picks the layout manager, reconciles the
 * decoration, runs the superclass load handling and puts the saved animator back. Half of the
 * area's margin is kept in saved state under SAVEDSTATE_MARGIN.
 */
package com.vallenor.library.features.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.vallenor.library.area.AbstractStylableFeedArea
import com.vallenor.library.model.Entry
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager

abstract class StylableAbstractPullToRefreshListAreaFragment<I : Entry, A : AbstractStylableFeedArea<I, *>>
protected constructor() : AbstractPullToRefreshListAreaFragment<I, A>() {
    /**
     * Saved in onCreateView so onItemsLoadComplete can put it back after restoreAreaView has set
     * the animator to null.
     */
    private var mDefaultItemAnimator: RecyclerView.ItemAnimator? = null

    /**
     * Half of the area's margin, taken on each grid load with integer division (margin 15 gives
     * 7), and written to and read from saved state.
     */
    private var mSavedMargin = 0

    /**
     * Before the superclass applies stored state, this re-attaches an existing grid decoration.
     * The identity scan keeps the same decoration from being registered twice, which would apply
     * its offsets twice.
     */
    override fun applyStoredState() {
        if (gridItemDecoration != null) {
            var alreadyApplied = false

            for (n in 0 until mRecyclerView!!.itemDecorationCount) {
                if (mRecyclerView!!.getItemDecorationAt(n) === gridItemDecoration) {
                    alreadyApplied = true
                    break
                }
            }

            if (!alreadyApplied) {
                mRecyclerView!!.addItemDecoration(gridItemDecoration!!)
            }
        }

        super.applyStoredState()
    }

    /**
     * Delegates to createListAdapter, which each subclass provides.
     */
    override fun <VH : AbstractAreaItemHolder<I, ViewBinding>> createAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<I, A, out VH> {
        return createListAdapter(savedInstanceState)
    }

    protected abstract fun <VH : AbstractAreaItemHolder<I, ViewBinding>> createListAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<I, A, out VH>

    /**
     * Returns null when the area is null or its display type is neither LIST nor GRID. In that
     * case onItemsLoadComplete leaves the layout manager and decorations as they are.
     */
    override fun getLayoutManager(): LinearLayoutManager? {
        when ((area as AbstractStylableFeedArea<*, *>?)?.displayType) {
            AbstractStylableFeedArea.DISPLAY_TYPE.LIST -> {
                return super.getLayoutManager()
            }

            AbstractStylableFeedArea.DISPLAY_TYPE.GRID -> {
                // Exact class match, so a subclass of NpaGridLayoutManager or any other manager is
                // replaced by a new two-column vertical grid.
                return if (mLayoutManager != null && NpaGridLayoutManager::class.java == mLayoutManager!!.javaClass) {
                    mLayoutManager
                } else {
                    NpaGridLayoutManager(owner, 2, GridLayoutManager.VERTICAL, false)
                }
            }

            else -> {
                return null
            }
        }
    }

    /**
     * This relies on the superclass having set mRecyclerView by the time it returns. Otherwise no
     * default animator is saved.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (mRecyclerView != null) {
            mDefaultItemAnimator = mRecyclerView!!.itemAnimator
        }
        return view
    }

    /**
     * Does nothing unless the fragment is live. The layout manager is computed again on every
     * load, so a display type that changed between loads swaps list and grid here.
     */
    override fun onItemsLoadComplete(hasChanged: Boolean, page: Int) {
        if (isLiveFragment())
        {
            if ((area as AbstractStylableFeedArea<*, *>).displayType == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
                mSavedMargin = (area as AbstractStylableFeedArea<*, *>).margin / 2
                setBackgroundColor((area as AbstractStylableFeedArea<*, *>).backgroundColor)
            }

            requireOwner.setTitle(area)

            mLayoutManager = getLayoutManager()

            if (mLayoutManager != null) {
                // In GRID mode an existing decoration is attached if it is missing. Otherwise one
                // is built, and getGridItemDecoration may return null, in which case nothing is
                // added. In other modes the decoration is removed and cleared, so a later switch
                // to grid builds a new one.
                if ((area as AbstractStylableFeedArea<*, *>).displayType === AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
                    if (gridItemDecoration != null) {
                        var alreadyApplied = false

                        for (n in 0 until mRecyclerView!!.itemDecorationCount) {
                            if (mRecyclerView!!.getItemDecorationAt(n) === gridItemDecoration) {
                                alreadyApplied = true
                                break
                            }
                        }

                        if (!alreadyApplied) {
                            mRecyclerView!!.addItemDecoration(gridItemDecoration!!)
                        }
                    } else {
                        gridItemDecoration = getGridItemDecoration(area!!)
                        if (gridItemDecoration != null) {
                            mRecyclerView!!.addItemDecoration(gridItemDecoration!!)
                        }
                    }
                } else {
                    if (gridItemDecoration != null) {
                        mRecyclerView!!.removeItemDecoration(gridItemDecoration!!)
                        gridItemDecoration = null
                    }
                }

                // Set only after the decorations are reconciled, so the new layout starts with the
                // matching spacing.
                mRecyclerView!!.layoutManager = mLayoutManager
            }
            setSwipeLayoutRefreshListener()

            super.onItemsLoadComplete(hasChanged, page)

            // Brings back the animator saved in onCreateView if anything, such as restoreAreaView,
            // replaced it during the load.
            if (mRecyclerView!!.itemAnimator !== mDefaultItemAnimator) {
                mRecyclerView!!.itemAnimator = mDefaultItemAnimator
            }
        }
    }

    protected override fun restoreAreaView(): Boolean {
        val result = super.restoreAreaView()
        if (result) {
            mRecyclerView!!.itemAnimator = null // don't animate anything whilst restoring
        }

        return result
    }

    /**
     * A null state throws here. A bundle without the key yields 0.
     */
    override fun restoreState(state: Bundle?) {
        super.restoreState(state)
        mSavedMargin = state!!.getInt(SAVEDSTATE_MARGIN, 0)
    }

    override fun storeState(outState: Bundle?) {
        super.storeState(outState)
        // The margin is only written once a layout manager exists. Before that, restoreState reads
        // back 0.
        if (mLayoutManager != null && outState != null) {
            outState.putInt(SAVEDSTATE_MARGIN, mSavedMargin)
        }
    }

    /**
     * Creates the decoration lazily, and only once the area is loaded and in GRID mode. After
     * that, the cached instance is returned whatever area is passed.
     */
    override fun getGridItemDecoration(area: A): RecyclerView.ItemDecoration? {
        if (gridItemDecoration == null && area.isLoaded && (area as AbstractStylableFeedArea<*, *>).displayType == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            gridItemDecoration = StyleableGridItemDecoration(area)
        }

        return gridItemDecoration
    }

    companion object {
        private const val DEBUG = false

        private const val SAVEDSTATE_MARGIN = "SAVEDSTATE_MARGIN"
    }
}
