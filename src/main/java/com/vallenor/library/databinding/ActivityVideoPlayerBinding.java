/*
 * Binds the video player layout, whose root is a single FragmentContainerView. bind does no child
 * lookups: it casts the root once and stores it both as rootView and as videoPanel.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class ActivityVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * The same instance as rootView, because bind assigns both from one cast of the root.
   */
  @NonNull
  public final FragmentContainerView videoPanel;

  private ActivityVideoPlayerBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView videoPanel) {
    this.rootView = rootView;
    this.videoPanel = videoPanel;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The next lines attach the view and need a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check bind makes. It fails fast, with the parameter
    // name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FragmentContainerView fails with ClassCastException here.
    FragmentContainerView videoPanel = (FragmentContainerView) rootView;

    return new ActivityVideoPlayerBinding((FragmentContainerView) rootView, videoPanel);
  }
}
