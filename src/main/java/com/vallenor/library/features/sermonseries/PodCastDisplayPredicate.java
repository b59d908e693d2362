/*
 * Exposes the acceptAll check of SermonSeriesAdapter.DISPLAY_FILTER as an androidx Predicate over
 * PodCast; and, or and negate only call the interface defaults, so combined predicates behave as
 * Predicate defines them.
 */
package com.vallenor.library.features.sermonseries;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

import com.vallenor.library.model.PodCast;

public final class PodCastDisplayPredicate implements Predicate<PodCast> {
	@NonNull
	@Override
	public Predicate<PodCast> and(@NonNull Predicate<? super PodCast> other) { return Predicate.super.and(other); }

	@NonNull
	@Override
	public Predicate<PodCast> negate() { return Predicate.super.negate(); }

	@NonNull
	@Override
	public Predicate<PodCast> or(@NonNull Predicate<? super PodCast> other) { return Predicate.super.or(other); }

	@Override
	public final boolean test(PodCast podCast) {
		// Whatever acceptAll returns for this item is passed through unchanged.
		return SermonSeriesAdapter.DISPLAY_FILTER.acceptAll(podCast);
	}
}
