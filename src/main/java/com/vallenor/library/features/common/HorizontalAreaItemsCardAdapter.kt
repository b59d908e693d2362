/*
 * An adapter that feeds at most ten entries of one feed area to a horizontal card list. On
 * creation it fetches an activity-scoped view model keyed by the area id and points it at that
 * area. It then observes the model, redrawing every card whenever a new area value arrives.
 * Counts, entries and ids are read from providerArea, not from the observed value.
 */
package com.vallenor.library.features.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Entry
import com.vallenor.library.viewmodel.FeedAreaViewModel
import kotlin.math.min

class HorizontalAreaItemsCardAdapter<I : Entry>(fragment: Fragment,
						 onClickListener: AbstractAreaItemHolder.EntryClickListener<I>, width: Int, height: Int,
						 val providerArea: AbstractBasicFeedArea<I>) : AbstractHorizontalCardAdapter<I>(onClickListener, width, height) {
	init {
		setHasStableIds(true)

		val owner = fragment.requireActivity()
		@Suppress("UNCHECKED_CAST")
		val model = ViewModelProvider(owner).get(providerArea.id, FeedAreaViewModel::class.java) as FeedAreaViewModel<AbstractBasicFeedArea<I>, *>
		val areaObserved = model.area
		model.selectArea(providerArea.church, providerArea.id)
		areaObserved.observe(fragment) { area: AbstractBasicFeedArea<I> ->
			setLoadedArea(area)
		}
	}

	override fun getEntry(position: Int): I {
		return providerArea.getEntryAt(position)!!
	}

	override fun getItemCount(): Int {
		// The count is the smaller of the cap and the entry count. For example, an area with 25
		// entries shows 10 cards, and one with 3 shows 3.
		return min(DISPLAY_ENTRIES_COUNT.toDouble(), providerArea.entriesCount.toDouble()).toInt()
	}

	override fun getItemId(position: Int): Long {
		val entry = providerArea.getEntryAt(position)
		// The id is derived from the entry id, so an entry keeps the same stable id across
		// refreshes even if its position changes.
		return entry!!.id.hashCode().toLong()
	}

	fun setLoadedArea(area: AbstractBasicFeedArea<I>) {
		notifyDataSetChanged()
	}

	companion object {
		private const val DEBUG = false
		// Upper limit of cards shown
		private const val DISPLAY_ENTRIES_COUNT = 10
	}
}
