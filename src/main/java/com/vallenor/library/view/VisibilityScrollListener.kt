/*
 * Calls markAsViewed for every item that is wholly on screen after each onScrolled call, which
 * RecyclerView also makes after layouts. The same item is therefore reported many times, and
 * implementations must accept repeats.
 */
package com.vallenor.library.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports each item that is fully visible after a scroll or a layout of the list.
 */
abstract class VisibilityScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
        val last = layoutManager.findLastCompletelyVisibleItemPosition()
        // No fully visible item (an empty list, or one item taller than the list) gives
        // NO_POSITION, and nothing is reported.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        for (position in first..last) {
            layoutManager.findViewByPosition(position)?.let { markAsViewed(position, it) }
        }
    }

    abstract fun markAsViewed(position: Int, view: View)
}
