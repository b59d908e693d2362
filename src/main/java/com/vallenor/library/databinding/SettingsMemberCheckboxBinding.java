/*
 * Binds the settings_member_checkbox layout, whose top element is itself a SwitchMaterial, so the
 * binding holds only that root and looks up no children.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SettingsMemberCheckboxBinding implements ViewBinding {
  @NonNull
  private final SwitchMaterial rootView;

  private SettingsMemberCheckboxBinding(@NonNull SwitchMaterial rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SwitchMaterial getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMemberCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMemberCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the layout parameters come from parent;
    // attachToParent true needs a non-null parent for the next step.
    View root = inflater.inflate(R.layout.settings_member_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMemberCheckboxBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-ID path; this null check and the cast below are
    // the only failures.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a SwitchMaterial.
    return new SettingsMemberCheckboxBinding((SwitchMaterial) rootView);
  }
}
