/*
 * Binds a settings layout whose root is a LinearLayout holding two material buttons. bind checks
 * only the two button ids; the third field is the root view itself, so a valid layout needs just
 * those two children and a LinearLayout root.
 */
package com.vallenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentSettingsExtraMergeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton editFavoritesButton;

    @NonNull
    public final MaterialButton newSearchButton;

    /**
     * Points to the same LinearLayout as rootView, not to a separate child view.
     */
    @NonNull
    public final LinearLayout settingsGroupSearch;

    private FragmentSettingsExtraMergeBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton editFavoritesButton, @NonNull MaterialButton newSearchButton,
            @NonNull LinearLayout settingsGroupSearch) {
        this.rootView = rootView;
        this.editFavoritesButton = editFavoritesButton;
        this.newSearchButton = newSearchButton;
        this.settingsGroupSearch = settingsGroupSearch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsExtraMergeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsExtraMergeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; a true attachToParent with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.fragment_settings_extra_merge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsExtraMergeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // On a break, id names whichever button was missing, with edit_favorites_button checked
        // first.
        missingId: {
            id = R.id.edit_favorites_button;
            MaterialButton editFavoritesButton = ViewBindings.findChildViewById(rootView, id);
            if (editFavoritesButton == null) {
                break missingId;
            }

            id = R.id.new_search_button;
            MaterialButton newSearchButton = ViewBindings.findChildViewById(rootView, id);
            if (newSearchButton == null) {
                break missingId;
            }

            // The root doubles as settingsGroupSearch, so no lookup can fail here; a root of
            // another type throws ClassCastException instead of the missing-view exception.
            LinearLayout settingsGroupSearch = (LinearLayout) rootView;

            return new FragmentSettingsExtraMergeBinding((LinearLayout) rootView, editFavoritesButton,
                    newSearchButton, settingsGroupSearch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
