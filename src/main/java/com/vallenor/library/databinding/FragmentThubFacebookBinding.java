/*
 * Binds the views of one inflated layout: a web view, a wait spinner group with its progress bar,
 * and the frame that contains them. inflate creates the views from the layout resource and gives
 * the root to bind. bind looks up three children by id and returns a new object, or throws naming
 * the first one that is missing. The frame field is not looked up at all, because it is the root
 * itself.
 */
package com.vallenor.library.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// view binding for the facebook layout
///
@SuppressWarnings("FieldCanBeLocal")
public final class FragmentThubFacebookBinding implements ViewBinding {

    // private reference back to the root (frame) view
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RelativeLayout waitSpinner;

    @NonNull
    public final ProgressBar waitSpinnerProgressBar;

    @NonNull
    public final WebView webview;

    /**
     * This is always the same object as rootView, taken in bind from the root itself. Its id is
     * therefore never checked, and it is public, while rootView is reached through getRoot.
     */
    @NonNull
    public final FrameLayout webviewFrame;

    private FragmentThubFacebookBinding(@NonNull FrameLayout rootView,
                                        @NonNull RelativeLayout waitSpinner,
                                        @NonNull ProgressBar waitSpinnerProgressBar,
                                        @NonNull WebView webview,
                                        @NonNull FrameLayout webviewFrame) {

        this.rootView = rootView;
        this.waitSpinner = waitSpinner;
        this.waitSpinnerProgressBar = waitSpinnerProgressBar;
        this.webview = webview;
        this.webviewFrame = webviewFrame;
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
    public static FragmentThubFacebookBinding bind(@NonNull View rootView) {

        // id of the view currently being looked up, reported if it is missing
        int id;

        // The lookup order is waitSpinner, waitSpinnerProgressBar, webview. id tracks the current
        // lookup, so the message below can name the first view that returned null.
        id = R.id.waitSpinner;
        RelativeLayout waitSpinner = ViewBindings.findChildViewById(rootView, id);
        if (waitSpinner != null) {

            id = R.id.waitSpinnerProgressBar;
            ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (waitSpinnerProgressBar != null) {

                id = R.id.webview;
                WebView webview = ViewBindings.findChildViewById(rootView, id);
                if (webview != null) {

                    // the root frame itself is the webview frame
                    FrameLayout webviewFrame = (FrameLayout) rootView;
                    // The first argument and webviewFrame are both casts of the same root, so the
                    // two fields hold the same view. A root that is not a FrameLayout throws
                    // ClassCastException before this call.
                    return new FragmentThubFacebookBinding(
                            (FrameLayout) rootView,
                            waitSpinner,
                            waitSpinnerProgressBar,
                            webview,
                            webviewFrame
                    );
                }
            }
        }

        // Reached only when one of the three lookups has failed.
        throw new NullPointerException(String.format("Missing required view with ID: %s", rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FragmentThubFacebookBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThubFacebookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params. Attaching is done by addView below,
        // which needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.fragment_thub_facebook, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
