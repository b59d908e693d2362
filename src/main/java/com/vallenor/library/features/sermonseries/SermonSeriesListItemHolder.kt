/*
 * Binds a sermon series area into a generic image-and-title row and registers a context menu that
 * offers deletion.
 */
package com.vallenor.library.features.sermonseries

import android.view.ContextMenu
import android.view.View
import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.databinding.ListitemGenericImageTitleBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder

/**
 * Shows a sermon series entry with image, title and summary, and offers a delete context menu.
 */
class SermonSeriesListItemHolder internal constructor(
    binding: ListitemGenericImageTitleBinding,
    fragment: SermonSeriesListFragment
) : AbstractAreaItemHolder<SermonSeriesArea, ListitemGenericImageTitleBinding>(binding, fragment), View.OnCreateContextMenuListener {
    override fun bindViewEntry() {
        val sermonSeriesArea = entry
        // A null entry leaves the views untouched and registers no context menu.
        if (sermonSeriesArea != null) {
            // Uses squareImageURL when imageURL is blank. Shows no image if both are missing.
            val imageURL =
                if (sermonSeriesArea.imageURL.isNullOrBlank()) sermonSeriesArea.squareImageURL else sermonSeriesArea.imageURL
            if (imageURL != null) {
                setSmallImage(itemView.context, imageURL, binding.itemImage)
            } else {
                // Clears any image that a recycled view still shows or is loading.
                Glide.with(itemView.context).clear(binding.itemImage)
            }

            binding.itemTitle.text = sermonSeriesArea.title

            // The description view is hidden when the summary is null or blank and shown again
            // otherwise, since a recycled view may carry either state.
            if (sermonSeriesArea.summary.isNullOrBlank()) {
                binding.itemDescription.visibility = View.GONE
            } else {
                binding.itemDescription.visibility = View.VISIBLE
                binding.itemDescription.text = sermonSeriesArea.summary
            }

            itemView.setOnCreateContextMenuListener(this)
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (menu != null) {
            // The group id carries the row's adapter position, so the selected MenuItem identifies
            // which series was long-pressed.
            menu.add(bindingAdapterPosition, R.id.menu_sermonserielist_item_delete, 0, R.string.menu_sermonserieslist_item_delete)
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
