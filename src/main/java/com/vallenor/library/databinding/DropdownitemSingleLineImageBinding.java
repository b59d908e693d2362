/*
 * Gives typed access to the dropdownitem_single_line_image layout, whose root is itself the only
 * bound view, an ImageView. inflate creates it unattached, optionally adds it to the parent, and
 * calls bind. bind does no child lookup; it checks for null and casts.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class DropdownitemSingleLineImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView singleCountryFlag;

  private DropdownitemSingleLineImageBinding(@NonNull ImageView rootView,
      @NonNull ImageView singleCountryFlag) {
    this.rootView = rootView;
    this.singleCountryFlag = singleCountryFlag;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownitemSingleLineImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownitemSingleLineImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dropdownitem_single_line_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownitemSingleLineImageBinding bind(@NonNull View rootView) {
    // No child lookup can fail here, so the failure cases are a null root, reported as a
    // NullPointerException with the message "rootView", or a root that is not an ImageView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // singleCountryFlag and rootView end up as the same object, so either field reaches the same
    // view.
    ImageView singleCountryFlag = (ImageView) rootView;

    return new DropdownitemSingleLineImageBinding((ImageView) rootView, singleCountryFlag);
  }
}
