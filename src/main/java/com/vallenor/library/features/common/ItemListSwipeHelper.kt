/*
 * ItemTouchHelper calls onChildDraw while a row is dragged left. It asks instantiateUnderlayButton
 * for that position's buttons once, caches them in buttonsBuffer, and paints them in the strip the
 * row uncovers. When the swipe completes, onSwiped makes that position swipedPos, moves its
 * buttons into buttons, clears the buffer and queues the previously open row to be redrawn.
 * Touches on the list reach onTouchListener: taps inside the open row go to gestureDetector, which
 * hands the point to the buttons, and touches outside it close the row through notifyItemChanged.
 */
package com.vallenor.library.features.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.features.alerts.UnderlayButton
import java.util.LinkedList

/**
 * Swiping a row of recyclerView to the left uncovers the buttons that instantiateUnderlayButton
 * gives for it, each buttonWidth pixels wide. A tap on an uncovered button calls it; a tap on
 * another row, or a swipe of another row, closes the open one.
 */
abstract class ItemListSwipeHelper(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val buttonWidth: Int
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Buttons of the row at swipedPos; swipedPos is -1 when no row is open.
     */
    private var buttons: MutableList<UnderlayButton?> = ArrayList()
    private var swipedPos = -1
    /**
     * The fraction of the row width a swipe must cover. onSwiped sets it to half the total button
     * width divided by the row width: for example, 2 buttons of 200 px on a 1000 px row give 0.2.
     */
    private var swipeThreshold = 0.5f
    /** Buttons of the rows being swiped, by adapter position. */
    private val buttonsBuffer = HashMap<Int, MutableList<UnderlayButton?>>()
    /** Rows to put back in place. */
    private val recoverQueue = LinkedList<Int>()

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            for (button in buttons) {
                // The first button whose last drawn area contains the tap handles it, and the rest
                // are not asked.
                if (button?.onClick(e.x, e.y) == true) break
            }
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = View.OnTouchListener { _, e ->
        if (swipedPos < 0) return@OnTouchListener false
        // A row scrolled off screen has no view holder, so the touch is left alone.
        val swipedItem = recyclerView.findViewHolderForAdapterPosition(swipedPos)?.itemView
            ?: return@OnTouchListener false
        val rect = Rect()
        swipedItem.getGlobalVisibleRect(rect)
        if (e.action == MotionEvent.ACTION_DOWN || e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_MOVE) {
            // rawY is in screen coordinates, the same as getGlobalVisibleRect. Only the vertical
            // band is tested, so any touch across the open row's height goes to the detector.
            if (rect.top < e.rawY && rect.bottom > e.rawY) {
                gestureDetector.onTouchEvent(e)
            } else {
                recoverQueue.add(swipedPos)
                swipedPos = -1
                recoverSwipedItem()
            }
        }
        // Returning false lets the list and ItemTouchHelper still receive every event.
        false
    }

    init {
        recyclerView.setOnTouchListener(onTouchListener)
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    abstract fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, buttons: MutableList<UnderlayButton?>?)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.bindingAdapterPosition
        // Swiping a different row closes the one that was open. The first swipe queues -1, which
        // recoverSwipedItem skips.
        if (swipedPos != pos) recoverQueue.add(swipedPos)
        swipedPos = pos
        buttons = buttonsBuffer[swipedPos] ?: ArrayList()
        // The buffers of other rows are dropped, so their buttons are built again the next time
        // those rows are swiped.
        buttonsBuffer.clear()
        swipeThreshold = 0.5f * buttons.size * buttonWidth / viewHolder.itemView.width
        recoverSwipedItem()
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = swipeThreshold

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = 0.1f * defaultValue

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = 5.0f * defaultValue

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val pos = viewHolder.bindingAdapterPosition
        // A negative position is stored in swipedPos, which makes the touch listener ignore taps
        // until the next swipe.
        if (pos < 0) {
            swipedPos = pos
            return
        }
        var translationX = dX
        val itemView = viewHolder.itemView
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            val buffer = buttonsBuffer.getOrPut(pos) {
                ArrayList<UnderlayButton?>().also { instantiateUnderlayButton(viewHolder, it) }
            }
            // The row moves no further than the width of its buttons.
            translationX = dX * buffer.size * buttonWidth / itemView.width
            // For example, dX of -1000 on a 1000 px row with 2 buttons of 200 px gives a
            // translationX of -400. Each button is then 200 px wide, and the buttons are laid out
            // from the right edge toward the left.
            var right = itemView.right.toFloat()
            val width = -translationX / buffer.size
            for (button in buffer) {
                val left = right - width
                button?.onDraw(context, c, RectF(left, itemView.top.toFloat(), right, itemView.bottom.toFloat()), pos)
                right = left
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    @Synchronized
    private fun recoverSwipedItem() {
        while (recoverQueue.isNotEmpty()) {
            val pos = recoverQueue.poll()
            // Negative and null entries are skipped. Asking the adapter to rebind the row is what
            // draws it closed again.
            if (pos != null && pos > -1) recyclerView.adapter?.notifyItemChanged(pos)
        }
    }
}
