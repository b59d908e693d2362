/*
 * Binds a blog entry into the image-style row. It loads a small thumbnail from the entry's image
 * URL, shows the title and the author when present, and always hides the second description line.
 */
package com.vallenor.library.features.blogs

import android.view.View
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.BlogEntry

class BlogImageHolder(binding: ListitemGenericImageBinding, fragment: BlogFragment): AbstractAreaItemHolder<BlogEntry, ListitemGenericImageBinding>(binding, fragment) {

	override fun bindViewEntry() {
		binding.itemImage.visibility = View.VISIBLE
		// imageURL!! throws if the entry has no image URL.
		setSmallImage(itemView.context, entry!!.imageURL!!, binding.itemImage)

		binding.itemTitle.text = entry!!.title
		if (entry!!.author != null && !entry!!.author!!.isBlank()) {
			binding.itemDescription1.visibility = View.VISIBLE
			binding.itemDescription1.text = entry!!.author
		} else {
			binding.itemDescription1.visibility = View.GONE
		}
		// This layout's second description line is never used for blogs.
		binding.itemDescription2.visibility = View.GONE
	}
}
