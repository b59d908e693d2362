/*
 * Fills one video row from the holder's current entry: a small image when a URL is present, the
 * title, the author if there is one, and the date in medium format.
 */
package com.vallenor.library.features.videos

import android.view.View
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.Video
import com.vallenor.library.util.DateUtils

class VideoHolder(binding: ListitemGenericImageBinding, fragment: VideosFragment) :
    AbstractAreaItemHolder<Video, ListitemGenericImageBinding>(
    binding,
    fragment
) {


    override fun bindViewEntry() {
        // Without an imageURL the image view is hidden.
        val imageURL = entry!!.imageURL
        if (imageURL != null) {
            binding.itemImage.visibility = View.VISIBLE
            this.setSmallImage(itemView.context, imageURL, binding.itemImage)
        } else {
            binding.itemImage.visibility = View.GONE
        }
        binding.itemTitle.text = entry!!.title
        // A null author clears the first description and hides it. A non-null author is shown,
        // even when empty.
        binding.itemDescription1.text = if(entry!!.author != null) entry!!.author else ""
        binding.itemDescription1.visibility = if(entry!!.author != null) View.VISIBLE else View.GONE
        // The date is formatted with the row's own context, not the fragment's.
        binding.itemDescription2.text = DateUtils.formatMediumDate(itemView.context, entry!!.date)
    }

}
