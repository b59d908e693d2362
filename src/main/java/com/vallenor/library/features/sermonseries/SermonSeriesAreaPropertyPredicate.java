/*
 * Pairs one Kotlin mutable property reference with SermonSeriesListAdapter.DISPLAY_FILTER.matches,
 * giving an androidx Predicate that tests each SermonSeriesArea against that property; and, or and
 * negate use the interface defaults.
 */
package com.vallenor.library.features.sermonseries;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

import com.vallenor.library.area.SermonSeriesArea;

import kotlin.reflect.KMutableProperty1;

public final class SermonSeriesAreaPropertyPredicate implements Predicate<SermonSeriesArea> {
	/**
	 * Set once at construction and passed unchanged to matches on every test call.
	 */
	public final KMutableProperty1 property;

	public SermonSeriesAreaPropertyPredicate(KMutableProperty1 property) {
		this.property = property;
	}

	@NonNull
	@Override
	public Predicate<SermonSeriesArea> and(@NonNull Predicate<? super SermonSeriesArea> other) {
		return Predicate.super.and(other);
	}

	@NonNull
	@Override
	public Predicate<SermonSeriesArea> negate() {
		return Predicate.super.negate();
	}

	@NonNull
	@Override
	public Predicate<SermonSeriesArea> or(@NonNull Predicate<? super SermonSeriesArea> other) {
		return Predicate.super.or(other);
	}

	@Override
	public final boolean test(SermonSeriesArea sermonSeriesArea) {
		return SermonSeriesListAdapter.DISPLAY_FILTER.matches(property, sermonSeriesArea);
	}
}
