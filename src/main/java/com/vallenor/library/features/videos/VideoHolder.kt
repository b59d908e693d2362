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
        binding.itemImage.visibility = View.VISIBLE
        // The entry must have a non-null imageURL; a null one throws here.
        this.setSmallImage(itemView.context, entry!!.imageURL!!, binding.itemImage)
        binding.itemTitle.text = entry!!.title
        // Without an author the line gets empty text and is hidden, leaving no blank gap.
        binding.itemDescription1.text = if(entry!!.author != null) entry!!.author else ""
        binding.itemDescription1.visibility = if(entry!!.author != null) View.VISIBLE else View.GONE
        binding.itemDescription2.text = DateUtils.formatMediumDate(itemView.context, entry!!.date)
    }

}
