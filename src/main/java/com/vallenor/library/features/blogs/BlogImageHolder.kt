package com.vallenor.library.features.blogs

import android.view.View
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.BlogEntry

class BlogImageHolder(binding: ListitemGenericImageBinding, fragment: BlogFragment): AbstractAreaItemHolder<BlogEntry, ListitemGenericImageBinding>(binding, fragment) {

	override fun bindViewEntry() {
		// Visibility is reset on each bind for recycled holders. imageURL must be non-null here or
		// the bind throws.
		getBinding()!!.itemImage.visibility = View.VISIBLE
		setSmallImage(itemView.context, getEntry()!!.imageURL!!, getBinding()!!.itemImage)

		getBinding()!!.itemTitle.text = getEntry()!!.title
		if (getEntry()!!.author != null && !getEntry()!!.author!!.isBlank()) {
			getBinding()!!.itemDescription1.visibility = View.VISIBLE
			getBinding()!!.itemDescription1.text = getEntry()!!.author
		} else {
			getBinding()!!.itemDescription1.visibility = View.GONE
		}
		// Blog rows have no second description, so it is always hidden.
		getBinding()!!.itemDescription2.visibility = View.GONE
	}
}
