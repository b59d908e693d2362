/*
 * Exposes the fragment_thub_sign_in_up layout's ScrollView root and twelve required children as
 * final fields. The children are text, buttons, and, for both email and password, a
 * TextInputLayout paired with a TextInputEditText. inflate builds the tree and calls bind, which
 * looks up each child by id, in a fixed order, beneath the root. The first null result aborts with
 * a NullPointerException naming that id; otherwise the constructor stores everything. Callers then
 * read the fields directly, and no method here changes them.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentThubSignInUpBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * The outer TextInputLayout; the editable text is held separately in emailText, so both ids must
   * exist in the layout.
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final MaterialButton forgotPassword;

  /**
   * As with email, the container and its editable field are bound as two separate required views.
   */
  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final MaterialButton signInUpEmailedLink;

  @NonNull
  public final MaterialButton signInUpFacebook;

  @NonNull
  public final MaterialButton signInUpGoogle;

  @NonNull
  public final TextView signInUpMessage;

  @NonNull
  public final MaterialButton signInUpPhoneVerification;

  @NonNull
  public final TextView title;

  /**
   * Stores the arguments without checks; bind is the only caller and has already rejected nulls.
   */
  private FragmentThubSignInUpBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton actionButton, @NonNull TextInputLayout email,
      @NonNull TextInputEditText emailText, @NonNull MaterialButton forgotPassword,
      @NonNull TextInputLayout password, @NonNull TextInputEditText passwordText,
      @NonNull MaterialButton signInUpEmailedLink, @NonNull MaterialButton signInUpFacebook,
      @NonNull MaterialButton signInUpGoogle, @NonNull TextView signInUpMessage,
      @NonNull MaterialButton signInUpPhoneVerification, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.email = email;
    this.emailText = emailText;
    this.forgotPassword = forgotPassword;
    this.password = password;
    this.passwordText = passwordText;
    this.signInUpEmailedLink = signInUpEmailedLink;
    this.signInUpFacebook = signInUpFacebook;
    this.signInUpGoogle = signInUpGoogle;
    this.signInUpMessage = signInUpMessage;
    this.signInUpPhoneVerification = signInUpPhoneVerification;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSignInUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the returned root is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignInUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflate call so the returned view is the ScrollView root that
    // bind casts.
    View root = inflater.inflate(R.layout.fragment_thub_sign_in_up, parent, false);
    // parent must be non-null here, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignInUpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      // email_text is searched among all views below the root, not only inside the email
      // container, so it is found wherever it sits in the tree.
      id = R.id.email_text;
      TextInputEditText emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      MaterialButton forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_text;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.sign_in_up_emailed_link;
      MaterialButton signInUpEmailedLink = ViewBindings.findChildViewById(rootView, id);
      if (signInUpEmailedLink == null) {
        break missingId;
      }

      id = R.id.sign_in_up_facebook;
      MaterialButton signInUpFacebook = ViewBindings.findChildViewById(rootView, id);
      if (signInUpFacebook == null) {
        break missingId;
      }

      id = R.id.sign_in_up_google;
      MaterialButton signInUpGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signInUpGoogle == null) {
        break missingId;
      }

      id = R.id.sign_in_up_message;
      TextView signInUpMessage = ViewBindings.findChildViewById(rootView, id);
      if (signInUpMessage == null) {
        break missingId;
      }

      id = R.id.sign_in_up_phone_verification;
      MaterialButton signInUpPhoneVerification = ViewBindings.findChildViewById(rootView, id);
      if (signInUpPhoneVerification == null) {
        break missingId;
      }

      // R.id.title is one constant that other layouts in this package also use; the lookup is
      // scoped to this rootView, so those layouts do not interfere.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast requires the root to be a
      // ScrollView.
      return new FragmentThubSignInUpBinding((ScrollView) rootView, actionButton, email, emailText,
          forgotPassword, password, passwordText, signInUpEmailedLink, signInUpFacebook,
          signInUpGoogle, signInUpMessage, signInUpPhoneVerification, title);
    }
    // Example: if every view from action_button through password_text is present but
    // sign_in_up_emailed_link is absent, id is R.id.sign_in_up_emailed_link. getResourceName turns
    // it into the package-qualified name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
