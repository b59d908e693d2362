/*
 * Binds one menu item into a list-style row, showing or hiding the title, two subtitles, icon,
 * arrow and divider from the item's fields and the area's settings. Text spacer items keep only
 * the title and an invisible divider. The row's margins and padding are then set for the button or
 * plain list style, and the title, row and the fragment's RecyclerView are asked to lay out again.
 */
package com.vallenor.library.features.pagelayout

import android.graphics.PorterDuff
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.R
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.databinding.GriditemListviewPageLayoutBinding
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.vallenor.library.util.ThemeHelper

class PageLayoutListViewHolder(binding: GriditemListviewPageLayoutBinding, fragment: PageLayoutFragment, menuItemsAdapter: PageLayoutAdapter) :
    AbstractPageLayoutItemHolder<GriditemListviewPageLayoutBinding>(binding, fragment, menuItemsAdapter) {

    companion object {
        private const val DEBUG = false
    }

    var imageUrl: String? = null

    protected override fun bindViewEntry() {
        // The local copy lets the null check smart-cast the entry for the rest of the bind.
        val entry = entry
        if (entry != null) {

            itemView.setBackgroundColor(entry.backgroundColor)

            //  Each of the views is managed here with respect to its visibility state


            // Title
            val title = binding.itemTitle
            // A null or blank title collapses the view; setBackgroundResource(0) removes any
            // background the view had.
            if (entry.title.isNullOrBlank()) {
                title.visibility = View.GONE
            } else {
                title.visibility = View.VISIBLE
                setTitleAttributes(entry, title)
                title.setBackgroundResource(0)
            }

            // Sub-title1
            val subTitle1 = binding.itemSubTitle1
            // For spacer items the text is forced to null, so the view collapses; otherwise it is
            // hidden only when the subtitle is null or blank.
            val sub1text = if (entry.isTextSpacer) null else entry.subTitle1
            if (entry.isTextSpacer || sub1text.isNullOrBlank()) {
                subTitle1.visibility = View.GONE
            } else {
                subTitle1.visibility = View.VISIBLE
                subTitle1.text = entry.subTitle1
            }

            // Sub-title2
            val subTitle2 = binding.itemSubTitle2
            val sub2text = if (entry.isTextSpacer) null else entry.subTitle2
            if (entry.isTextSpacer || sub2text.isNullOrBlank()) {
                subTitle2.visibility = View.GONE
            } else {
                subTitle2.visibility = View.VISIBLE
                subTitle2.text = entry.subTitle2
            }

            // Icon
            if (area.isDoNotDisplayIcons || entry.isTextSpacer) {
                // Hiding icons for the whole area, or a spacer entry, removes the container and
                // with it its space.
                binding.iconContainer.visibility = View.GONE
            } else if (entry.icon != null) {
                binding.iconContainer.visibility = View.VISIBLE
                binding.icon.visibility = View.VISIBLE
                binding.icon.setImageDrawable(entry.icon!!.getDrawable(Icon.SIZE.PAGELAYOUT_LISTVIEW))
                // SRC_IN keeps the drawable's shape and replaces its colors with iconColor.
                binding.icon.setColorFilter(entry.iconColor, PorterDuff.Mode.SRC_IN)
            } else {
                binding.iconContainer.visibility = View.VISIBLE
                // With no icon, the container stays laid out while the icon is INVISIBLE, so the
                // row keeps the icon's space.
                binding.icon.visibility = View.INVISIBLE
            }

            // Arrow
            if (entry.isTextSpacer || entry.gotoItemType == ClickTarget.GOTOITEMTYPE.None) {
                // The arrow is shown only when the item has a goto target.
                binding.arrow.visibility = View.GONE
            } else {
                binding.arrow.visibility = View.VISIBLE
                binding.arrow.setColorFilter(entry.iconColor, PorterDuff.Mode.SRC_IN)
            }

            // Divider
            if (entry.isTextSpacer) {
                binding.divider.visibility = View.INVISIBLE
            } else {
                binding.divider.visibility = View.VISIBLE
                // toInt drops any fraction of the pixel value.
                binding.divider.getLayoutParams().height = ThemeHelper.dipToPixels(0.5f).toInt()
                binding.divider.setBackgroundColor(entry.shadowColor)
            }

            // In the plain style, the divider below is forced visible, light gray and 1 px high,
            // which overrides the spacer's INVISIBLE and the shadow-colored half-dip divider set
            // above.
            if (area.listViewType == PageLayoutArea.LISTVIEWTYPE.ButtonStyle) {
                // This cast assumes the row carries RecyclerView.LayoutParams; any other type
                // throws ClassCastException.
                val layoutParams = itemView.layoutParams

                (layoutParams as RecyclerView.LayoutParams).bottomMargin =
                    fragment.resources.getDimensionPixelSize(R.dimen.pagelayout_listview_button_item_margin)
                val sideMargins = ThemeHelper.dipToPixels(3.0f).toInt()
                // Sets a 3 dip side inset and zero bottom padding, and keeps the current top
                // padding.
                itemView.setPadding(
                    sideMargins, itemView.paddingTop, sideMargins,
                    0
                )
            } else {
                binding.divider.visibility = View.VISIBLE
                binding.divider.setBackgroundColor(fragment.resources.getColor(R.color.lightGray))
                binding.divider.getLayoutParams().height = 1
                val layoutParams = itemView.layoutParams
                (layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
            }

            // Changing layout params in place does not trigger a layout pass, so the title, the
            // row and the RecyclerView each request one.
            title.requestLayout()
            itemView.requestLayout()
            val rv = fragment.mRecyclerView
            rv?.requestLayout()
        }
    }
}
