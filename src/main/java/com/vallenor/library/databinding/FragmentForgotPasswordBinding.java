/*
 * Binds the views of the forgot-password layout to typed final fields, so callers can reach them
 * without repeated id lookups. A caller either inflates the layout through one of the inflate
 * overloads or passes an already inflated root to bind. Both routes end in bind, which finds every
 * required child and hands all of them to the private constructor. If the layout lacks any of the
 * seven views, a NullPointerException naming the missing id is thrown and no binding is returned.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Guideline logoGuideline;

  @NonNull
  public final MaterialButton resetPassword;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentForgotPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout email, @NonNull TextInputEditText emailText,
      @NonNull ImageView logo, @NonNull Guideline logoGuideline,
      @NonNull MaterialButton resetPassword, @NonNull TextView title,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.email = email;
    this.emailText = emailText;
    this.logo = logo;
    this.logoGuideline = logoGuideline;
    this.resetPassword = resetPassword;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have nothing to be resolved against, so
    // the caller's container decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false: inflating with attach set to true returns the parent instead of the
    // inflated root, and bind would then search the wrong view. The parent is used here only to
    // build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs, so if a view is missing, the exception comes after
      // the root is already in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    // Each step stores its id before searching, so when a null result leaves the block, id still
    // holds the one that failed. Only the first missing view, in this order, is reported.
    missingId: {
      id = R.id.email;
      // ViewBindings searches the root's descendants, not the root itself.
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextInputEditText emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logo_guideline;
      Guideline logoGuideline = ViewBindings.findChildViewById(rootView, id);
      if (logoGuideline == null) {
        break missingId;
      }

      id = R.id.reset_password;
      MaterialButton resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other type fails here with a ClassCastException,
      // after all the lookups have passed.
      return new FragmentForgotPasswordBinding((ConstraintLayout) rootView, email, emailText, logo,
          logoGuideline, resetPassword, title, toolbar);
    }
    // Gives the full name in the form package:type/entry. For example, if the logo is missing, the
    // message ends with the logo's name of the form package:id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
