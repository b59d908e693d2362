/*
 * Binds the fragment_thub_signup_create_confirm_pin layout's LinearLayout root to three required
 * children: two TextViews and a TextInputEditText. It uses an inflate-then-bind path, where bind
 * finds each child by id beneath the root and throws, naming the first one missing, before the
 * private constructor stores them.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import com.google.android.material.textfield.TextInputEditText;

public final class FragmentThubSignupCreateConfirmPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextInputEditText editTextEnterPin;

  @NonNull
  public final TextView title;

  /**
   * Private; bind has already checked that detail, editTextEnterPin and title are all non-null.
   */
  private FragmentThubSignupCreateConfirmPinBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detail, @NonNull TextInputEditText editTextEnterPin,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.detail = detail;
    this.editTextEnterPin = editTextEnterPin;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSignupCreateConfirmPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignupCreateConfirmPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_thub_signup_create_confirm_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignupCreateConfirmPinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      // edit_text_enter_pin must be a TextInputEditText; a plain EditText with this id would be
      // found but fail the typed assignment with a ClassCastException.
      id = R.id.edit_text_enter_pin;
      TextInputEditText editTextEnterPin = ViewBindings.findChildViewById(rootView, id);
      if (editTextEnterPin == null) {
        break missingId;
      }

      // The title id is shared with other layouts, but the search covers only this root's
      // descendants.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentThubSignupCreateConfirmPinBinding((LinearLayout) rootView, detail,
          editTextEnterPin, title);
    }
    // Example: if detail is present but edit_text_enter_pin is not, id is R.id.edit_text_enter_pin
    // here, and title is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
