/*
 * Holds typed references to the twelve views of fragment_delete_user_account_input_verification
 * under a LinearLayout root: two buttons, a code field and a password field each with its layout
 * and edit text, a password panel, a phone panel and four text views. bind finds them in
 * declaration order and throws, naming the first one absent. Both inflate overloads go through
 * bind, so an instance exists only with every field set.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDeleteUserAccountInputVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final MaterialButton backButton;

  /**
   * code and codeText come from separate lookups; the binding keeps both the outer TextInputLayout
   * and the edit text and does not check that one contains the other.
   */
  @NonNull
  public final TextInputLayout code;

  @NonNull
  public final TextInputEditText codeText;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView inputLabel;

  /**
   * This field holds the TextInputLayout; the entered text is on passwordText.
   */
  @NonNull
  public final TextInputLayout password;

  /**
   * Both passwordPanel and phonePanel must exist for bind to succeed; nothing in this class shows
   * or hides either one.
   */
  @NonNull
  public final LinearLayout passwordPanel;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final LinearLayout phonePanel;

  @NonNull
  public final TextView resendCode;

  @NonNull
  public final TextView title;

  /**
   * Takes the root plus twelve views; the parameter order must match the call at the end of bind,
   * or fields of the same type could be swapped without a compile error.
   */
  private FragmentDeleteUserAccountInputVerificationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull MaterialButton backButton,
      @NonNull TextInputLayout code, @NonNull TextInputEditText codeText, @NonNull TextView detail,
      @NonNull TextView inputLabel, @NonNull TextInputLayout password,
      @NonNull LinearLayout passwordPanel, @NonNull TextInputEditText passwordText,
      @NonNull LinearLayout phonePanel, @NonNull TextView resendCode, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.backButton = backButton;
    this.code = code;
    this.codeText = codeText;
    this.detail = detail;
    this.inputLabel = inputLabel;
    this.password = password;
    this.passwordPanel = passwordPanel;
    this.passwordText = passwordText;
    this.phonePanel = phonePanel;
    this.resendCode = resendCode;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteUserAccountInputVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteUserAccountInputVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; it is not attached by the inflater.
    View root = inflater.inflate(R.layout.fragment_delete_user_account_input_verification, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteUserAccountInputVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Twelve lookups run in field order; at the first null the block is left with id pointing at
    // that view, and the rest are skipped.
    missingId: {
      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.code;
      TextInputLayout code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.code_text;
      TextInputEditText codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.input_label;
      TextView inputLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputLabel == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_panel;
      LinearLayout passwordPanel = ViewBindings.findChildViewById(rootView, id);
      if (passwordPanel == null) {
        break missingId;
      }

      id = R.id.password_text;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.phone_panel;
      LinearLayout phonePanel = ViewBindings.findChildViewById(rootView, id);
      if (phonePanel == null) {
        break missingId;
      }

      id = R.id.resend_code;
      TextView resendCode = ViewBindings.findChildViewById(rootView, id);
      if (resendCode == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a LinearLayout.
      return new FragmentDeleteUserAccountInputVerificationBinding((LinearLayout) rootView,
          actionButton, backButton, code, codeText, detail, inputLabel, password, passwordPanel,
          passwordText, phonePanel, resendCode, title);
    }
    // Example: with every id up to resend_code present and title missing, eleven lookups succeed,
    // id is R.id.title here, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
