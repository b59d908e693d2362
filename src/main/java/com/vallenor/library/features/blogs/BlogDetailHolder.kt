package com.vallenor.library.features.blogs

import android.text.format.DateFormat
import android.view.View
import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.features.common.DateItemDetailHolder
import com.vallenor.library.model.BlogEntry

class BlogDetailHolder(binding: ListitemGenericDateBinding, fragment: BlogFragment)
	: DateItemDetailHolder<BlogEntry, BlogFragment>(binding, fragment, !fragment.area!!.isHideDate, false) {

	val fragment: BlogFragment = fragment

	override fun bindViewEntry() {
		if (!fragment.area!!.isHideDate) {
			getBinding()!!.month.text = DateFormat.format("MMM", getEntry()!!.date)
			getBinding()!!.day.text = DateFormat.format("dd", getEntry()!!.date)
		}
		getBinding()!!.itemTitle.text = getEntry()!!.title

		// Both branches set visibility because recycled holders keep the state from their last
		// entry. A missing or blank author hides the line.
		if (getEntry()!!.author != null && !getEntry()!!.author!!.isBlank()) {
			getBinding()!!.itemDescription1.visibility = View.VISIBLE
			getBinding()!!.itemDescription1.text = getEntry()!!.author
		} else {
			getBinding()!!.itemDescription1.visibility = View.GONE
		}
	}
}
