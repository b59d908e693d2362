/*
 * Binds the event map layout. inflate builds the view tree from R.layout.activity_event_map,
 * attaches it to a parent if asked, and passes the root to bind. bind looks up the app bar and the
 * map fragment container under that root and keeps them, with the root, in final fields. A binding
 * is only built when both views are found; otherwise bind throws instead of returning.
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
 * ActivityEventMapBinding - ViewBinding class for the activity_event_map.xml layout.
 */
public final class ActivityEventMapBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the view it is given to CoordinatorLayout, so a root of any
     * other type fails with a ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FragmentContainerView map;

    private ActivityEventMapBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBar, @NonNull FragmentContainerView map) {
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
    public static ActivityEventMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEventMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is given the parent but told not to attach, so the parent only supplies
        // layout parameters. Attaching is done by hand on the next lines, and a true flag with a
        // null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_event_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEventMapBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last ID tried, so after a break it names the first missing view. For
        // example, if appBar is found but map is not, id is R.id.map when the block exits.
        missingId: {
            id = R.id.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.map;
            FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
            if (map == null) {
                break missingId;
            }

            return new ActivityEventMapBinding((CoordinatorLayout) rootView, appBar, map);
        }
        // getResourceName turns the integer ID into its readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
