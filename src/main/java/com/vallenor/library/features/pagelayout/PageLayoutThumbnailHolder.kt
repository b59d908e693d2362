/*
 * Binds one page-layout entry into a grid thumbnail cell. The title and both subtitles are shown
 * only when they are non-blank, and each is set to GONE otherwise so it takes no room. If the
 * entry has an image URL, the cell gets back its original background and shows the arrow while
 * Glide loads a center-cropped image with a placeholder and a cross-fade. If there is no image
 * URL, the cell is painted with the entry's background color and the arrow is hidden. After
 * binding, it asks the image, title, cell and the fragment's RecyclerView to lay out again.
 */
package com.vallenor.library.features.pagelayout

import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.R
import com.vallenor.library.databinding.GriditemThumbnailPageLayoutBinding

class PageLayoutThumbnailHolder(
    binding: GriditemThumbnailPageLayoutBinding,
    fragment: PageLayoutFragment,
    menuItemsAdapter: PageLayoutAdapter
) :
    AbstractPageLayoutItemHolder<GriditemThumbnailPageLayoutBinding>(
        binding,
        fragment,
        menuItemsAdapter
    ) {

    var imageUrl: String? = null

    /**
     * Captured once from the inflated background so the image branch can restore it after an
     * earlier bind painted this cell a solid color; newDrawable gives each restore its own
     * drawable instance built from the shared state.
     */
    private val defaultBackground = itemView.background?.constantState

    override fun bindViewEntry() {
        // With no entry assigned, nothing is bound and the views keep whatever an earlier bind
        // left in them.
        val entry = this.entry ?: return

        // Comparing with true treats a null title the same as a blank one, so both hide the view.
        if (entry.title?.isNotBlank() == true) {
            binding.itemTitle.visibility = View.VISIBLE
            setTitleAttributes(entry, binding.itemTitle)
        } else {
            binding.itemTitle.visibility = View.GONE
        }

        if (entry.subTitle1?.isNotBlank() == true) {
            binding.itemSubTitle1.visibility = View.VISIBLE
            binding.itemSubTitle1.text = entry.subTitle1
        } else {
            binding.itemSubTitle1.visibility = View.GONE
        }

        if (entry.subTitle2?.isNotBlank() == true) {
            binding.itemSubTitle2.visibility = View.VISIBLE
            binding.itemSubTitle2.text = entry.subTitle2
        } else {
            binding.itemSubTitle2.visibility = View.GONE
        }
        
        val hasImage = entry.hasImageURL()
        if (hasImage) {
            binding.itemImage.visibility = View.VISIBLE
            binding.arrow.visibility = View.VISIBLE
            // If the cell had no background when it was created, this sets it to null.
            itemView.background = defaultBackground?.newDrawable()

            Glide
                .with(fragment)
                .load(entry.imageURL)
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.itemImage)
        } else {
            // hide the image view since we don't need to waste room
            binding.itemImage.visibility = View.GONE
            // Replaces the background that the image branch may have restored, so a cell that last
            // showed an image takes this entry's color.
            itemView.setBackgroundColor(entry.backgroundColor)
            binding.arrow.visibility = View.GONE
        }

        binding.itemImage.requestLayout()
        binding.itemTitle.requestLayout()
        itemView.requestLayout()
        // Throws if the fragment's RecyclerView is null when the cell is bound.
        fragment.mRecyclerView!!.requestLayout()
    }

    companion object {
        private const val DEBUG = false
    }
}
