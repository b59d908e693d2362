/*
 * Sets its own height to fit its tallest card child whenever the parent lets it choose, meaning
 * AT_MOST or UNSPECIFIED. On the first such measure, it measures each child at a card width
 * derived from its own width. It asks any AdaptableCardView inside a child to shrink its
 * description if that child is taller than twice the usable width, and it keeps the largest
 * height. With no children it uses a 16:9 default and flags it, so a later pass with children will
 * compute the height again. The result stays cached in height until resetMeasures clears it; under
 * EXACTLY, the parent's spec is passed through.
 */
package com.vallenor.library.features.pagelayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.vallenor.library.R
import com.vallenor.library.util.DeviceUtil

import kotlin.math.max
import kotlin.math.min

class WrapHeightLinearLayout : LinearLayout {
    /**
     * Cached height of the tallest card child in pixels; 0 means nothing has been measured yet,
     * and the value carries over to later passes.
     */
    private var height = 0
    /**
     * True while height holds the 16:9 fallback set for an empty layout.
     */
    private var forcedDefaultHeight = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Derives the child's width from the given spec and its layout-param width, and the child's
     * height only from its layout params; a child without params is treated as MATCH_PARENT by
     * WRAP_CONTENT.
     */
    private fun measureViewHeight(child: View, width: Int, height: Int): Int {
        var lp = child.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val childWidthSpec = ViewGroup.getChildMeasureSpec(width, 0, lp.width)
        val lpHeight = lp.height
        val childHeightSpec: Int = if (lpHeight > 0) {
            MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
        } else {
            // MATCH_PARENT and WRAP_CONTENT are negative, so both are measured without a height
            // bound and the child reports its natural height.
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
        child.measure(childWidthSpec, childHeightSpec)

        return child.measuredHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        val margin = resources.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin)
        var usableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight

        // A width spec of size 0, as an UNSPECIFIED parent may give, falls back to the display
        // width.
        if (usableWidth == 0) {
            usableWidth = DeviceUtil.getDisplayWidth(context) - paddingLeft - paddingRight
        }

        // get width of image to fit into the grid based on width of parent
        if (childCount != 1) {
            // Example: a usable width of 1000 px with three children becomes 850, while a single
            // child keeps the full 1000; with a 16 px margin, childWidth is then 818, maxHeight is
            // 1700 and defaultHeight is 478.
            usableWidth = (0.85f * usableWidth).toInt()
        }

        val childWidth = usableWidth - margin * 2
        val maxHeight = usableWidth * 2
        // calculate a default height based on 16:9 aspect ratio
        val defaultHeight = (usableWidth * 9.0 / 16.0).toInt()

        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            // Children are measured again only when no height is cached or the cached value is the
            // empty-layout default.
            if (height == 0 || forcedDefaultHeight) {
                if (childCount > 0) {
                    for (iChild in 0 until childCount) {
                        val child = getChildAt(iChild)
                        val lp = child.layoutParams as LayoutParams?
                        if (lp != null) {
                            val widthSpecMode = MeasureSpec.EXACTLY
                            // The exact width is childWidth plus the child's own padding;
                            // measureViewHeight then combines it with the child's layout-param
                            // width.
                            val widthSpec = MeasureSpec.makeMeasureSpec(child.paddingLeft + childWidth + child.paddingRight, widthSpecMode)
                            val childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                            var childHeight = measureViewHeight(child, widthSpec, childHeightSpec)
                            // find AdaptableCardView
                            val cardsView = child.findViewById<AdaptableCardView>(R.id.card_view)
                            if (cardsView != null) {
                                val itemTitle = child.findViewById<TextView>(R.id.title)
                                val itemDescription = child.findViewById<TextView>(R.id.description)
                                val visibleTitle = itemTitle.visibility == VISIBLE
                                val visibleDesc = itemDescription.visibility == VISIBLE

                                if (visibleTitle) {
                                    val itemTitleLayoutParams = itemTitle.layoutParams as LayoutParams
                                    val textHeight: Int = DeviceUtil.getTextViewHeight(
                                        context, "O",
                                        itemTitle.textSize, usableWidth
                                    ) + itemTitle.paddingTop + itemTitle.paddingBottom + itemTitleLayoutParams.topMargin
                                }

                                if (visibleDesc) {
                                    val itemDescriptionLayoutParams = itemDescription.layoutParams as LayoutParams
                                    val textHeight: Int = DeviceUtil.getTextViewHeight(
                                        context, "O",
                                        TextViewCompat.getAutoSizeMaxTextSize(itemDescription).toFloat(), usableWidth
                                    ) + itemDescription.paddingTop + itemDescription.paddingBottom + itemDescriptionLayoutParams.topMargin
                                }

                                // resize description to force to fit into maxHeight
                                if (childHeight > maxHeight) {
                                    // The child is measured again after the description shrinks,
                                    // and that second result is used even if it is still above
                                    // maxHeight, because the cap is applied below.
                                    cardsView.autoResizeDescriptionTextSize()
                                    // measure again to measure changes from resize auto fit of description
                                    childHeight = measureViewHeight(child, widthSpec, childHeightSpec)
                                }

                                // Height only grows, across children and across passes, until
                                // resetMeasures sets it back to 0.
                                height = max(height.toDouble(), childHeight.toDouble()).toInt()
                                // Runs once this child's height is settled; resetMeasures undoes
                                // it with restoreContentContentHeight.
                                cardsView.fixContentContentHeight()
                            }
                        }
                    }
                    // Clearing the flag after a pass with children keeps the measured height until
                    // resetMeasures is called.
                    forcedDefaultHeight = false
                } else {
                    height = defaultHeight
                    // Flags the default so the first pass that has children replaces it.
                    forcedDefaultHeight = true
                }
            }

            // cap the measured height (with padding) at maxHeight
            val hSize = min(maxHeight.toDouble(), (height + paddingBottom + paddingTop).toDouble()).toInt()
            // Example: a cached height of 500 with 16 px padding at the top and bottom gives 532,
            // which is under the 1700 cap, so the layout is forced to exactly 532.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY)
        }

        // Under an EXACTLY height spec, the parent's spec reaches super unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * invalidate only schedules a redraw, so the cleared height takes effect on the next measure
     * pass.
     */
    fun resetMeasures() {
        height = 0
        forcedDefaultHeight = false;
        invalidate()

        for (iChild in 0 until childCount) {
            val child = getChildAt(iChild)

            // Only direct children that are themselves AdaptableCardView are restored here,
            // whereas onMeasure looks cards up inside each child with findViewById.
            if (child is AdaptableCardView) {
                child.restoreContentContentHeight()
            }
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
