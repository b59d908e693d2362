/*
 * Wraps the inflated favorites layout as typed references: a list, the root layout, and nested
 * bindings for an included toolbar and wait spinner. Both inflate overloads end in bind, which
 * looks up each required child by id in a fixed order and throws naming the first one missing.
 */
package com.vallenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.R;
import com.vallenor.library.databinding.IncludeToolbarBinding;
import com.vallenor.library.databinding.IncludeWaitSpinnerBinding;

public final class ActivityFavoritesBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final IncludeToolbarBinding toolbar;

    @NonNull
    public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

    private ActivityFavoritesBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView list,
            @NonNull RelativeLayout root, @NonNull IncludeToolbarBinding toolbar,
            @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
        this.rootView = rootView;
        this.list = list;
        this.root = root;
        this.toolbar = toolbar;
        this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so that attaching happens only through the addView below; with
        // attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_favorites, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFavoritesBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The list is looked up under the platform's list id, not an id from this app's R.
            id = android.R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // root is the same object as rootView; this cast throws ClassCastException for a
            // non-RelativeLayout root, and it runs before the toolbar is even checked.
            RelativeLayout root = (RelativeLayout) rootView;

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The found included view gets its own binding, so its children are reached through
            // the toolbar field.
            IncludeToolbarBinding binding_toolbar = IncludeToolbarBinding.bind(toolbar);

            id = R.id.waitSpinnerProgressBar;
            View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (waitSpinnerProgressBar == null) {
                break missingId;
            }
            IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

            return new ActivityFavoritesBinding((RelativeLayout) rootView, list, root, binding_toolbar,
                binding_waitSpinnerProgressBar);
        }
        // id still holds the value set just before the failing lookup, so the message names the
        // first missing view by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
