/*
 * Adapter for sermon series entries that keeps the full list it is given and shows only the
 * entries the current display filter accepts. It can also put an extra last-played header at
 * position 0. setItems caches the unfiltered list and passes a filtered copy to the superclass,
 * and refreshContent and setDisplayFilter rerun that step from the cache. While the header is
 * shown, item count, ids, view types, getItem and binding all shift list positions by one, so
 * these overrides must stay consistent with each other.
 */
package com.vallenor.library.features.sermonseries;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Predicate;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.databinding.ListitemGenericImageTitleBinding;
import com.vallenor.library.databinding.ListitemSermonserieslistLastplayedBinding;
import com.vallenor.library.features.common.AbstractAreaItemHolder;
import com.vallenor.library.features.common.StylableAreaItemsAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.reflect.KMutableProperty1;

public class SermonSeriesListAdapter
        extends StylableAreaItemsAdapter<SermonSeriesArea, SermonSeriesListArea, AbstractAreaItemHolder<SermonSeriesArea, ? extends ViewBinding>> {

    private static final boolean                            DEBUG                       = false;
    private static final String                             TAG                         = "SermonSeriesListAdapter";

    public static final int                                 SERMONSERIESLIST_VIEWTYPE_LASTPLAYED    = 3;

    enum DISPLAY_FILTER {
        ALL(new AllEntriesPredicate()),
        DOWNLOADS(new DownloadedEntriesPredicate());

        /**
         * Returns the raw predicate held by the constant, which setItems passes to filter.
         */
        static Predicate getPredicate(final DISPLAY_FILTER displayFilter) {
            return displayFilter.predicate;
        }

        private final Predicate<SermonSeriesArea> predicate;

        DISPLAY_FILTER(final Predicate<SermonSeriesArea> predicate) {
            this.predicate = predicate;
        }

        public static boolean acceptEveryEntry(final SermonSeriesArea entry) {
            return true;
        }

        public static boolean acceptAll(final SermonSeriesArea entry) {
            return acceptEveryEntry(entry);
        }

        public static boolean isVisible(final SermonSeriesArea entry) {
            return entry.getHasDownloadedPodcasts();
        }

        /**
         * True only when the property's value is Boolean.TRUE, so both false and null give false.
         */
        public static boolean matches(final KMutableProperty1 property, final SermonSeriesArea entry) {
            return Boolean.TRUE.equals(property.get(entry));
        }

    }

    /* cached values for display filter */
    private           List<SermonSeriesArea>           mAllItems                   = null;

    /**
     * Starts as ALL, but the constructor overwrites it, possibly with null, and setItems turns a
     * null filter back into ALL.
     */
    private                               DISPLAY_FILTER displayFilter = DISPLAY_FILTER.ALL;

    private boolean                         showLastPlayedItem;


    public SermonSeriesListAdapter(final @NonNull SermonSeriesListFragment fragment, final DISPLAY_FILTER displayFilter) {
        super(fragment);
        this.displayFilter = displayFilter;
    }

    /**
     * Builds a new list of the accepted entries in their original order and leaves the input list
     * unchanged.
     */
    public List<SermonSeriesArea> filter(final List<SermonSeriesArea> entries, final Predicate<SermonSeriesArea> predicate) {
        final List<SermonSeriesArea> filteredEntries = new ArrayList<>();
        for (final SermonSeriesArea entry : entries) {
            if (predicate.test(entry)) {
                filteredEntries.add(entry);
            }
        }

        return filteredEntries;
    }

    public DISPLAY_FILTER getDisplayFilter() {
        return displayFilter;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so 5 filtered entries with the header shown give a count
        // of 6.
        return super.getItemCount() + (showLastPlayedItem ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        if (showLastPlayedItem && position == 0) {
            // The header gets a fixed id of its own instead of one taken from an entry.
            return -1864430436;
        }

        return super.getItemId(position);
    }

    public int getItemSpan(final int position) {
        // The header row takes a span of 2 and every other row takes 1.
        return getItemViewType(position) == SERMONSERIESLIST_VIEWTYPE_LASTPLAYED ? 2 : 1;
    }

    @Override
    public int getItemViewType(final int position) {
        if (showLastPlayedItem && (position == 0)) {
            return SERMONSERIESLIST_VIEWTYPE_LASTPLAYED;
        } else {
            return super.getItemViewType(position);
        }
    }

    public void hideLastPlayedItem() {
        // A full refresh happens only when the header goes from shown to hidden, because removing
        // it shifts every row.
        boolean hadLastPlayed = showLastPlayedItem;
        showLastPlayedItem = false;
        if (hadLastPlayed) {
            notifyDataSetChanged();
        }
    }

    public boolean isShowLastPlayedItem() {
        return showLastPlayedItem;
    }

    @Override
    public AbstractAreaItemHolder<SermonSeriesArea, ? extends ViewBinding> onCreateListViewHolder(final @NonNull ViewGroup parent, final int viewType) {
        // Every list view type that reaches this method gets the generic image-and-title row and a
        // SermonSeriesListItemHolder.
        ListitemGenericImageTitleBinding binding = ListitemGenericImageTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SermonSeriesListItemHolder(binding, (SermonSeriesListFragment) getFragment());
    }

    public void refreshContent() {
        // reapply the current filter to the cached items, if available
        if (mAllItems != null) {
            // Passing the cached full list filters it again from all entries rather than from the
            // already filtered items.
            setItems(mAllItems);
        }
    }

    public void setDisplayFilter(final DISPLAY_FILTER filter) {
        if (displayFilter != filter) {
            displayFilter = filter;

            /**
             * Using the reference to all items.
             */
            if (mAllItems != null) {
                setItems(mAllItems);
            }

            /*
             * Notify all items to change! All view holders and items will be rebound to changing items
             * with this method (items might have also be removed or added due to filter changes).
             */
            notifyDataSetChanged();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setItems(final List<? extends SermonSeriesArea> entries) {

        // The caller's list is kept as the unfiltered cache, so later filter changes start from
        // every entry rather than from the last filtered result.
        mAllItems = (List<SermonSeriesArea>) entries;

        // default filter
        if (displayFilter == null)
            displayFilter = DISPLAY_FILTER.ALL;

        super.setItems(filter(mAllItems, DISPLAY_FILTER.getPredicate(displayFilter)));
    }

    public boolean showLastPlayedItem() {
        boolean hadLastPlayed = showLastPlayedItem;
        showLastPlayedItem = true;

        // If the header was already shown, only row 0 is refreshed. Otherwise every position
        // shifts by one, so the whole list is refreshed.
        if (hadLastPlayed) {
            notifyItemChanged(0);
        } else {
            notifyDataSetChanged();
        }

        // Returns true only when this call made the header appear.
        return !hadLastPlayed;
    }

    @Nullable
    @Override
    public SermonSeriesArea getItem(int position) {
        if (showLastPlayedItem) {
            // position 0 is the last-played item, list entries are shifted by one
            if (position == 0) {
                return null;
            }
            // For example, with the header shown, position 3 maps to the superclass entry at index
            // 2.
            return super.getItem(position - 1);
        }
        return super.getItem(position);
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractAreaItemHolder<SermonSeriesArea, ? extends ViewBinding> holder, int position) {
        if (showLastPlayedItem && position == 0) {
            // The header holder gets a null entry. In AbstractAreaItemHolder this skips bindViewEntry and
            // click selection.
            holder.bindView(null, 0);
        } else {
            // getItem already shifts the position past the header, and a null result leaves the
            // holder unbound.
            final SermonSeriesArea item = getItem(position);
            if (item != null) {

                holder.bindView(item, position);
            }
        }
    }

    @NonNull
    @Override
    public AbstractAreaItemHolder<SermonSeriesArea, ? extends ViewBinding> onCreateViewHolder(final @NonNull ViewGroup parent, final int viewType) {
        // Only the header type is built here, and every other type goes to the superclass.
        if (viewType == SERMONSERIESLIST_VIEWTYPE_LASTPLAYED) {
            ListitemSermonserieslistLastplayedBinding binding = ListitemSermonserieslistLastplayedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new SermonSeriesLastPlayedHolder(binding, (SermonSeriesListFragment) getFragment());
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
