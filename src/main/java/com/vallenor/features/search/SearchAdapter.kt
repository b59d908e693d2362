package com.vallenor.features.search

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.vallenor.ChurchLinkSearchResultsActivity
import com.vallenor.library.databinding.ListitemSearchBinding
import com.vallenor.library.viewmodel.ChurchSearchResult

/**
 * Paging can hand back null items while placeholders are shown, so binding must handle null.
 */
class SearchAdapter(private val activity: ChurchLinkSearchResultsActivity) : PagingDataAdapter<ChurchSearchResult, SearchResultHolder>(DIFF_CALLBACK) {
    override fun onBindViewHolder(holder: SearchResultHolder, position: Int) {
        val entry = getItem(position)
        if (entry != null) {
            holder.bindView(entry)
        } else {
            // Only the stored entry is reset, so a click on a placeholder does nothing. The views
            // keep what was last bound.
            holder.clear()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultHolder {
        val binding = ListitemSearchBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return SearchResultHolder(binding, activity, this)
    }

    companion object {
        private const val DEBUG = false
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ChurchSearchResult> = object: DiffUtil.ItemCallback<ChurchSearchResult>() {
            /**
             * Called to check whether two objects represent the same item.
             *
             * @param oldChurch ChurchSearchResult in the old list.
             * @param newChurch ChurchSearchResult in the new list.
             *
             * @return True if the two items have the same id.
             *
             * @see androidx.recyclerview.widget.DiffUtil.Callback.areItemsTheSame
             */
            override fun areItemsTheSame(
                oldChurch: ChurchSearchResult,
                newChurch: ChurchSearchResult
            ): Boolean {
                // Items match by id, so a changed name or distance is treated as an update of the
                // same row.
                return oldChurch.id == newChurch.id
            }

            /**
             * Called to check whether two items have the same data.
             *
             * @param oldChurch The item in the old list.
             * @param newChurch The item in the new list.
             *
             * @return True if the two items are equal.
             *
             * @see androidx.recyclerview.widget.DiffUtil.Callback.areContentsTheSame
             */
            override fun areContentsTheSame(
                oldChurch: ChurchSearchResult,
                newChurch: ChurchSearchResult
            ): Boolean {
                // This relies on ChurchSearchResult's equals to detect changed content.
                return oldChurch == newChurch
            }
        }
    }
}
