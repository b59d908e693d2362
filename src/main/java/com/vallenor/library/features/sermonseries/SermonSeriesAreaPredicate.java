package com.vallenor.library.features.sermonseries;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;
import androidx.core.util.f;

import com.vallenor.library.area.SermonSeriesArea;

/**
 * Stateless test against the static SermonSeriesListAdapter.DISPLAY_FILTER, so its result follows
 * whatever that shared filter currently holds.
 */
public final class SermonSeriesAreaPredicate implements Predicate<SermonSeriesArea> {
	@NonNull
	@Override
	public Predicate<SermonSeriesArea> and(@NonNull Predicate<? super SermonSeriesArea> other) { return f.a(this, other); }

	@NonNull
	@Override
	public Predicate<SermonSeriesArea> negate() { return f.b(this); }

	@NonNull
	@Override
	public Predicate<SermonSeriesArea> or(@NonNull Predicate<? super SermonSeriesArea> other) { return f.c(this, other); }

	@Override
	public final boolean test(SermonSeriesArea obj) {
		return SermonSeriesListAdapter.DISPLAY_FILTER.isVisible(obj);
	}
}
