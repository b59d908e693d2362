package com.vallenor.library.features.sermonseries;

import androidx.core.util.Predicate;

import com.vallenor.library.area.SermonSeriesArea;

/**
 * The ALL list filter: every series is shown.
 */
public final class AllEntriesPredicate implements Predicate<SermonSeriesArea> {
	@Override
	public boolean test(SermonSeriesArea entry) {
		return SermonSeriesListAdapter.DISPLAY_FILTER.acceptAll(entry);
	}
}
