/*
 * Base holder for one list row of area entries. An adapter calls bindView with an entry, which
 * stores it, records the holder's adapter position and, for a non-null entry only, calls the
 * bindViewEntry hook that subclasses override to fill the views. A click on the row passes the
 * stored entry to the owning fragment's selectEntry, and unbindViewEntry clears it so later clicks
 * select nothing.
 */
package com.vallenor.library.features.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.model.Entry;

public class AreaItemHolder<I extends Entry, VDB extends ViewBinding, A extends AbstractAreaItemsAdapter<I, ?, ?>, F extends AbstractPullToRefreshListAreaFragment<I, ?>> extends AbstractViewHolder<VDB> {

    private static final boolean DEBUG = false;
    private static final String TAG = "AreaItemHolder";

    protected final @NonNull ChurchActivity activity;
    protected final @NonNull F fragment;

    protected final @Nullable A adapter;

    protected I entry;

    protected int viewHolderPosition;

    public AreaItemHolder(final @NonNull VDB binding, final @NonNull F fragment) {
        this(binding, fragment, null);
    }

    public AreaItemHolder(final @NonNull VDB binding, final @NonNull F fragment, final @Nullable A adapter) {
        super(binding);
        // The fragment's activity is cast to ChurchActivity, so the fragment must belong to one.
        this.activity = (ChurchActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public AreaItemHolder(final @NonNull View view, final @NonNull F fragment, final @Nullable A adapter) {
        super(view);
        this.activity = (ChurchActivity) fragment.getActivity();
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public void bindView(final @Nullable I entry, final int position) {
        this.entry = entry;

        if (entry != null) {

            // The position is taken from the holder's own binding adapter position, not from the
            // position argument.
            viewHolderPosition = getBindingAdapterPosition();

            bindViewEntry();

        }
    }

    public void bindViewEntry() {

    }

    public I getEntry() {
        return entry;
    }

    @Override
    public void onClick(final @NonNull View view) {
        super.onClick(view);

        if (entry != null) {
            fragment.selectEntry(entry);
        }
    }

    public void unbindViewEntry() {
        entry = null;
    }

}
