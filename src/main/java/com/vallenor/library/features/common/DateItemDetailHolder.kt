/*
 * A list-row holder for the generic date layout, configured once in its constructor. The date box
 * is shown and its month and day are tinted with the owner's church theme colour, or the box is
 * hidden entirely. The second description line is hidden when it is not wanted.
 */
package com.vallenor.library.features.common

import android.view.View
import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.model.Entry

open class DateItemDetailHolder<I : Entry, F : AbstractPullToRefreshListAreaFragment<I, *>> : AbstractAreaItemHolder<I, ListitemGenericDateBinding> {
	constructor(bannerRoot: View, fragment: F) : super(bannerRoot, fragment)
	constructor(binding: ListitemGenericDateBinding, fragment: F, hasDateBox: Boolean, hasDescription: Boolean) : super(binding, fragment) {
		if (hasDateBox) {
			binding.itemDateBox.visibility = View.VISIBLE

			val theme = fragment.requireOwner.themeHelper
			theme.setChurchThemeColor(binding.month, binding.day)
		} else {
			binding.itemDateBox.visibility = View.GONE
		}

		if (!hasDescription) {
			// With hasDescription true, the layout's own visibility for this view is left
			// unchanged.
			binding.itemDescription2.visibility = View.GONE
		}
	}

	override fun bindViewEntry() {}
}
