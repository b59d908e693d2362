/*
 * Gives typed access to the views of the offline layout: a title text, a header, a search image,
 * five image buttons and spacer views for four of them. inflate inflates the layout detached,
 * optionally adds it to a parent, then calls bind, which resolves twelve child ids in a fixed
 * order and either builds the binding or throws naming the first id it could not find.
 */
package com.vallenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.R;

public final class ActivityOfflineBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView demoAHome;

    @NonNull
    public final ImageButton emailButton;

    /**
     * Spacer fields are typed as plain View, so no widget-specific methods are available on them.
     */
    @NonNull
    public final View emailSpacer;

    @NonNull
    public final ImageButton facebookButton;

    @NonNull
    public final View facebookSpacer;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final ImageButton phoneButton;

    @NonNull
    public final View phoneSpacer;

    @NonNull
    public final ImageView search;

    @NonNull
    public final ImageButton twitterButton;

    @NonNull
    public final View twitterSpacer;

    @NonNull
    public final ImageButton webButton;

    private ActivityOfflineBinding(@NonNull RelativeLayout rootView, @NonNull TextView demoAHome,
            @NonNull ImageButton emailButton, @NonNull View emailSpacer,
            @NonNull ImageButton facebookButton, @NonNull View facebookSpacer,
            @NonNull LinearLayout header, @NonNull ImageButton phoneButton,
            @NonNull View phoneSpacer, @NonNull ImageView search, @NonNull ImageButton twitterButton,
            @NonNull View twitterSpacer, @NonNull ImageButton webButton) {
        this.rootView = rootView;
        this.demoAHome = demoAHome;
        this.emailButton = emailButton;
        this.emailSpacer = emailSpacer;
        this.facebookButton = facebookButton;
        this.facebookSpacer = facebookSpacer;
        this.header = header;
        this.phoneButton = phoneButton;
        this.phoneSpacer = phoneSpacer;
        this.search = search;
        this.twitterButton = twitterButton;
        this.twitterSpacer = twitterSpacer;
        this.webButton = webButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent means the root is returned unattached and layout params from a
        // container are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false and attaching is done by addView instead, so bind always
        // receives the layout's own root rather than the parent; a true flag with a null parent
        // makes addView throw.
        View root = inflater.inflate(R.layout.activity_offline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOfflineBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each lookup first stores its id in id, so a break leaves id naming the failed view;
        // lookups run in declaration order, so if email_spacer and header are both absent the
        // message names email_spacer.
        missingId: {
            id = R.id.demo_a_home;
            TextView demoAHome = ViewBindings.findChildViewById(rootView, id);
            if (demoAHome == null) {
                break missingId;
            }

            id = R.id.email_button;
            ImageButton emailButton = ViewBindings.findChildViewById(rootView, id);
            if (emailButton == null) {
                break missingId;
            }

            id = R.id.email_spacer;
            View emailSpacer = ViewBindings.findChildViewById(rootView, id);
            if (emailSpacer == null) {
                break missingId;
            }

            id = R.id.facebook_button;
            ImageButton facebookButton = ViewBindings.findChildViewById(rootView, id);
            if (facebookButton == null) {
                break missingId;
            }

            id = R.id.facebook_spacer;
            View facebookSpacer = ViewBindings.findChildViewById(rootView, id);
            if (facebookSpacer == null) {
                break missingId;
            }

            id = R.id.header;
            // header is typed as LinearLayout; the generic lookup casts to the expected type, so a
            // different widget under this id throws ClassCastException instead of reaching the
            // missing-view path.
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.phone_button;
            ImageButton phoneButton = ViewBindings.findChildViewById(rootView, id);
            if (phoneButton == null) {
                break missingId;
            }

            id = R.id.phone_spacer;
            View phoneSpacer = ViewBindings.findChildViewById(rootView, id);
            if (phoneSpacer == null) {
                break missingId;
            }

            id = R.id.search;
            ImageView search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }

            id = R.id.twitter_button;
            ImageButton twitterButton = ViewBindings.findChildViewById(rootView, id);
            if (twitterButton == null) {
                break missingId;
            }

            id = R.id.twitter_spacer;
            View twitterSpacer = ViewBindings.findChildViewById(rootView, id);
            if (twitterSpacer == null) {
                break missingId;
            }

            id = R.id.web_button;
            ImageButton webButton = ViewBindings.findChildViewById(rootView, id);
            if (webButton == null) {
                break missingId;
            }

            // The root cast runs only after all twelve lookups succeed, so a missing child is
            // reported before a wrong root type would be.
            return new ActivityOfflineBinding((RelativeLayout) rootView, demoAHome, emailButton,
                    emailSpacer, facebookButton, facebookSpacer, header, phoneButton, phoneSpacer,
                    search, twitterButton, twitterSpacer, webButton);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
