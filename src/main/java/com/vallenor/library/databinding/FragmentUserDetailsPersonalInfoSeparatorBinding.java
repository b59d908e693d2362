/*
 * Wraps a layout whose root view is itself the only bound view, a divider, and exposes it both as
 * the root and as personalInfoAgeDivider. Both inflate methods inflate the layout and hand the
 * result to bind, which builds the holder.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class FragmentUserDetailsPersonalInfoSeparatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View personalInfoAgeDivider;

  private FragmentUserDetailsPersonalInfoSeparatorBinding(@NonNull View rootView,
      @NonNull View personalInfoAgeDivider) {
    this.rootView = rootView;
    this.personalInfoAgeDivider = personalInfoAgeDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoSeparatorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoSeparatorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, and the root is added to parent afterwards when
    // attachToParent is true, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_user_details_personal_info_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoSeparatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view fills both fields because the divider is the layout's root.
    return new FragmentUserDetailsPersonalInfoSeparatorBinding(rootView, rootView);
  }
}
