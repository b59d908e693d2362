package com.vallenor.library.features.sermonseries

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.area.SermonSeriesListArea
import com.vallenor.library.features.common.StyleableGridItemDecoration

/**
 * The series grid spacing, leaving out the last-played row that spans the grid's top while it is
 * shown: the series cells count their positions from the row after it.
 */
class GridItemDecorator(area: SermonSeriesListArea, private val fragment: SermonSeriesListFragment) :
    StyleableGridItemDecoration(area) {

    private val headerCount: Int
        get() = if ((fragment.mAdapter as SermonSeriesListAdapter?)?.isShowLastPlayedItem == true) 1 else 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (super.getPosition(view, parent, state) < headerCount) {
            outRect.set(0, 0, 0, 0)
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun getPosition(view: View, parent: RecyclerView, state: RecyclerView.State): Int =
        super.getPosition(view, parent, state) - headerCount

    override fun getItemCount(view: View, parent: RecyclerView, state: RecyclerView.State): Int =
        super.getItemCount(view, parent, state) - headerCount
}
