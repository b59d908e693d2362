/*
 * Turns the fragment_delete_user_account_verification_methods layout into an object holding its
 * LinearLayout root and the three verify buttons for email, password and SMS. The inflate
 * overloads build the view tree and pass it to bind, which also accepts a tree inflated elsewhere;
 * bind either returns a binding with all three buttons set or throws, never a partial result.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import com.google.android.material.button.MaterialButton;

public final class FragmentDeleteUserAccountVerificationMethodsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton verifyEmailButton;

  @NonNull
  public final MaterialButton verifyPasswordButton;

  @NonNull
  public final MaterialButton verifySmsButton;

  private FragmentDeleteUserAccountVerificationMethodsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton verifyEmailButton, @NonNull MaterialButton verifyPasswordButton,
      @NonNull MaterialButton verifySmsButton) {
    this.rootView = rootView;
    this.verifyEmailButton = verifyEmailButton;
    this.verifyPasswordButton = verifyPasswordButton;
    this.verifySmsButton = verifySmsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteUserAccountVerificationMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied, and the root stays detached
    // until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteUserAccountVerificationMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_delete_user_account_verification_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteUserAccountVerificationMethodsBinding bind(@NonNull View rootView) {
    int id;
    // Buttons are looked up in the order email, password, SMS, so when several are missing only
    // the first in that order is reported; with email and password present and verify_sms_button
    // absent, id holds R.id.verify_sms_button at the break.
    missingId: {
      id = R.id.verify_email_button;
      MaterialButton verifyEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailButton == null) {
        break missingId;
      }

      id = R.id.verify_password_button;
      MaterialButton verifyPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyPasswordButton == null) {
        break missingId;
      }

      id = R.id.verify_sms_button;
      MaterialButton verifySmsButton = ViewBindings.findChildViewById(rootView, id);
      if (verifySmsButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a LinearLayout,
      // even after all three lookups have succeeded.
      return new FragmentDeleteUserAccountVerificationMethodsBinding((LinearLayout) rootView,
          verifyEmailButton, verifyPasswordButton, verifySmsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
