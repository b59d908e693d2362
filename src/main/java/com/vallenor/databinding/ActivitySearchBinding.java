/*
 * Binds the search layout to typed fields: a background image, a bottom bar, a title, a box
 * layout, two text input layouts and two material buttons. Both inflate overloads end in bind,
 * which looks up eight children in a fixed order, stops at the first one not found and throws with
 * that view's resource name; otherwise it builds the binding around the root cast to
 * RelativeLayout.
 */
package com.vallenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivitySearchBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView background;

    @NonNull
    public final View bottomBar;

    /**
     * Here search is a MaterialButton while the offline binding types the same id as an ImageView;
     * each bind searches only under its own inflated root.
     */
    @NonNull
    public final MaterialButton search;

    /**
     * TextInputLayout is the wrapper around the input, not the editable field; the field itself is
     * reached through getEditText.
     */
    @NonNull
    public final TextInputLayout searchAddressText;

    @NonNull
    public final ConstraintLayout searchBox;

    @NonNull
    public final MaterialButton searchNearMe;

    @NonNull
    public final TextInputLayout searchText;

    @NonNull
    public final TextView searchTitle;

    private ActivitySearchBinding(@NonNull RelativeLayout rootView, @NonNull ImageView background,
            @NonNull View bottomBar, @NonNull MaterialButton search,
            @NonNull TextInputLayout searchAddressText, @NonNull ConstraintLayout searchBox,
            @NonNull MaterialButton searchNearMe, @NonNull TextInputLayout searchText,
            @NonNull TextView searchTitle) {
        this.rootView = rootView;
        this.background = background;
        this.bottomBar = bottomBar;
        this.search = search;
        this.searchAddressText = searchAddressText;
        this.searchBox = searchBox;
        this.searchNearMe = searchNearMe;
        this.searchText = searchText;
        this.searchTitle = searchTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout root, not the
        // parent; attaching is left to addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is overwritten before every lookup, so after a break it holds the id of the view that
        // was null; background is checked first and search_title last.
        missingId: {
            id = R.id.background;
            ImageView background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.bottom_bar;
            View bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.search;
            MaterialButton search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }

            id = R.id.search_address_text;
            TextInputLayout searchAddressText = ViewBindings.findChildViewById(rootView, id);
            if (searchAddressText == null) {
                break missingId;
            }

            id = R.id.search_box;
            ConstraintLayout searchBox = ViewBindings.findChildViewById(rootView, id);
            if (searchBox == null) {
                break missingId;
            }

            id = R.id.search_near_me;
            MaterialButton searchNearMe = ViewBindings.findChildViewById(rootView, id);
            if (searchNearMe == null) {
                break missingId;
            }

            id = R.id.search_text;
            TextInputLayout searchText = ViewBindings.findChildViewById(rootView, id);
            if (searchText == null) {
                break missingId;
            }

            id = R.id.search_title;
            TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
            if (searchTitle == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null; the root cast throws
            // ClassCastException if the layout root is not a RelativeLayout.
            return new ActivitySearchBinding((RelativeLayout) rootView, background, bottomBar,
                    search, searchAddressText, searchBox, searchNearMe, searchText, searchTitle);
        }
        // The id becomes a readable resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
