/*
 * Gives typed access to the activity_webbrowser layout: a CoordinatorLayout root and one
 * FragmentContainerView child. Both inflate overloads create the layout unattached, add it to the
 * parent only on request, and pass the root to bind. bind finds the child by ID and returns a
 * binding whose fields never change, or throws naming the missing ID.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ActivityWebbrowserBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView webbrowserFragment;

  private ActivityWebbrowserBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView webbrowserFragment) {
    this.rootView = rootView;
    this.webbrowserFragment = webbrowserFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means no parent supplies layout params and addView
    // is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, so the explicit addView below is the only way the view
    // joins a parent; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_webbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebbrowserBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.webbrowser_fragment;
      FragmentContainerView webbrowserFragment = ViewBindings.findChildViewById(rootView, id);
      if (webbrowserFragment == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new ActivityWebbrowserBinding((CoordinatorLayout) rootView, webbrowserFragment);
    }
    // id still holds the ID whose lookup failed, so getResourceName turns it into that view's full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
