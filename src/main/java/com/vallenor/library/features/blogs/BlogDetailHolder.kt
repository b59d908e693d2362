/*
 * Binds a blog entry into the date-style row. It shows the month and day only when the area does
 * not hide dates, and it shows the author line only for a non-blank author.
 */
package com.vallenor.library.features.blogs

import android.text.format.DateFormat
import android.view.View
import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.features.common.DateItemDetailHolder
import com.vallenor.library.model.BlogEntry

/**
 * The third base argument is true only when the area's isHideDate is false.
 */
class BlogDetailHolder(binding: ListitemGenericDateBinding, fragment: BlogFragment)
	: DateItemDetailHolder<BlogEntry, BlogFragment>(binding, fragment, !fragment.area!!.isHideDate, false) {

	val fragment: BlogFragment = fragment

	override fun bindViewEntry() {
		if (!fragment.area!!.isHideDate) {
			binding.month.text = DateFormat.format("MMM", entry!!.date)
			binding.day.text = DateFormat.format("dd", entry!!.date)
		}
		binding.itemTitle.text = entry!!.title

		// A null or blank author sets the line to GONE, so the row takes no space for it.
		if (entry!!.author != null && !entry!!.author!!.isBlank()) {
			binding.itemDescription1.visibility = View.VISIBLE
			binding.itemDescription1.text = entry!!.author
		} else {
			binding.itemDescription1.visibility = View.GONE
		}
	}
}
