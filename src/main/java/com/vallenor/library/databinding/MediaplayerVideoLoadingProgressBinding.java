/*
 * Wraps a layout whose only referenced view is its LinearLayout root. bind therefore does no child
 * lookups; it checks the root for null and casts it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class MediaplayerVideoLoadingProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private MediaplayerVideoLoadingProgressBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root carries no layout params from a container.
   */
  @NonNull
  public static MediaplayerVideoLoadingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; addView does. So attachToParent true with a null parent throws at
   * parent.addView.
   */
  @NonNull
  public static MediaplayerVideoLoadingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mediaplayer_video_loading_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerVideoLoadingProgressBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so null is checked here; the exception message is just
    // the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any LinearLayout root is accepted; another root type fails with ClassCastException.
    return new MediaplayerVideoLoadingProgressBinding((LinearLayout) rootView);
  }
}
