/*
 * Holds the views of one inflated layout as public final fields: a fragment container, a toolbar,
 * a logo image and a guideline. The inflate overloads build the view tree from the layout resource
 * and pass its root to bind. bind finds each required child by id and hands them all to the
 * private constructor. Only bind creates instances, so every field is non-null once an object
 * exists.
 */
package com.vallenor.library.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// view binding for the auth flow container layout
///
@SuppressWarnings("FieldCanBeLocal")
public final class FragmentThubAuthFlowContainerBinding  implements ViewBinding {

    // private reference back to the root (frame) view
    @NonNull
    private final FrameLayout rootView;

    /**
     * Hosts nested fragments, and it is the first view that bind looks up.
     */
    @NonNull
    public final FragmentContainerView authFlowActionForm;

    @NonNull
    public final MaterialToolbar authFlowToolbar;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final Guideline logoGuideline;

    /**
     * Only bind calls this, after every lookup has succeeded, so no argument here is null.
     */
    private FragmentThubAuthFlowContainerBinding(@NonNull FrameLayout rootView,
                                                 @NonNull FragmentContainerView authFlowActionForm,
                                                 @NonNull MaterialToolbar authFlowToolbar,
                                                 @NonNull ImageView logo,
                                                 @NonNull Guideline logoGuideline) {

        this.rootView = rootView;
        this.authFlowActionForm = authFlowActionForm;
        this.authFlowToolbar = authFlowToolbar;
        this.logo = logo;
        this.logoGuideline = logoGuideline;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// interface ViewBinding implementation
    ////////////////////////////////////////
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// create new instance of bound view object
    ///////////////////////////////////////////////
    @SuppressLint("DefaultLocale")
    @NonNull
    public static FragmentThubAuthFlowContainerBinding bind(@NonNull View rootView) {

        // id of the view currently being looked up, reported if it is missing
        int id;

        // The lookups run in a fixed nested order, and each one sets id before searching, so the
        // throw below names the first view that is missing. If both the toolbar and the logo were
        // absent, only the toolbar would be reported, because the logo lookup is never reached.
        id = R.id.auth_flow_action_form;
        FragmentContainerView authFlowActionForm = ViewBindings.findChildViewById(rootView, id);
        if (authFlowActionForm != null) {

            id = R.id.authFlowToolbar;
            MaterialToolbar authFlowToolbar = ViewBindings.findChildViewById(rootView, id);
            if (authFlowToolbar != null) {

                id = R.id.logo;
                ImageView logo = ViewBindings.findChildViewById(rootView, id);
                if (logo != null) {

                    id = R.id.logo_guideline;
                    Guideline logoGuideline = ViewBindings.findChildViewById(rootView, id);
                    if (logoGuideline != null) {

                        // The cast expects the layout root to be a FrameLayout; a root of any
                        // other type throws ClassCastException here.
                        return new FragmentThubAuthFlowContainerBinding(
                                (FrameLayout) rootView,
                                authFlowActionForm,
                                authFlowToolbar,
                                logo,
                                logoGuideline
                        );
                    }
                }
            }
        }

        throw new NullPointerException(String.format("Missing required view with ID: %s", rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FragmentThubAuthFlowContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThubAuthFlowContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; a non-null parent only lends it layout
        // params. Attaching is done by addView below, so attachToParent true needs a non-null
        // parent.
        View view = inflater.inflate(R.layout.fragment_thub_auth_flow_container, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Binds the inflated root rather than the parent, so the lookups see only this layout's
        // views.
        return bind(view);
    }
}
