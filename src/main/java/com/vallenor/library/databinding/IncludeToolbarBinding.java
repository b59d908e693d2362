/*
 * Gives typed access to the include_toolbar layout, whose root is a MaterialToolbar holding an
 * image and a progress bar. Both inflate overloads inflate the layout and finish in bind. bind
 * looks up the required children in a fixed order and either builds the binding or throws an
 * exception naming the first id it could not find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class IncludeToolbarBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  @NonNull
  public final ImageView toolbarImage;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  /**
   * Private, so instances come only from bind after every child has been found.
   */
  private IncludeToolbarBinding(@NonNull MaterialToolbar rootView, @NonNull ImageView toolbarImage,
      @NonNull ProgressBar toolbarProgressBar) {
    this.rootView = rootView;
    this.toolbarImage = toolbarImage;
    this.toolbarProgressBar = toolbarProgressBar;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the toolbar itself rather
    // than the parent. Passing true would make bind search and cast the parent instead.
    View root = inflater.inflate(R.layout.include_toolbar, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id it was searching
    // for.
    missingId: {
      id = R.id.toolbarImage;
      ImageView toolbarImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImage == null) {
        break missingId;
      }

      id = R.id.toolbarProgressBar;
      ProgressBar toolbarProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarProgressBar == null) {
        break missingId;
      }

      // The cast assumes the root is a MaterialToolbar; any other root type throws
      // ClassCastException.
      return new IncludeToolbarBinding((MaterialToolbar) rootView, toolbarImage,
          toolbarProgressBar);
    }
    // For example, if only the progress bar is absent, id is R.id.toolbarProgressBar and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
