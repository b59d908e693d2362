/*
 * Binds the eight views of one inflated layout: a title text and a detail text, a next button and
 * a back button, a phone input layout with its edit field, a spinner and a panel view. The inflate
 * overloads create the views from the layout resource and pass the root to bind. bind looks up
 * each child by id in a nested chain and builds the object through the private constructor only if
 * all eight exist. Otherwise it throws with the first missing id.
 */
package com.vallenor.library.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// view binding for the phone verification layout
///
@SuppressWarnings("FieldCanBeLocal")
public final class FragmentThubPhoneVerificationBinding implements ViewBinding {

    // private reference back to the root (constraint) view
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by the id back_to_email_signin, and it is the first view that bind looks up.
     */
    @NonNull
    public final MaterialButton backToEmailSignin;

    @NonNull
    public final TextView detail;

    @NonNull
    public final MaterialButton nextButton;

    @NonNull
    public final TextInputLayout phone;

    @NonNull
    public final Spinner phoneCountryCodeSpinner;

    /**
     * Kept as a plain View, so bind accepts any view type under the id phone_panel, and callers
     * get no narrower type.
     */
    @NonNull
    public final View phonePanel;

    /**
     * This edit field is bound separately from the phone input layout, and both must be present
     * for bind to succeed.
     */
    @NonNull
    public final TextInputEditText phoneText;

    @NonNull
    public final TextView title;

    /**
     * Only bind calls this, after all eight lookups have returned non-null views.
     */
    private FragmentThubPhoneVerificationBinding(@NonNull ConstraintLayout rootView,
                                                 @NonNull MaterialButton backToEmailSignin,
                                                 @NonNull TextView detail,
                                                 @NonNull MaterialButton nextButton,
                                                 @NonNull TextInputLayout phone,
                                                 @NonNull Spinner phoneCountryCodeSpinner,
                                                 @NonNull View phonePanel,
                                                 @NonNull TextInputEditText phoneText,
                                                 @NonNull TextView title) {

        this.rootView = rootView;
        this.backToEmailSignin = backToEmailSignin;
        this.detail = detail;
        this.nextButton = nextButton;
        this.phone = phone;
        this.phoneCountryCodeSpinner = phoneCountryCodeSpinner;
        this.phonePanel = phonePanel;
        this.phoneText = phoneText;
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
    public static FragmentThubPhoneVerificationBinding bind(@NonNull View rootView) {

        // id of the view currently being looked up, reported if it is missing
        int id;

        // The eight lookups nest in the order of the fields; each runs only if the previous one
        // found its view, and each updates id first. The reported id is therefore the earliest
        // missing one. If phone_text and title were both absent, the message names phone_text. If
        // back_to_email_signin is absent, no other lookup runs at all.
        id = R.id.back_to_email_signin;
        MaterialButton backToEmailSignin = ViewBindings.findChildViewById(rootView, id);
        if (backToEmailSignin != null) {

            id = R.id.detail;
            TextView detail = ViewBindings.findChildViewById(rootView, id);
            if (detail != null) {

                id = R.id.next_button;
                MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
                if (nextButton != null) {

                    id = R.id.phone;
                    TextInputLayout phone = ViewBindings.findChildViewById(rootView, id);
                    if (phone != null) {

                        id = R.id.phone_country_code_spinner;
                        Spinner phoneCountryCodeSpinner = ViewBindings.findChildViewById(rootView, id);
                        if (phoneCountryCodeSpinner != null) {

                            id = R.id.phone_panel;
                            View phonePanel = ViewBindings.findChildViewById(rootView, id);
                            if (phonePanel != null) {

                                id = R.id.phone_text;
                                TextInputEditText phoneText = ViewBindings.findChildViewById(rootView, id);
                                if (phoneText != null) {

                                    id = R.id.title;
                                    TextView title = ViewBindings.findChildViewById(rootView, id);
                                    if (title != null) {

                                        // Casts the root to ConstraintLayout; a different root
                                        // type throws ClassCastException even when every child was
                                        // found.
                                        return new FragmentThubPhoneVerificationBinding(
                                                (ConstraintLayout) rootView,
                                                backToEmailSignin,
                                                detail,
                                                nextButton,
                                                phone,
                                                phoneCountryCodeSpinner,
                                                phonePanel,
                                                phoneText,
                                                title
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only through a failed lookup, with id still set to that lookup's id.
        throw new NullPointerException(String.format("Missing required view with ID: %s", rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FragmentThubPhoneVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to take layout params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThubPhoneVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root, and a
        // non-null parent only supplies layout params. addView below does the attaching, which
        // needs a non-null parent.
        View view = inflater.inflate(R.layout.fragment_thub_phone_verification, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind sees only this layout's root and its descendants.
        return bind(view);
    }
}
