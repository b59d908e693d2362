/*
 * Binds the fragment_magic_link_send_email layout: an app bar with a toolbar, text views, a
 * Material text input layout with its inner edit text, two images and a Material button. The
 * inflate overloads inflate the layout and pass the root to bind. bind finds nine required
 * descendants by id in a fixed order and builds the holder only when all are present. Otherwise it
 * throws, naming the first missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentMagicLinkSendEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView detail;

  /**
   * email is the TextInputLayout wrapper, while emailText is the editable field inside it; the two
   * are looked up separately.
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView logoShadow;

  @NonNull
  public final MaterialButton sendLinkButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind calls it once every lookup has returned non-null.
   */
  private FragmentMagicLinkSendEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView detail, @NonNull TextInputLayout email,
      @NonNull TextInputEditText emailText, @NonNull ImageView logo, @NonNull ImageView logoShadow,
      @NonNull MaterialButton sendLinkButton, @NonNull TextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.detail = detail;
    this.email = email;
    this.emailText = emailText;
    this.logo = logo;
    this.logoShadow = logoShadow;
    this.sendLinkButton = sendLinkButton;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagicLinkSendEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagicLinkSendEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here. The root is attached by addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_magic_link_send_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagicLinkSendEmailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    missingId: {
      // The lookups run in this order, and the order decides which id is reported when several are
      // absent. For example, if both email and title are missing, email is named because it is
      // tried first.
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      // Both email and email_text are searched from rootView rather than from the email layout, so
      // email_text only has to be somewhere below the root.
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

      id = R.id.logo_shadow;
      ImageView logoShadow = ViewBindings.findChildViewById(rootView, id);
      if (logoShadow == null) {
        break missingId;
      }

      id = R.id.send_link_button;
      MaterialButton sendLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (sendLinkButton == null) {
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

      // The root is cast to ConstraintLayout only here, after all lookups. A root of another class
      // therefore fails with ClassCastException rather than the missing-view error.
      return new FragmentMagicLinkSendEmailBinding((ConstraintLayout) rootView, appBar, detail,
          email, emailText, logo, logoShadow, sendLinkButton, title, toolbar);
    }
    // id still holds the lookup that failed, and its full resource name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
