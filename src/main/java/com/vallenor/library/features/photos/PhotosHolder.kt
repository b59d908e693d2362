/*
 * Fills a generic image row with a photo album's title, summary and small image. The title's
 * margins change depending on whether a summary exists, and the second description line is always
 * hidden.
 */
package com.vallenor.library.features.photos

import android.view.View
import android.widget.LinearLayout

import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder

class PhotosHolder(binding: ListitemGenericImageBinding, fragment: PhotosFragment)
	: AbstractAreaItemHolder<PhotoAlbumArea, ListitemGenericImageBinding>(binding, fragment) {

	override fun bindViewEntry() {
		// entry must already be set; each entry!! throws if it is null.
		binding.itemTitle.text = entry!!.title
		binding.itemDescription1.text = entry!!.summary
		binding.itemDescription2.visibility = View.GONE
		val scale = itemView.context.resources.displayMetrics.density

		val layoutParams = binding.itemTitle.layoutParams as LinearLayout.LayoutParams
		// Margins are given in dp and scaled by density. At density 2.0, a row with a summary gets
		// top 0, right 20 and bottom 4 px. A blank or null summary gives 20 px on top, right and
		// bottom and hides the description.
		if (!entry!!.summary.isNullOrBlank()) {
			layoutParams.setMargins(0, (0 * scale).toInt(), (10 * scale).toInt(), (2 * scale).toInt())
			binding.itemDescription1.text = entry!!.summary
			binding.itemDescription1.visibility = View.VISIBLE
		} else {
			layoutParams.setMargins(0, (10 * scale).toInt(), (10 * scale).toInt(), (10 * scale).toInt())
			binding.itemTitle.layoutParams = layoutParams
			binding.itemDescription1.visibility = View.GONE
		}
		// A null imageURL throws here.
		setSmallImage(itemView.context, entry!!.imageURL!!, binding.itemImage)
	}
}
