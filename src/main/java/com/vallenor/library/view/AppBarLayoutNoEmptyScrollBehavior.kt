/*
 * Stops an app bar from collapsing while its list has nothing to scroll. Drags on the bar, nested
 * scrolls started by the list and touches on the bar each call canScroll at the moment of the
 * gesture, so the bar moves again once the list grows taller than its view.
 */
package com.vallenor.library.view

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/**
 * App bar behavior that does not collapse the bar while [recyclerView] has nothing to scroll
 * (an empty or short list).
 */
class AppBarLayoutNoEmptyScrollBehavior(
    private val appBarLayout: AppBarLayout,
    private val recyclerView: RecyclerView
) : AppBarLayout.Behavior() {

    init {
        setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean = canScroll()
        })
    }

    /**
     * Direction 1 is down and -1 is up, so a list that fits on screen, or an empty one, gives
     * false for both.
     */
    private fun canScroll(): Boolean =
        recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean = canScroll() && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)

    override fun onTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: android.view.MotionEvent): Boolean =
        canScroll() && super.onTouchEvent(parent, child, ev)
}
