package com.vallenor.library.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.vallenor.library.R
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.appbar.MaterialToolbar

import kotlin.math.max

/**
 * Toolbar that centers the R.id.toolbarImage child horizontally without overlapping other
 * children, and tints icons and text black or white from the background color.
 */
class CenteredToolBar : MaterialToolbar {
    @ColorInt
    private var _backgroundColor = 0
    private var imageUrl: String? = null
    private var logoTarget: Target<Bitmap>? = null
    private var imageView: ImageView? = null

    private var mToolbarHeight = 0
    private var mToolbarWidth = 0

    private var showTitleText: Boolean = true
    private var showTitleImage: Boolean = true
    private var showToolbarTitle: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(
        context: Context, attributeSet: AttributeSet?,
        defaultStyle: Int
    ) : super(context, attributeSet, defaultStyle)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Runs after super so every child's position is final before the image is moved.
        super.onLayout(changed, left, top, right, bottom)

        init()

        // The title is found by matching its text; if no TextView matches, its visibility is left
        // unchanged.
        val title = getTextView(this, title)
        title?.visibility = if (showToolbarTitle && showTitleText) View.VISIBLE else View.GONE
        // Requires a child with id toolbarImage; without one this throws.
        imageView!!.visibility = if (showToolbarTitle && showTitleImage) View.VISIBLE else View.GONE

        // The image is only repositioned once setImageUrl has been called.
        if (imageUrl != null) {
            val constraintLimits = calculateImageBoundLimits(imageView)

            layoutImageCenteredHorizontally(imageView!!, constraintLimits)
        }
    }

    private fun init() {
        if (imageView == null) {
            imageView = findViewById(R.id.toolbarImage)
        }
    }

    fun addToolbarViews(childView: View?, layoutParams: ViewGroup.LayoutParams?) {
        addView(childView, layoutParams)
    }

    /**
     * Calculates the maximum limits the image can grow.
     *
     * @param imageView - The image view to calculate constraints for.
     *
     * @return The [Pair] containing the minimum and maximum bounds that
     * the **imageView** can grow to before if becomes constrained.
     */
    private fun calculateImageBoundLimits(imageView: ImageView?): Pair<Int, Int> {
        // Children ending left of center narrow the left limit, and children starting right of
        // center narrow the right limit; children that straddle the center are ignored.
        val mThreshold = measuredWidth / 2 // cannot overlap the center of the toolbar

        var minLeft = paddingLeft
        var maxRight = measuredWidth - paddingRight

        var childView: View

        // we need to find left-most and right-most constraint points
        for (i in 0 until childCount) {
            childView = getChildAt(i)

            // skip the image-view
            if (childView.visibility == GONE || childView == imageView) {
                continue
            }

            // 1. Check Left
            if (minLeft + 1 <= childView.right && childView.right < mThreshold) {
                // E.g. width 1080 and a navigation button ending at 168 gives minLeft 168.
                minLeft = childView.right
            }

            // 2. Check Right
            if (mThreshold + 1 <= childView.left && childView.left < maxRight) {
                maxRight = childView.left
            }
        }

        return Pair(minLeft, maxRight)
    }

    /**
     * Explicitly [View.measure] and [View.layout] the **imageView** such that
     * the **imageView** is centered while respecting the **constraints** the
     * [Pair] contains.
     *
     * @param imageView  - The view to perform layout on.
     * @param constraints - The layout rules that **imageView** must follow.
     */
    private fun layoutImageCenteredHorizontally(
        imageView: View,
        constraints: Pair<Int, Int>
    ) {
        // E.g. width 1080 and image 400 gives start 340 and end 740.
        var start = measuredWidth / 2 - imageView.measuredWidth / 2
        var end = start + imageView.measuredWidth

        // Do we fit between TITLE & RIGHT - CONTENT ??
        val translateStart =
            max(
                max((constraints.first - start).toDouble(), 0.0),
                max((end - constraints.second).toDouble(), 0.0)
            ).toInt()
        // Otherwise, we show up against one of the constraints
        if (translateStart > 0) {
            // Both edges move in by the larger overflow, so the image stays centered and shrinks:
            // with a right limit of 700 it becomes 380..700.
            start += translateStart
            end -= translateStart

            // Update the measurements s.t. getMeasuredWidth() matches new size
            imageView.measure(
                MeasureSpec.makeMeasureSpec(end - start, MeasureSpec.EXACTLY),
                imageView.getMeasuredHeightAndState()
            )
        }

        // Top and bottom are kept from the layout super already did.
        imageView.layout(start, imageView.top, end, imageView.bottom)
    }

    private fun initImageContainer() {
        // A nonzero height means the sizes have already been computed, so this runs once.
        if (mToolbarHeight != 0) {
            return
        }

        val context = getContext()
        var tv = TypedValue()

        // Find ideal height provided by the current theme
        context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        val attributes = intArrayOf(android.R.attr.actionBarSize)
        val array = context.obtainStyledAttributes(tv.resourceId, attributes)

        // The value is -1 if the theme has no actionBarSize.
        mToolbarHeight = array.getDimensionPixelSize(0, -1)
        array.recycle()

        // The image target is actionBarSize minus 24dp, e.g. 56dp gives 32dp.
        mToolbarHeight -= ThemeHelper.dipToPixels(24f).toInt()
        mToolbarWidth = getResources().getDisplayMetrics().widthPixels
    }

    /**
     * IMPORTANT: **Always** call [.init] ***before*** addressing this [.imageView]
     * field.
     *
     * @param url - The **mUrl** containing the image to fetch & display within this toolbar.
     */
    fun setImageUrl(url: String) {
        init()

        // The same URL does not start another load.
        if (url == imageUrl) {
            return
        }

        this.imageUrl = url

        initImageContainer()

        // The start inset is zeroed so the image can use the left side; the right inset is kept.
        setContentInsetsAbsolute(0, contentInsetRight)

        // The tint is chosen here only; colorize never touches the image, so set the background
        // color before the URL.
        if (ColorUtil.isDarkColor(this._backgroundColor)) {
            imageView!!.imageTintList = ColorStateList.valueOf(Color.WHITE)
        } else {
            imageView!!.imageTintList = ColorStateList.valueOf(Color.BLACK)
        }

        synchronized(this) {
            // One target is reused, so Glide replaces an earlier request on it instead of running
            // two loads into the same view.
            if (logoTarget == null) {
                // Glide scales the bitmap to screen width by the reduced toolbar height.
                logoTarget = object : CustomTarget<Bitmap>(mToolbarWidth, mToolbarHeight) {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Do nothing
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        imageView!!.setImageBitmap(resource)
                        imageView!!.cropToPadding = true
                    }
                }
            }
        }

        Glide.with(imageView!!)
            .asBitmap()
            .load(imageUrl)
            .into(logoTarget!!)
    }

    /**
     * Set the background color of the toolbar programmatically.
     *
     * @param color The desired background color.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)

        // super always runs, but retinting only happens when the color actually changes.
        if (color != this._backgroundColor) {
            this._backgroundColor = color

            setNavigationIconTint(if (ColorUtil.isDarkColor(this._backgroundColor)) Color.WHITE else Color.BLACK)

            colorize()
        }
    }

    /**
     * Returns 0 until setBackgroundColor is called; a background set any other way is not tracked.
     */
    fun getBackgroundColor(): Int {
        return this._backgroundColor
    }

    /**
     * Apply color filters to specific views and to the navigation/menu icons
     */
    @SuppressLint("RestrictedApi")
    fun colorize() {
        // White on dark backgrounds, black on light ones.
        val color = if (ColorUtil.isDarkColor(this._backgroundColor)) Color.WHITE else Color.BLACK
        val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

        var childView: View

        var navigationIcon: Drawable?

        // Apply color to various child views
        for (i in 0 until childCount) {
            childView = getChildAt(i)

            // Check if the child view is ImageButton and apply the color filter to its drawable
            if (childView is ImageButton) {
                navigationIcon = childView.drawable
                navigationIcon.setColorFilter(colorFilter)
            }

            // Check if the child view is ActionMenuView and apply color to its menu items
            if (childView is ActionMenuView) {
                val menuView: ActionMenuView = childView
                for (j in 0 until menuView.childCount) {
                    val menuChild = menuView.getChildAt(j)
                    if (menuChild is ActionMenuItemView) {
                        for (drawable in menuChild.compoundDrawables) {
                            if (drawable != null) {
                                // Menu item drawables are filtered later through the item's
                                // message queue, not during this call.
                                menuChild.post(Runnable {
                                    drawable.setColorFilter(
                                        colorFilter
                                    )
                                })
                            }
                        }
                    }
                }
            }

            // Apply color to title and subtitle text using appropriate color based on background color
            setTitleTextColor(color)
            setSubtitleTextColor(color)

            // Apply navigation icon color filter if navigation icon exists
            navigationIcon = getNavigationIcon()
            if (navigationIcon != null) {
                navigationIcon.mutate().setColorFilter(colorFilter)
            }
        }
    }

    /**
     * Unlike the other two, this does not request a layout, so it takes effect at the next layout
     * pass.
     */
    fun showTitleText() {
        this.showTitleText = true
        this.showTitleImage = false
    }

    fun showTitleImage() {
        this.showTitleText = false
        this.showTitleImage = true

        relayout()
    }

    fun showToolbarViews() {
        this.showTitleText = false
        this.showTitleImage = false

        relayout()
    }

    private fun relayout() {
        // A layout already pending will pick up the new flags.
        if (isLayoutRequested) {
            return
        }

        // requestLayout is not issued during a layout pass; it is posted to run after the pass.
        if (isInLayout) {
            this.post { this@CenteredToolBar.relayout() }
        } else {
            requestLayout()
        }
    }

    companion object {
        private val DEBUG = false && ThemeHelper.DEBUG

        /**
         * Extract [TextView] that has **text** as its value, assumes that only
         * a single [TextView] satisfies such a condition. Usually, this yields
         * the "Title" field of the [Toolbar] implementation. Returns the target
         * child [TextView] as opposed to maintaining a direct reference, in case
         * the implementation simply overrides the `set title` methods and adds
         * more content to handle such things.
         *
         * @param text     The text we should search through all child textviews looking for.
         *
         * @return A unique [TextView] which has **text** as its `text` field.
         */
        private fun getTextView(toolbar: Toolbar, text: CharSequence): TextView? {
            var childView: View
            var textView: TextView

            for (i in 0 until toolbar.childCount) {
                childView = toolbar.getChildAt(i)
                if (childView is TextView) {
                    textView = childView
                    val titleString: CharSequence = textView.text
                    if (TextUtils.equals(titleString, text)) {
                        return textView
                    }
                }
            }

            return null
        }
    }
}
