package com.vallenor.library.view.recyclerView

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Page dots under a horizontal list: one dot of [dotSize] pixels per item, [dotSpacing] pixels
 * apart, in a strip [indicatorHeight] pixels high; the dot of the first visible item in
 * [colorActive], the others in [colorInactive].
 */
class DotsIndicatorDecoration(
    private val dotSize: Int,
    private val dotSpacing: Int,
    private val indicatorHeight: Int,
    private val colorInactive: Int,
    private val colorActive: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = indicatorHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = parent.adapter?.itemCount ?: 0
        if (itemCount <= 1) return
        val active = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        val totalWidth = itemCount * dotSize + (itemCount - 1) * dotSpacing
        var x = (parent.width - totalWidth) / 2f + dotSize / 2f
        val y = parent.height - indicatorHeight / 2f
        for (i in 0 until itemCount) {
            paint.color = if (i == active) colorActive else colorInactive
            c.drawCircle(x, y, dotSize / 2f, paint)
            x += dotSize + dotSpacing
        }
    }
}
