/*
 * A fragment base that shows either a loading spinner or a content pane, depending on whether an
 * entry of the current feed area is selected. A subclass must pass its inflated root through
 * onCreateView first, because the pane toggles use both cached views with !!. When an area is
 * assigned and nothing is selected yet, the entry id from the fragment arguments is looked up in
 * that area, provided it is loaded. onItemSelected then logs the entry and swaps to the content
 * pane. A church update re-themes the spinner and keeps the loading pane up while no entry is
 * selected.
 */
package com.vallenor.library.features.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import timber.log.Timber

abstract class AbstractItemChurchFragment<I : Entry, A : AbstractBasicFeedArea<I>> : AbstractFragment<A, ChurchActivity>() {
	/**
	 * Null means nothing is selected yet. That state keeps the loading pane visible and lets the
	 * area setter pick an entry from the arguments.
	 */
	abstract var selectedItem: I?
		protected set
	private var contentPane: View? = null
	private var waitSpinner: View? = null

	override var area: A?
		get() = super.area
		set(newArea) {
			super.area = newArea

			// Selection only happens automatically while nothing is selected, so later area
			// updates never replace the current entry. A missing id or an unloaded area leaves the
			// selection empty.
			if (newArea != null && selectedItem == null) {
				arguments?.let { args ->
					if (area != null) {
						val entryId = args.getString("com.vallenor.XTRA_ENTRY_ID")
						if (entryId != null && newArea.isLoaded) {
							val item = newArea.getEntryById(entryId)
							if (item != null) {
								onItemSelected(item)
							}
							else
								Timber.w("${javaClass.simpleName}.setArea() area ${newArea.id} loaded but item with id $entryId not found!")
						}
					}
				}
			}
		}

	private fun showContentPane() {
		waitSpinner!!.visibility = View.GONE
		contentPane!!.visibility = View.VISIBLE
	}

	private fun showLoadingPane() {
		waitSpinner!!.visibility = View.VISIBLE
		contentPane!!.visibility = View.GONE
	}

	override fun notifyChurch(newChurch: Church?) {
		super.notifyChurch(newChurch)
		// The view check matters because the spinner reference only exists after onCreateView has
		// run on the inflated layout.
		if (newChurch != null && view != null) {
			themeHelper.setProgressBarTheme(waitSpinner)

			if (selectedItem == null) {
				showLoadingPane()
			}
		}
	}

	fun onCreateView(rootView: View, inflater: LayoutInflater, container: ViewGroup?,
	                 savedInstanceState: Bundle?): View {
		waitSpinner = rootView.findViewById(R.id.waitSpinnerProgressBar)
		contentPane = rootView.findViewById(R.id.content)
		return rootView
	}

	/**
	 * Shows the progress indicator while no item is given, otherwise records the newly
	 * selected item and shows the content pane.
	 */
	open fun onItemSelected(item: I?): Boolean {
		if (item == null) {
			showLoadingPane()
			return false
		} else if (item != selectedItem) {
			Stats.logItem(church, area, item)
			selectedItem = item
			showContentPane()
			return true
		}
		return false
	}

	companion object {
		private const val DEBUG = false
	}
}
