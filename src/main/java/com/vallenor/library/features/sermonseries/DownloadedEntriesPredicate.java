package com.vallenor.library.features.sermonseries;

import androidx.core.util.Predicate;

import com.vallenor.library.area.SermonSeriesArea;

/**
 * The DOWNLOADS list filter: only series with downloaded sermons are shown.
 */
public final class DownloadedEntriesPredicate implements Predicate<SermonSeriesArea> {
	@Override
	public boolean test(SermonSeriesArea entry) {
		return SermonSeriesListAdapter.DISPLAY_FILTER.isVisible(entry);
	}
}
