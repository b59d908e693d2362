/*
 * Turns one inflated layout into an object whose public final fields hold a title text, a detail
 * text and a resend-code button. inflate builds the views from the layout resource. bind then
 * looks up each child by id below the root and passes them to the private constructor, or throws
 * naming the first child it cannot find.
 */
package com.vallenor.library.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// view binding for the email code authentication layout
///
@SuppressWarnings("FieldCanBeLocal")
public final class FragmentThubEmailCodeAuthenticationBinding implements ViewBinding {

    // private reference back to the root (constraint) view
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Other bindings in this package also use the detail and title ids. bind searches only under
     * its own root, so these shared ids never pick up another screen's views.
     */
    @NonNull
    public final TextView detail;

    @NonNull
    public final MaterialButton resendCode;

    @NonNull
    public final TextView title;

    private FragmentThubEmailCodeAuthenticationBinding(@NonNull ConstraintLayout rootView,
                                                       @NonNull TextView detail,
                                                       @NonNull MaterialButton resendCode,
                                                       @NonNull TextView title) {

        this.rootView = rootView;
        this.detail = detail;
        this.resendCode = resendCode;
        this.title = title;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// interface ViewBinding implementation
    ////////////////////////////////////////
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// create new instance of bound view object
    ///////////////////////////////////////////////
    @SuppressLint("DefaultLocale")
    @NonNull
    public static FragmentThubEmailCodeAuthenticationBinding bind(@NonNull View rootView) {

        // id of the view currently being looked up, reported if it is missing
        int id;

        // The three lookups nest in the order detail, resend_code, title. id always holds the one
        // being tried, and that is the id the message below reports when a lookup returns null.
        id = R.id.detail;
        TextView detail = ViewBindings.findChildViewById(rootView, id);
        if (detail != null) {

            id = R.id.resend_code;
            MaterialButton resendCode = ViewBindings.findChildViewById(rootView, id);
            if (resendCode != null) {

                id = R.id.title;
                TextView title = ViewBindings.findChildViewById(rootView, id);
                if (title != null) {

                    // The cast assumes the layout root is a ConstraintLayout; with any other root
                    // it throws ClassCastException.
                    return new FragmentThubEmailCodeAuthenticationBinding(
                            (ConstraintLayout) rootView,
                            detail,
                            resendCode,
                            title
                    );
                }
            }
        }

        // getResourceName converts the numeric id into its resource name for the message.
        throw new NullPointerException(String.format("Missing required view with ID: %s", rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FragmentThubEmailCodeAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root takes no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThubEmailCodeAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater. The view is added by addView below,
        // which needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.fragment_thub_email_code_authentication, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
