/*
 * Binds the fragment_thub_signin_choose_phone layout: a LinearLayout root, a RadioGroup, two
 * RadioButtons and two MaterialButtons. Inflation feeds bind, which locates all five children by
 * id. bind then either builds the immutable holder or throws, naming the first id that is missing.
 * The holder keeps only references, so which radio button is checked is read from the views
 * themselves.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import com.google.android.material.button.MaterialButton;

public final class FragmentThubSigninChoosePhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton backToEmailSignin;

  @NonNull
  public final RadioButton newPhoneNumberRadioButton;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final RadioButton oldPhoneNumberRadioButton;

  /**
   * bind does not check that the two RadioButtons sit inside this group; each is looked up on its
   * own beneath the root.
   */
  @NonNull
  public final RadioGroup phoneNumbersRadioGroup;

  /**
   * Called only from bind, after all five views have been found.
   */
  private FragmentThubSigninChoosePhoneBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton backToEmailSignin, @NonNull RadioButton newPhoneNumberRadioButton,
      @NonNull MaterialButton nextButton, @NonNull RadioButton oldPhoneNumberRadioButton,
      @NonNull RadioGroup phoneNumbersRadioGroup) {
    this.rootView = rootView;
    this.backToEmailSignin = backToEmailSignin;
    this.newPhoneNumberRadioButton = newPhoneNumberRadioButton;
    this.nextButton = nextButton;
    this.oldPhoneNumberRadioButton = oldPhoneNumberRadioButton;
    this.phoneNumbersRadioGroup = phoneNumbersRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSigninChoosePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSigninChoosePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the LinearLayout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_thub_signin_choose_phone, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSigninChoosePhoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order back_to_email_signin, new_phone_number_radio_button, next_button,
      // old_phone_number_radio_button, phone_numbers_radio_group. That order decides which id is
      // reported when several are missing.
      id = R.id.back_to_email_signin;
      MaterialButton backToEmailSignin = ViewBindings.findChildViewById(rootView, id);
      if (backToEmailSignin == null) {
        break missingId;
      }

      id = R.id.new_phone_number_radio_button;
      RadioButton newPhoneNumberRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (newPhoneNumberRadioButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.old_phone_number_radio_button;
      RadioButton oldPhoneNumberRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (oldPhoneNumberRadioButton == null) {
        break missingId;
      }

      id = R.id.phone_numbers_radio_group;
      RadioGroup phoneNumbersRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumbersRadioGroup == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentThubSigninChoosePhoneBinding((LinearLayout) rootView, backToEmailSignin,
          newPhoneNumberRadioButton, nextButton, oldPhoneNumberRadioButton, phoneNumbersRadioGroup);
    }
    // Example: if both radio buttons are absent, the error names new_phone_number_radio_button,
    // because it is checked first and the break skips the rest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
