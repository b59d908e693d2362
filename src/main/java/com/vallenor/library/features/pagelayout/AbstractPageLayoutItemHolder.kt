/*
 * Keeps each page layout item's height across saved instance state and styles menu titles.
 * storeState records the measured height in a field and in a bundle under a key built from the
 * bound entry's id. restoreState reads that value back, and applyStoredState sets it as the item
 * view's layout height once and then clears it. unbindViewEntry drops any pending height and
 * returns the view to wrap-content, so a recycled holder does not keep an earlier item's size.
 */
package com.vallenor.library.features.pagelayout

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.MenuItem
import com.vallenor.library.util.ThemeHelper

/**
 * View holder representation of [MenuItem]
 * @property area associated area of which this menu item belongs to
 */
abstract class AbstractPageLayoutItemHolder<VDB : ViewBinding> : AbstractAreaItemHolder<MenuItem, VDB> {
    /**
     * -1 means no height is pending; only positive values are ever applied.
     */
    private var savedHeight = -1

    protected val fragment: PageLayoutFragment
    protected val adapter: PageLayoutAdapter
    protected val themeHelper: ThemeHelper

    constructor(binding: VDB, fragment: PageLayoutFragment, menuItemsAdapter: PageLayoutAdapter) : super(binding, fragment) {
        this.fragment = fragment
        this.adapter = menuItemsAdapter
        this.themeHelper = menuItemsAdapter.themeHelper
    }

    protected val area: PageLayoutArea
        get() = fragment.area!!

    /**
     * Needs a bound entry: for an entry id "42" this gives "42_", so each entry's keys stay
     * distinct within one shared bundle.
     */
    protected val baseStoreId: String
        get() = entry!!.id + "_"

    /**
     * This constructor takes a bare root view and also records the optional banner click target.
     */
    constructor(rootView: View, fragment: PageLayoutFragment, menuItemsAdapter: PageLayoutAdapter, clickTarget: ClickTarget?) : super(rootView, fragment) {
        this.fragment = fragment
        this.adapter = menuItemsAdapter
        this.themeHelper = menuItemsAdapter.themeHelper
        bannerClickTarget = clickTarget
    }

    override fun unbindViewEntry() {
        super.unbindViewEntry()
        savedHeight = -1
        itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private val heightStoreId: String
        /**
         * ID which is used to store the content height under within the saved instance state bundle.
         * @return ID which is used to store the content height under within the saved instance state bundle.
         */
        get() = baseStoreId + "SAVEDSTATE_HEIGHT"

    private var bannerClickTarget: ClickTarget? = null

    /** Apply the stored item height, if any, and clear it  */
    open fun applyStoredState() {
        // Zero or negative values, including the -1 default, leave the layout alone; clearing
        // afterwards makes the stored height apply only once.
        if (savedHeight > 0) {
            itemView.layoutParams.height = savedHeight
            savedHeight = -1
        }
    }

    open fun restoreState(state: Bundle?) {
        // Throws when state is null; a missing key yields -1, so applyStoredState later changes
        // nothing.
        savedHeight = state!!.getInt(heightStoreId, -1)
    }

    protected fun setTitleAttributes(item: MenuItem, titleView: TextView) {
        titleView.text = item.title

        titleView.setTextColor(item.textColor)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize.toFloat())
        titleView.setBackgroundColor(item.labelColor)

        when (item.textWeight) {
            MenuItem.TEXT_WEIGHT.Bold -> titleView.setTypeface(null, Typeface.BOLD)
            MenuItem.TEXT_WEIGHT.Light -> {
                titleView.setTypeface(null, Typeface.NORMAL)
                // Replaces the size set above, so a 40 px size becomes 36 px.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize * 0.9f) // Smaller
            }

            MenuItem.TEXT_WEIGHT.Normal -> titleView.setTypeface(null, Typeface.NORMAL)
            else -> titleView.setTypeface(null, Typeface.NORMAL)
        }

        val horizontalGravity = when (item.textPlacementHorizontal) {
            MenuItem.TEXTPLACEMENTHORIZONTAL.Right -> Gravity.RIGHT
            MenuItem.TEXTPLACEMENTHORIZONTAL.Center -> Gravity.CENTER_HORIZONTAL
            MenuItem.TEXTPLACEMENTHORIZONTAL.Left -> Gravity.LEFT
            else -> Gravity.LEFT // fallback
        }

        titleView.gravity = horizontalGravity
    }

    open fun storeState(outState: Bundle?) {
        // Skipped while the view is unmeasured (height 0), which keeps any earlier saved height in
        // place.
        if (itemView.measuredHeight > 0) {
            savedHeight = itemView.measuredHeight
            outState?.putInt(heightStoreId, savedHeight)
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
