/*
 * Creates the row holders for blog entries, choosing between the image-style and the date-style
 * holder.
 */
package com.vallenor.library.features.blogs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.vallenor.library.area.BlogsArea
import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.StylableAreaItemsAdapter
import com.vallenor.library.model.BlogEntry

class BlogEntryAdapter(fragment: BlogFragment): StylableAreaItemsAdapter<BlogEntry, BlogsArea, AbstractAreaItemHolder<BlogEntry, out ViewBinding>>(fragment) {

	override fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): AbstractAreaItemHolder<BlogEntry, out ViewBinding> {
		val layoutInflater = LayoutInflater.from(parent.context)

		// The choice comes from the area setting at creation time, so all rows use the same
		// layout.
		if (area!!.isShowThumbnails) {
			val binding = ListitemGenericImageBinding.inflate(layoutInflater, parent, false)
			// Both branches cast the adapter's fragment to BlogFragment.
			return BlogImageHolder(binding, fragment as BlogFragment)
		} else {
			val binding = ListitemGenericDateBinding.inflate(layoutInflater, parent, false)
			return BlogDetailHolder(binding, fragment as BlogFragment)
		}
	}
}
