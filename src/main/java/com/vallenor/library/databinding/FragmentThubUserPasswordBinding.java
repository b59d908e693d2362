/*
 * Binds the password sign-in screen layout to typed fields, one per view that the screen code
 * reaches by id. There are two ways to get an instance. The inflate overloads build the layout and
 * pass it to bind, and bind can also take a view that already exists. bind looks up every view in
 * a fixed order and stops at the first one it cannot find. It then throws with that view's
 * resource name, so a binding is never built with only some of its views. Once built, the instance
 * holds only final references and adds no state of its own.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentThubUserPasswordBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to FrameLayout, so the layout's outermost
   * element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  /**
   * Both guidelines are bound even though they are layout helpers, so removing either id from the
   * layout makes bind throw.
   */
  @NonNull
  public final Guideline dividersVertGuideline;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final MaterialButton fbButton;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Guideline logoGuideline;

  @NonNull
  public final TextView message;

  /**
   * The password field is split in two: this TextInputLayout wrapper, and the TextInputEditText
   * bound separately as passwordText.
   */
  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final MaterialButton resetPassword;

  @NonNull
  public final MaterialButton signupMessage;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * username is bound as a TextInputLayout, while email is a TextInputEditText, so code reading
   * the typed text must use email, not username.
   */
  @NonNull
  public final TextInputLayout username;

  /**
   * The wait spinner is a RelativeLayout with its own image and text views. All three must exist
   * in the layout for bind to succeed.
   */
  @NonNull
  public final RelativeLayout waitSpinner;

  @NonNull
  public final ImageView waitSpinnerImage;

  @NonNull
  public final TextView waitSpinnerText;

  /**
   * Private, so the only way to get an instance is bind, which checks every argument for null
   * first.
   */
  private FragmentThubUserPasswordBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull View divider, @NonNull View divider2, @NonNull Guideline dividersVertGuideline,
      @NonNull TextInputEditText email, @NonNull MaterialButton fbButton,
      @NonNull MaterialButton loginButton, @NonNull ImageView logo, @NonNull Guideline logoGuideline,
      @NonNull TextView message, @NonNull TextInputLayout password,
      @NonNull TextInputEditText passwordText, @NonNull MaterialButton resetPassword,
      @NonNull MaterialButton signupMessage, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull TextInputLayout username, @NonNull RelativeLayout waitSpinner,
      @NonNull ImageView waitSpinnerImage, @NonNull TextView waitSpinnerText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.divider = divider;
    this.divider2 = divider2;
    this.dividersVertGuideline = dividersVertGuideline;
    this.email = email;
    this.fbButton = fbButton;
    this.loginButton = loginButton;
    this.logo = logo;
    this.logoGuideline = logoGuideline;
    this.message = message;
    this.password = password;
    this.passwordText = passwordText;
    this.resetPassword = resetPassword;
    this.signupMessage = signupMessage;
    this.title = title;
    this.toolbar = toolbar;
    this.username = username;
    this.waitSpinner = waitSpinner;
    this.waitSpinnerImage = waitSpinnerImage;
    this.waitSpinnerText = waitSpinnerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubUserPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to resolve the root's XML layout parameters
    // against, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubUserPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards, so bind gets the layout's
    // own root view whatever attachToParent says. With attachToParent true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_thub_user_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubUserPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Each step stores its id before the lookup, so when a break leaves this block, id still holds
    // the view that was missing.
    missingId: {
      id = R.id.app_bar;
      // findChildViewById searches the views inside rootView. A view that has the id but a
      // different class than the variable fails the cast rather than returning null.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // Example: if app_bar, divider and divider2 are found but this guideline is not, id is
      // R.id.dividers_vert_guideline at the break, and that name goes into the exception.
      id = R.id.dividers_vert_guideline;
      Guideline dividersVertGuideline = ViewBindings.findChildViewById(rootView, id);
      if (dividersVertGuideline == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.fb_button;
      MaterialButton fbButton = ViewBindings.findChildViewById(rootView, id);
      if (fbButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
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

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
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

      id = R.id.reset_password;
      MaterialButton resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.signup_message;
      MaterialButton signupMessage = ViewBindings.findChildViewById(rootView, id);
      if (signupMessage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputLayout username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.waitSpinner;
      RelativeLayout waitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinner == null) {
        break missingId;
      }

      id = R.id.waitSpinnerImage;
      ImageView waitSpinnerImage = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerImage == null) {
        break missingId;
      }

      id = R.id.waitSpinnerText;
      TextView waitSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerText == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new FragmentThubUserPasswordBinding((FrameLayout) rootView, appBar, divider, divider2,
          dividersVertGuideline, email, fbButton, loginButton, logo, logoGuideline, message,
          password, passwordText, resetPassword, signupMessage, title, toolbar, username,
          waitSpinner, waitSpinnerImage, waitSpinnerText);
    }
    // getResourceName turns the numeric id into a readable package:type/name string. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
