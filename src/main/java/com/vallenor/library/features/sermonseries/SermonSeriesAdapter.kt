/*
 * Lists the podcasts of a sermon series area, filtered by a display mode, and appends one extra
 * row holding a horizontal card list of series. Items enter through setItems, either directly,
 * through the items setter, or through refreshFilter, which pulls entries from the current area.
 * The filtered result is stored in the base adapter's items. In DOWNLOADS mode each podcast's
 * download state is observed on the fragment's view lifecycle, and the list is filtered again
 * whenever that state changes. Tapping a card in the extra row switches the fragment to the chosen
 * series through its area view model.
 */
package com.vallenor.library.features.sermonseries

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.core.util.Predicate
import androidx.media3.common.util.UnstableApi
import androidx.viewbinding.ViewBinding
import com.vallenor.library.R
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.area.SermonSeriesListArea
import com.vallenor.library.databinding.GriditemHorizontalCardsListBinding
import com.vallenor.library.databinding.ListitemSermonSerieItemBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemHolder.EntryClickListener
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.HorizontalCardListHolder
import com.vallenor.library.model.PodCast

class SermonSeriesAdapter(override val fragment: SermonSeriesFragment, private val displayFilter: DISPLAY_FILTER) : AbstractAreaItemsAdapter<PodCast, SermonSeriesArea, AbstractAreaItemHolder<PodCast, out ViewBinding>>(fragment) {
    /**
     * Handles taps on cards in the trailing row. The fragment takes the chosen series' arguments,
     * then its area view model selects that area for the fragment's church. Both the view model
     * and the church must be set, or the !! throws.
     */
    private val horizontalCardsOnClickListener: EntryClickListener<SermonSeriesArea> = object : EntryClickListener<SermonSeriesArea> {
        override fun selectEntry(entry: SermonSeriesArea) {
            fragment.arguments = entry.arguments
            fragment.areaViewModel!!.selectArea(fragment.church!!, entry.id)
        }
    }

    /**
     * Only invoked from the download observer after filtering again, not for the synchronous
     * filtering at the end of setItems.
     */
    fun interface OnFilterAppliedListener {
        /**
         * Called after filtering the items.
         */
        fun onFilterApplied(adapter: SermonSeriesAdapter?)
    }

    /**
     * ALL keeps every podcast. DOWNLOADS keeps only those with a downloaded file and also turns on
     * download observation in setItems.
     */
    enum class DISPLAY_FILTER(val predicate: Predicate<PodCast>) {
        ALL(Predicate<PodCast> { _ -> true }), DOWNLOADS(Predicate<PodCast> { obj: PodCast -> obj.hasFileDownload() });

        companion object {
            @JvmStatic
            fun acceptAll(podCast: PodCast) = true

            @JvmStatic
            fun isDownloaded(podCast: PodCast) = podCast.hasFileDownload()
        }
    }

    /**
     * Holds the most recent list handed to setItems. Download callbacks compare against it by
     * identity, so observers registered for an older list stop filtering.
     */
    private var observedItems: List<PodCast>? = null

    init {
        // Does nothing while the base adapter has no area yet.
        refreshFilter(null)
    }

    private fun setFilteredItems(newItems: List<PodCast>) {
        // Writes to the base adapter, so its items and count reflect only podcasts that pass the
        // display filter.
        super.items = filter(newItems, displayFilter.predicate)
    }

    fun filter(col: List<PodCast>, predicate: Predicate<PodCast>): List<PodCast> = col.filter(predicate::test)

    /**
     * An extra element is added for the horizontal cards list.
     */
    override fun getItemCount(): Int {
        // Example: if three podcasts pass the filter, the count is 4. Positions 0 to 2 are podcast
        // rows and position 3 is the card row.
        return super.getItemCount() + 1
    }

    override fun getItemId(position: Int): Long {
        return if (position < super.getItemCount()) {
            super.getItemId(position)
        } else {
            // Constant id for the card row, so its identity stays the same across data changes.
            1517495719 * 17L + 1L
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < super.getItemCount()) {
            // Layout resource ids double as view types, which onCreateViewHolder switches on.
            R.layout.listitem_sermon_serie_item
        } else {
            R.layout.griditem_horizontal_cards_list
        }
    }

    override var items: List<PodCast>?
        get() = super.items

        set(newItems) {
            // Assigning items runs the full setItems path with no listener, so the getter then
            // returns the filtered list rather than what was assigned.
            setItems(newItems, null)
        }

    /**
     * Filters on the current items using the available predicate.
     */
    fun refreshFilter(onFilterAppliedListener: OnFilterAppliedListener?) {
        if (area != null) setItems(area!!.entries, onFilterAppliedListener)
    }

    fun setItems(newItems: List<PodCast>?, onFilterAppliedListener: OnFilterAppliedListener?) {
        // Update the adapter in case the download state of PodCast changes
        observedItems = newItems
        if (displayFilter == DISPLAY_FILTER.DOWNLOADS) {
            // newItems must not be null, both here and in the final setFilteredItems call.
            newItems!!.forEach { podCast: PodCast ->
                podCast.observeDownload(
                    fragment.mDownloadItemViewModel!!,
                    fragment.viewLifecycleOwner
                ) { file -> // Filter again applying predicate
                    if (newItems === observedItems) {
                        setFilteredItems(filter(newItems, displayFilter.predicate))
                        if (onFilterAppliedListener != null) onFilterAppliedListener.onFilterApplied(this)
                    }
                }
            }
        }
        // Runs after the observers are registered, so the list is filtered at once whether or not
        // any download callback ever fires.
        setFilteredItems(newItems!!)
    }

    @OptIn(UnstableApi::class)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractAreaItemHolder<PodCast, out ViewBinding> {
        val layoutInflater = LayoutInflater.from(parent.context)
        when (viewType) {
            R.layout.listitem_sermon_serie_item -> {
                val binding =
                    ListitemSermonSerieItemBinding.inflate(layoutInflater, parent, false)
                return SermonSeriesPodcastHolder(binding, fragment)
            }

            else -> {
                // The card row needs a current area. The holder is built from the first
                // SermonSeriesListArea of the same church that shares its appFeedId, and the !!
                // below throws if none matches.
                val sermonSeriesListArea = area!!

                // Force cards to belong to the same SermonSeriesListArea
                val area = sermonSeriesListArea.church.areas.filterIsInstance<SermonSeriesListArea>()
                    .firstOrNull { it.appFeedId == sermonSeriesListArea.appFeedId }

                val binding = GriditemHorizontalCardsListBinding.inflate(layoutInflater, parent, false)
                val horizontalCardListHolder = HorizontalCardListHolder(
                    binding, fragment, area!!, horizontalCardsOnClickListener
                )
                horizontalCardListHolder.setBackgroundColor(fragment.resources.getColor(R.color.lighterGray, null))

                // The same vertical padding dimension sets both the page margin between cards and
                // the row's top margin.
                val pageMargin = fragment.resources.getDimensionPixelSize(R.dimen.listitem_padding_vertical)
                horizontalCardListHolder.setPageMargin(pageMargin)
                horizontalCardListHolder.setTopMargin(pageMargin)
                return horizontalCardListHolder
            }
        }
    }

    override fun onBindViewHolder(holder: AbstractAreaItemHolder<PodCast, out ViewBinding>, position: Int) {
        holder.bindView(getItem(position), position)
    }

    companion object {
        private const val DEBUG = false
    }
}
