/*
 * Gives typed access to the dropdownitem_country_flag_spinner row: a LinearLayout root with a
 * TextView for the country code and an ImageView for the flag. inflate creates the row unattached,
 * adds it to the parent only when attachToParent is true, and then calls bind. bind looks up the
 * code view first and then the flag view. It returns the binding only when both exist, and
 * otherwise throws naming the first one missing.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class DropdownitemCountryFlagSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dropdownCountryCode;

  @NonNull
  public final ImageView dropdownCountryFlag;

  private DropdownitemCountryFlagSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dropdownCountryCode, @NonNull ImageView dropdownCountryFlag) {
    this.rootView = rootView;
    this.dropdownCountryCode = dropdownCountryCode;
    this.dropdownCountryFlag = dropdownCountryFlag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownitemCountryFlagSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no parent-derived layout params; this suits callers that place
    // it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownitemCountryFlagSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dropdownitem_country_flag_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownitemCountryFlagSpinnerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    // The code view is checked before the flag view, so a row missing both reports
    // dropdown_country_code.
    missingId: {
      id = R.id.dropdown_country_code;
      TextView dropdownCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (dropdownCountryCode == null) {
        break missingId;
      }

      id = R.id.dropdown_country_flag;
      ImageView dropdownCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (dropdownCountryFlag == null) {
        break missingId;
      }

      // The cast requires the row's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new DropdownitemCountryFlagSpinnerBinding((LinearLayout) rootView, dropdownCountryCode,
          dropdownCountryFlag);
    }
    // id still holds the ID of the lookup that failed, so the message names that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
