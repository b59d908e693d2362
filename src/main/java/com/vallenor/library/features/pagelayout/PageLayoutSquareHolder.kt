/*
 * Binds one square grid tile: when the bound entry is non-null it spaces the tile from the page
 * area's margin, shows or hides the title, and loads the image with Glide, then asks the changed
 * views to lay out again. A null entry leaves the recycled view exactly as an earlier bind left
 * it.
 */
package com.vallenor.library.features.pagelayout

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.R
import com.vallenor.library.databinding.GriditemSquarePageLayoutBinding

class PageLayoutSquareHolder(binding: GriditemSquarePageLayoutBinding,
                             fragment: PageLayoutFragment,
                             menuItemsAdapter: PageLayoutAdapter) : AbstractPageLayoutItemHolder<GriditemSquarePageLayoutBinding>(binding, fragment, menuItemsAdapter) {
    
    var imageUrl: String? = null
    
    override fun bindViewEntry() {
        
        val menuItem = entry
        val pageMenuArea = area
        
        if (menuItem != null) {

            val margin = pageMenuArea.margin
            // Half the margin goes on each side of the tile and again as the list's side padding,
            // so outer edges and gaps between tiles both come to the full margin: margin 16 gives
            // 8 per side, so 8 + 8 at the edges and between tiles. Odd margins round down, so 15
            // gives 7.
            val innerMargin = margin / 2

            fragment.mRecyclerView?.setPadding(innerMargin, 0, innerMargin, 0)

            val layoutParams = itemView.layoutParams as GridLayoutManager.LayoutParams
            layoutParams.leftMargin = innerMargin
            layoutParams.rightMargin = innerMargin
            layoutParams.topMargin = margin
            layoutParams.bottomMargin = 0
            itemView.layoutParams = layoutParams
            
            val isDisplayTitle = !menuItem.title.isNullOrBlank()

            if (isDisplayTitle)
            {
                binding.itemTitle.visibility = View.VISIBLE
                setTitleAttributes(menuItem, binding.itemTitle)
            }
            else
            {
                binding.itemTitle.visibility = View.GONE
            }
            
            if (menuItem.hasImageURL())
            {
                binding.itemImage.visibility = View.VISIBLE
                Glide.with(fragment)
                    .load(menuItem.imageURL)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.itemImage)
            }
            else
            {
                // INVISIBLE, unlike GONE, keeps the image's space in the layout when there is no
                // image.
                binding.itemImage.visibility = View.INVISIBLE
            }
            
            binding.itemImage.requestLayout()
            binding.itemTitle.requestLayout()
            itemView.requestLayout()
        }
    }
    
    companion object {
        private const val DEBUG = false
    }
}
