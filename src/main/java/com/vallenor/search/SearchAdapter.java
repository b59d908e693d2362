/*
 * Adapts a list of churches to a RecyclerView, one row per church. Each row is built from a
 * ChurchBinding and handed to a SearchResultHolder together with the activity and this adapter.
 * setItems swaps in a new list and redraws every row.
 */
package com.vallenor.search;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.AbstractSearchResultsActivity;
import com.vallenor.library.databinding.ChurchBinding;
import com.vallenor.library.model.Church;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchResultHolder> {

    private static final String TAG = SearchAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final AbstractSearchResultsActivity activity;
    private List<Church> mFoundChurches;

    public SearchAdapter(AbstractSearchResultsActivity activity) {

        this.activity = activity;
        // With stable ids on, each row keeps the id from getItemId across refreshes, so every
        // church must have a distinct numeric id.
        setHasStableIds(true);
    }

    public List<Church> getFoundChurches() {
        return mFoundChurches;
    }

    public Church getItem(int position) {
        return (mFoundChurches != null && mFoundChurches.size() > position) ? mFoundChurches.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mFoundChurches != null ? mFoundChurches.size() : 0;
    }

    @Override
        public long getItemId(int position) {
        // Long.parseLong requires each church id to be a decimal number string and throws
        // NumberFormatException otherwise.
        return Long.parseLong(getItem(position).getId());
    }

    @Override
    public void onBindViewHolder(SearchResultHolder searchResultHolder, int position) {
         searchResultHolder.bindView(getItem(position));
    }

    @NonNull
    @Override
    public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChurchBinding binding =
                ChurchBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SearchResultHolder(binding, activity, this);
    }



    public void setItems(List<Church> foundChurches) {
        // Keeps the caller's list itself rather than a copy, and notifyDataSetChanged rebinds all
        // rows.
        mFoundChurches = foundChurches;
        notifyDataSetChanged();
    }

}
