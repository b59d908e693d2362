/*
 * Supplies list rows for podcast entries and re-sorts its item list when the sort mode changes.
 * Each new row is either a thumbnail row or a date row, depending on the area's thumbnail setting.
 * Date rows read the sort flag from this adapter, so changeSorting must set the flag before
 * notifyDataSetChanged rebinds them.
 */
package com.vallenor.library.features.podcasts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.vallenor.library.area.PodCastsArea
import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.databinding.ListitemPodcastImageBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.StylableAreaItemsAdapter
import com.vallenor.library.model.PodCast
import java.util.Collections

class PodCastAdapter(
    fragment: PodCastsFragment
) : StylableAreaItemsAdapter<PodCast, PodCastsArea, AbstractAreaItemHolder<PodCast, out ViewBinding>>(fragment) {


    /**
     * field indicating that the sort order is by date.
     */
    var isSortByDate = true
        private set

    /**
     * change sorting of dataset
     *
     * @param sortByDate boolean sort by date or alpha
     */
    fun changeSorting(sortByDate: Boolean) {
        // The flag is stored even when items is null, so rows bound later still see the chosen
        // mode.
        this.isSortByDate = sortByDate
        if (items != null) {
            if (this@PodCastAdapter.isSortByDate) {
                // Collections.sort reorders the adapter's own list in place, so every position may
                // move.
                Collections.sort(items, PodCast.DATE_COMPARATOR)
            }
            else
                Collections.sort(items, PodCast.TITLE_ALPHA_COMPARATOR)
            // A full refresh is used because positions can change anywhere. It also rebinds date
            // rows, so they show or hide their date box for the new mode.
            notifyDataSetChanged()
        }
    }

    override fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): AbstractAreaItemHolder<PodCast, out ViewBinding> {
        val inflater = LayoutInflater.from(parent.context)
        // area must already be set, or the !! throws. viewType is not used; the thumbnail setting
        // alone picks the layout.
        return if(area!!.isShowThumbnails) {
            val binding = ListitemPodcastImageBinding.inflate(inflater, parent, false)
            PodCastImageHolder(binding, fragment as PodCastsFragment)
        } else {
            val binding = ListitemGenericDateBinding.inflate(inflater, parent, false)
            // Only the date holder is given the adapter, because it reads isSortByDate on each
            // bind.
            PodCastDateHolder(binding, fragment as PodCastsFragment, this)
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
