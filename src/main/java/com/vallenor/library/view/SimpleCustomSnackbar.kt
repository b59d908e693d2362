/*
 * Builds a custom transient bar from an inflated SimpleCustomSnackbarView with a title, a message,
 * a tinted background, an optional action and a left icon. Both make overloads call basicMake,
 * which finds a parent, fills the layout and wires the action. They then add a callback that loads
 * the icon with Glide once the bar is shown. The returned bar is not shown yet, so callers may
 * chain alignTop() before show(). A failure while building the bar gives null, but a missing
 * parent throws.
 */
package com.vallenor.library.view

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.Nullable
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.snackbar.BaseTransientBottomBar

class SimpleCustomSnackbar(parent: ViewGroup, val content: SimpleCustomSnackbarView) :
    BaseTransientBottomBar<SimpleCustomSnackbar>(parent, content, content) {

    /**
     * Clears the base bar's own background and padding so only the inflated layout's tinted
     * background and spacing are visible.
     */
    init {
        view.setBackgroundColor(view.context.getColor(android.R.color.transparent))
        view.setPadding(0, 0, 0, 0)
    }

    /**
     * Gravity is set only when the parent is a CoordinatorLayout; otherwise the same params are
     * reassigned unchanged. Fade replaces the slide animation, which would bring a top-aligned bar
     * in from the bottom.
     */
    fun alignTop(): SimpleCustomSnackbar {
        val layoutParams = view.layoutParams
        (layoutParams as? CoordinatorLayout.LayoutParams)?.gravity = Gravity.TOP
        view.layoutParams = layoutParams
        animationMode = ANIMATION_MODE_FADE
        return this
    }

    companion object {
        private const val DEBUG = false

        /**
         * The closest CoordinatorLayout above [view], else the window's content frame.
         */
        private fun findSuitableParent(view: View): ViewGroup? {
            // Stops at the first CoordinatorLayout or content frame met going up. If neither turns
            // up, it returns the last FrameLayout seen, which is the outermost one, or null when
            // there was none.
            var current: View? = view
            var fallback: ViewGroup? = null
            while (current != null) {
                if (current is CoordinatorLayout) return current
                if (current is FrameLayout && current.id == android.R.id.content) return current
                if (current is FrameLayout) fallback = current
                current = current.parent as? View
            }
            return fallback
        }

        private fun basicMake(view: View, title: CharSequence, message: CharSequence, duration: Int, bgColor: Int, @Nullable actionLabel: String? = null, @Nullable listener: View.OnClickListener? = null): SimpleCustomSnackbar? {

            // Thrown outside the try block, so it reaches the caller instead of becoming a null
            // result.
            val parent = findSuitableParent(view) ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

            try {

                // attachToRoot false gives layout params of the parent's type without adding the
                // view. A root that is not a SimpleCustomSnackbarView fails the cast and ends in
                // the catch.
                val content = LayoutInflater.from(view.context).inflate(R.layout.snackbar, parent, false) as SimpleCustomSnackbarView
                val tvTitle = content.tvTitle
                tvTitle.text = title

                val tvMsg = content.tvMsg
                tvMsg.text = message

                content.layRoot.setBackgroundTintList(ColorStateList.valueOf(bgColor))

                val customSnackbar = SimpleCustomSnackbar(parent, content)
                    .setDuration(duration)

                // Without a label, the action keeps the visibility the layout gives it and the
                // listener is ignored. On click, the bar is dismissed first and then the listener
                // gets the action view.
                actionLabel?.let {
                    content.tvAction.text = it
                    content.tvAction.visibility = View.VISIBLE
                    content.tvAction.setOnClickListener {
                        customSnackbar.dismiss()
                        listener?.onClick(content.tvAction)
                    }
                }
                return customSnackbar
            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
        }

        fun make(view: View, title: CharSequence, message: CharSequence, duration: Int, bgColor: Int, @DrawableRes iconResId: Int, @Nullable actionLabel: String? = null, @Nullable listener: View.OnClickListener? = null): SimpleCustomSnackbar? {

            val customSnackbar = basicMake(view, title, message, duration, bgColor, actionLabel, listener)

            if (customSnackbar != null) {
                // Runs on every show of this bar, so the icon is requested again each time. The
                // request is tied to the context of the view passed to make.
                customSnackbar.addCallback(object : BaseCallback<SimpleCustomSnackbar?>() {
                    override fun onShown(transientBottomBar: SimpleCustomSnackbar?) {
                        super.onShown(transientBottomBar)
                        Glide.with(view.context)
                            .load(iconResId)
                            .transform(ThemeHelper.centerCropTransformation, ThemeHelper.smallRoundedCornersTransformation)
                            .into(customSnackbar.content.imLeft)
                    }
                })
            }

            return customSnackbar
        }

        fun make(view: View, title: CharSequence, message: CharSequence, duration: Int, bgColor: Int, iconUrl: String, @Nullable actionLabel: String? = null, @Nullable listener: View.OnClickListener? = null): SimpleCustomSnackbar? {

            val customSnackbar = basicMake(view, title, message, duration, bgColor, actionLabel, listener)

            if (customSnackbar != null) {
                customSnackbar.addCallback(object : BaseCallback<SimpleCustomSnackbar?>() {
                    override fun onShown(transientBottomBar: SimpleCustomSnackbar?) {
                        super.onShown(transientBottomBar)
                        Glide.with(view.context).load(iconUrl)
                            .transform(ThemeHelper.centerCropTransformation, ThemeHelper.smallRoundedCornersTransformation)
                            .into(customSnackbar.content.imLeft)
                    }
                })
            }

            return customSnackbar
        }
    }
}
