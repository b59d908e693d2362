/*
 * Adapter base whose view type depends only on the area's display type, so every position gets the
 * same type. LIST goes to the subclass's onCreateListViewHolder. Any other type inflates the
 * shared grid layout into a StylableGridItemHolder bound to the owning fragment.
 */
package com.vallenor.library.features.common

import android.view.LayoutInflater
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.AbstractStylableFeedArea
import com.vallenor.library.databinding.ListitemGenericGridBinding
import com.vallenor.library.model.Entry
import com.vallenor.library.util.ThemeHelper

abstract class StylableAreaItemsAdapter<I : Entry, A : AbstractStylableFeedArea<I, *>, VH : AbstractAreaItemHolder<I, *>> protected constructor(fragment: StylableAbstractPullToRefreshListAreaFragment<I, A>) :
    AbstractAreaItemsAdapter<I, A, VH>(
        fragment
    ) {
    /**
     * Built at construction, so the fragment must already be attached to an activity that is a
     * ChurchActivity, or the cast throws.
     */
    val themeHelper = ThemeHelper(fragment.requireActivity() as ChurchActivity)

    override fun getItemViewType(position: Int): Int {
        // A null area throws. Any display type other than LIST, not just GRID, maps to the grid
        // view type.
        return if ((area!!).displayType === AbstractStylableFeedArea.DISPLAY_TYPE.LIST) {
            STYLABLEAREA_VIEWTYPE_LIST
        } else {
            STYLABLEAREA_VIEWTYPE_GRID
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutInflater = LayoutInflater.from(parent.context)
        if (viewType == STYLABLEAREA_VIEWTYPE_LIST) {
            return onCreateListViewHolder(parent, viewType)
        } else {
            val binding = ListitemGenericGridBinding.inflate(layoutInflater, parent, false)
            @Suppress("UNCHECKED_CAST")
            val holder = StylableGridItemHolder(
                binding,
                fragment as StylableAbstractPullToRefreshListAreaFragment<I, AbstractStylableFeedArea<I, *>>
            )

            // The unchecked cast requires the subclass's VH to accept a StylableGridItemHolder.
            return holder as VH
        }
    }

    abstract fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): VH

    companion object {
        private const val DEBUG = false

        /**
         * Returned by getItemViewType and matched in onCreateViewHolder.
         */
        const val STYLABLEAREA_VIEWTYPE_LIST = 0
        const val STYLABLEAREA_VIEWTYPE_GRID = 1
    }
}
