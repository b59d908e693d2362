/*
 * Content view of a custom snackbar that fades its root in and out with the delay and duration
 * that the Material snackbar passes through ContentViewCallback. The getters below look up their
 * child by id on each access, so they work only once a layout holding those ids has been inflated
 * into this view.
 */
package com.vallenor.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.vallenor.library.R

/**
 * Root of the `snackbar` layout that [SimpleCustomSnackbar] shows: an icon, a title, a message
 * and an optional action.
 */
class SimpleCustomSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentViewCallback {

    /**
     * There is no caching, so each read repeats the view search, and a missing id fails at the
     * read because the return types are non-null.
     */
    val layRoot: View get() = findViewById(R.id.lay_root)
    val imLeft: ImageView get() = findViewById(R.id.im_left)
    val tvTitle: TextView get() = findViewById(R.id.tv_title)
    val tvMsg: TextView get() = findViewById(R.id.tv_msg)
    val tvAction: TextView get() = findViewById(R.id.tv_action)

    /**
     * Alpha is set to 0 first so the fade starts from transparent even if the view was left
     * visible; both times are in milliseconds.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
        layRoot.alpha = 0f
        layRoot.animate().alpha(1f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        layRoot.alpha = 1f
        layRoot.animate().alpha(0f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
    }
}
