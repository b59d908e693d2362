/*
 * Collects the views of one inflated layout into an object: a code input layout with its edit
 * field, a title text, a detail text, a resend button and a verify button. inflate creates the
 * views from the layout resource and passes the root to bind. bind looks up six children by id in
 * a fixed order and calls the private constructor only when all of them are found. The first
 * missing view ends binding with an exception that names it.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// view binding for the phone code authentication layout
///
@SuppressWarnings("FieldCanBeLocal")
public final class FragmentThubPhoneCodeAuthenticationBinding implements ViewBinding {

    // private reference back to the root (constraint) view
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This input container is found by the id code. codeText is the edit field inside it and is
     * bound as a separate required view.
     */
    @NonNull
    public final TextInputLayout code;

    @NonNull
    public final TextInputEditText codeText;

    @NonNull
    public final TextView detail;

    /**
     * Found by the id resend_code, the same id the email code layout's binding uses. The lookups
     * are confined to this root, so the two never clash.
     */
    @NonNull
    public final MaterialButton resendCode;

    @NonNull
    public final TextView title;

    @NonNull
    public final MaterialButton verifyButton;

    /**
     * Private; bind is its only caller, and it passes only views it has already found.
     */
    private FragmentThubPhoneCodeAuthenticationBinding(@NonNull ConstraintLayout rootView,
                                                       @NonNull TextInputLayout code,
                                                       @NonNull TextInputEditText codeText,
                                                       @NonNull TextView detail,
                                                       @NonNull MaterialButton resendCode,
                                                       @NonNull TextView title,
                                                       @NonNull MaterialButton verifyButton) {

        this.rootView = rootView;
        this.code = code;
        this.codeText = codeText;
        this.detail = detail;
        this.resendCode = resendCode;
        this.title = title;
        this.verifyButton = verifyButton;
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
    public static FragmentThubPhoneCodeAuthenticationBinding bind(@NonNull View rootView) {

        // id of the view currently being looked up, reported if it is missing
        int id;

        // Each lookup runs inside the success branch of the one before, so they happen in field
        // order and stop at the first null. With codeText present but detail missing, the throw
        // names detail, and resend_code, title and verify_button are never searched.
        id = R.id.code;
        TextInputLayout code = ViewBindings.findChildViewById(rootView, id);
        if (code != null) {

            id = R.id.code_text;
            TextInputEditText codeText = ViewBindings.findChildViewById(rootView, id);
            if (codeText != null) {

                id = R.id.detail;
                TextView detail = ViewBindings.findChildViewById(rootView, id);
                if (detail != null) {

                    id = R.id.resend_code;
                    MaterialButton resendCode = ViewBindings.findChildViewById(rootView, id);
                    if (resendCode != null) {

                        id = R.id.title;
                        TextView title = ViewBindings.findChildViewById(rootView, id);
                        if (title != null) {

                            id = R.id.verify_button;
                            MaterialButton verifyButton = ViewBindings.findChildViewById(rootView, id);
                            if (verifyButton != null) {

                                // The root is cast to ConstraintLayout; a root of any other type
                                // throws ClassCastException.
                                return new FragmentThubPhoneCodeAuthenticationBinding(
                                        (ConstraintLayout) rootView,
                                        code,
                                        codeText,
                                        detail,
                                        resendCode,
                                        title,
                                        verifyButton
                                );
                            }
                        }
                    }
                }
            }
        }

        // The message uses the resource name of id, which belongs to the lookup that returned
        // null.
        throw new NullPointerException(String.format("Missing required view with ID: %s", rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FragmentThubPhoneCodeAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates a detached view tree that gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThubPhoneCodeAuthenticationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view; addView below adds it, so attachToParent true
        // needs a non-null parent. bind then runs on the inflated root.
        View view = inflater.inflate(R.layout.fragment_thub_phone_code_authentication, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
