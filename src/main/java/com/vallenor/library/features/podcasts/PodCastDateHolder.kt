/*
 * Binds a podcast to the generic date row: a month and day box, the title and an author line. The
 * first constructor inflates from a binding and tints the date views. The second takes a banner
 * root view. Both keep the fragment and the adapter, because bindViewEntry checks the area's
 * hide-date setting and the adapter's sort mode on every bind.
 */
package com.vallenor.library.features.podcasts

import android.text.format.DateFormat
import android.view.View
import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.features.common.DateItemDetailHolder
import com.vallenor.library.model.PodCast

class PodCastDateHolder : DateItemDetailHolder<PodCast, PodCastsFragment>{

    private lateinit var fragment: PodCastsFragment
    private lateinit var podCastAdapter: PodCastAdapter

    /**
     * The third super argument is true only when the area does not hide dates.
     */
    constructor(binding: ListitemGenericDateBinding, fragment: PodCastsFragment, adapter: PodCastAdapter): super(binding, fragment, !fragment.area!!.isHideDate, false) {
        this.fragment = fragment
        this.podCastAdapter = adapter

        // Set theme color on the date views
        fragment.requireOwner.themeHelper.setChurchThemeColor(binding.month, binding.day)
    }

    constructor(bannerRoot: View, fragment: PodCastsFragment, podCastAdapter: PodCastAdapter): super(bannerRoot, fragment){
        this.fragment = fragment
        this.podCastAdapter = podCastAdapter
    }

    override fun bindViewEntry() {
        entry?.let {
            // The date box shows only when dates are allowed and the list is sorted by date. In
            // alphabetical order it is GONE, so the title gets the space.
            if(!fragment.area!!.isHideDate && podCastAdapter.isSortByDate) {
                binding.itemDateBox.visibility = View.VISIBLE

                // Set scheduled datetime
                binding.month.text = DateFormat.format("MMM", it.date)
                binding.day.text = DateFormat.format("dd", it.date)

            } else {
                binding.itemDateBox.visibility = View.GONE
            }

            binding.itemTitle.text = it.title
            // A null or blank author sets an empty string, which clears text left over from a
            // recycled row.
            binding.itemDescription1.text = if (it.authorName?.isNotBlank() == true) it.authorName else ""
        }
    }
}
