/*
 * Computes spacing around each item of a two-column grid from the area's margin and resting
 * elevation. getItemOffsets reads position and count through two overridable hooks, then gives
 * outer edges the full margin and inner edges half of it.
 */
package com.vallenor.library.features.common

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.area.AbstractStylableFeedArea
import com.vallenor.library.util.ThemeHelper

import kotlin.ranges.coerceAtLeast

open class StyleableGridItemDecoration(
    private val area: AbstractStylableFeedArea<*, *>
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = getPosition(view, parent, state)
        val count = getItemCount(view, parent, state)
        val margin = area.margin

        // Only the resting elevation of the returned pair is used.
        val (_, elevationRestingDp) = StylableGridItemHolder.getElevations(area)
        // With text drop shadows the elevation is taken off the margins,
        // half as much again on top and bottom
        val amountToRemove = if (this.area.isShowTextDropShadow) elevationRestingDp else 0F
        val amountToRemoveVertical = amountToRemove * 1.5F
        // The margin is at least three times the resting elevation; for example, resting 2dp and
        // margin 8 gives 6dp, raised to 8dp, so horizontalMarginDp is 4dp.
        val verticalMarginDp = (elevationRestingDp * 1.5F * 2F).coerceAtLeast(margin.toFloat())
        val horizontalMarginDp = verticalMarginDp / 2F

        // Outer edges get the full margin, inner edges half of it so that neighbouring items add up to a full margin
        val marginTopBottom = ThemeHelper.dipToPixels(horizontalMarginDp - amountToRemoveVertical)
        val marginTopBottomEdge = ThemeHelper.dipToPixels(verticalMarginDp - amountToRemoveVertical)
        val marginLeftRight = ThemeHelper.dipToPixels(horizontalMarginDp - amountToRemove)
        val marginLeftRightEdge = ThemeHelper.dipToPixels(verticalMarginDp - amountToRemove)
        // Even positions sit in the left column, so their left side is the outer edge; odd
        // positions mirror this.
        val (marginLeft, marginRight) = if (pos % 2 == 0) {
            marginLeftRightEdge.toInt() to marginLeftRight.toInt()
        } else {
            marginLeftRight.toInt() to marginLeftRightEdge.toInt()
        }

        // Positions 0 and 1 get the full top margin. The last row gets the full bottom margin: the
        // last two items for an even count, or only the last for an odd count, so with count 5
        // only position 4.
        outRect.set(
                marginLeft,
                if (pos < 2) marginTopBottomEdge.toInt() else marginTopBottom.toInt(),
                marginRight,
                if (if (count % 2L == 0L) pos >= count - 2 else pos >= count - 1) marginTopBottomEdge.toInt() else marginTopBottom.toInt())
    }

    @Suppress("unused")
    protected open fun getPosition(view: View, parent: RecyclerView, state: RecyclerView.State): Int {
        return (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
    }

    @Suppress("memberVisibilityCanBePrivate")
    protected open fun getItemCount(view: View, parent: RecyclerView, state: RecyclerView.State): Int {
        // Requires an adapter to be attached to the RecyclerView.
        return parent.adapter!!.itemCount
    }

    companion object {
        private const val DEBUG = false
    }
}
