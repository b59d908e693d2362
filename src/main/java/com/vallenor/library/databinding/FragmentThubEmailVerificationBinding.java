/*
 * Gives typed access to the six views of one inflated layout: two texts, two buttons, and an input
 * layout with its edit field. inflate creates the view tree from the layout resource and passes
 * the root to bind. bind searches below that root for each child by id, one after another. It
 * builds the object through the private constructor only when all six are found, and otherwise
 * throws, naming the first missing view.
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
/// view binding for the email verification layout
///
@SuppressWarnings("FieldCanBeLocal")
public final class FragmentThubEmailVerificationBinding implements ViewBinding {

    // private reference back to the root (constraint) view
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton backToPhoneSignin;

    @NonNull
    public final TextView detail;

    /**
     * This Material input container is found by the id email. The text itself is typed into
     * emailText, which bind looks up separately as its own required child.
     */
    @NonNull
    public final TextInputLayout email;

    @NonNull
    public final TextInputEditText emailText;

    @NonNull
    public final MaterialButton nextButton;

    @NonNull
    public final TextView title;

    /**
     * Only bind calls this, so every argument has already been checked for null.
     */
    private FragmentThubEmailVerificationBinding(@NonNull ConstraintLayout rootView,
                                                 @NonNull MaterialButton backToPhoneSignin,
                                                 @NonNull TextView detail,
                                                 @NonNull TextInputLayout email,
                                                 @NonNull TextInputEditText emailText,
                                                 @NonNull MaterialButton nextButton,
                                                 @NonNull TextView title) {

        this.rootView = rootView;
        this.backToPhoneSignin = backToPhoneSignin;
        this.detail = detail;
        this.email = email;
        this.emailText = emailText;
        this.nextButton = nextButton;
        this.title = title;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// interface ViewBinding implementation
    ////////////////////////////////////////
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the root that was given to bind; the fields are never reassigned.
        return rootView;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// create new instance of bound view object
    ///////////////////////////////////////////////
    @SuppressLint("DefaultLocale")
    @NonNull
    public static FragmentThubEmailVerificationBinding bind(@NonNull View rootView) {

        // id of the view currently being looked up, reported if it is missing
        int id;

        // The six lookups nest, so each runs only after the one before it succeeds. The order
        // decides which id is reported: if email and next_button are both missing, the message
        // names email, because the lookup for next_button never runs.
        id = R.id.back_to_phone_signin;
        MaterialButton backToPhoneSignin = ViewBindings.findChildViewById(rootView, id);
        if (backToPhoneSignin != null) {

            id = R.id.detail;
            TextView detail = ViewBindings.findChildViewById(rootView, id);
            if (detail != null) {

                id = R.id.email;
                TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
                if (email != null) {

                    id = R.id.email_text;
                    TextInputEditText emailText = ViewBindings.findChildViewById(rootView, id);
                    if (emailText != null) {

                        id = R.id.next_button;
                        MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
                        if (nextButton != null) {

                            id = R.id.title;
                            TextView title = ViewBindings.findChildViewById(rootView, id);
                            if (title != null) {

                                // The cast requires a ConstraintLayout root; any other root type
                                // throws ClassCastException after all the lookups pass.
                                return new FragmentThubEmailVerificationBinding(
                                        (ConstraintLayout) rootView,
                                        backToPhoneSignin,
                                        detail,
                                        email,
                                        emailText,
                                        nextButton,
                                        title
                                );
                            }
                        }
                    }
                }
            }
        }

        // id here is the last id tried, which is the one whose lookup failed.
        throw new NullPointerException(String.format("Missing required view with ID: %s", rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FragmentThubEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThubEmailVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which is what bind
        // expects. addView below does the attaching, so attachToParent true needs a non-null
        // parent.
        View view = inflater.inflate(R.layout.fragment_thub_email_verification, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
