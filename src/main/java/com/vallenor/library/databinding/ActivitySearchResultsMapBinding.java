/*
 * Binds the search results map layout. inflate builds the view tree from
 * R.layout.activity_search_results_map and passes it to bind. bind finds the app bar and the map
 * fragment container under the root and stores them, with the root, in final fields. A missing
 * view makes bind throw, naming that view's resource ID.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * ActivitySearchResultsMapBinding - ViewBinding class for the activity_search_results_map.xml layout.
 */
public final class ActivitySearchResultsMapBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the given view to CoordinatorLayout, so a root of any other
     * type fails with ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FragmentContainerView map;

    private ActivitySearchResultsMapBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull FragmentContainerView map) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.map = map;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchResultsMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchResultsMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false gives the root layout parameters from it
        // without attaching. Attaching is done by the next lines, which need a non-null parent
        // whenever attachToParent is true.
        View view = inflater.inflate(R.layout.activity_search_results_map, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivitySearchResultsMapBinding bind(@NonNull View view) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // A failed lookup breaks out of this block to the throw below. id still holds the ID that
        // was just tried; for example, if map is missing, id is R.id.map.
        missingId: {
            id = R.id.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(view, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.map;
            FragmentContainerView map = ViewBindings.findChildViewById(view, id);
            if (map == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded. The cast to CoordinatorLayout happens only
            // after both children were found.
            return new ActivitySearchResultsMapBinding((CoordinatorLayout) view, appBar, map);
        }
        // getResourceName turns the integer ID into a readable resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
