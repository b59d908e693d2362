/*
 * Turns the isVisible check of SermonSeriesListAdapter.DISPLAY_FILTER into an androidx Predicate
 * over SermonSeriesArea; the and, or and negate overrides only forward to the interface defaults.
 */
package com.vallenor.library.features.sermonseries;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

import com.vallenor.library.area.SermonSeriesArea;

public final class SermonSeriesAreaPredicate implements Predicate<SermonSeriesArea> {
	@NonNull
	@Override
	public Predicate<SermonSeriesArea> and(@NonNull Predicate<? super SermonSeriesArea> other) { return Predicate.super.and(other); }

	@NonNull
	@Override
	public Predicate<SermonSeriesArea> negate() { return Predicate.super.negate(); }

	@NonNull
	@Override
	public Predicate<SermonSeriesArea> or(@NonNull Predicate<? super SermonSeriesArea> other) { return Predicate.super.or(other); }

	@Override
	public final boolean test(SermonSeriesArea obj) {
		// Stateless: every instance gives the same answer for the same area, because only the
		// static filter decides.
		return SermonSeriesListAdapter.DISPLAY_FILTER.isVisible(obj);
	}
}
