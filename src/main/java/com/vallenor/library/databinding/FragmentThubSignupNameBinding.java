/*
 * Binds the fragment_thub_signup_name layout: a LinearLayout root, two TextInputLayout containers,
 * two TextInputEditText fields and a MaterialButton. Both inflate overloads finish in bind, which
 * resolves the five children by id. bind then either returns an immutable holder built by the
 * private constructor or throws for the first id it cannot find.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentThubSignupNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The container; the typed text lives in firstnameText, which is bound as a separate required
   * view.
   */
  @NonNull
  public final TextInputLayout firstname;

  @NonNull
  public final TextInputEditText firstnameText;

  @NonNull
  public final TextInputLayout lastname;

  @NonNull
  public final TextInputEditText lastnameText;

  @NonNull
  public final MaterialButton nextButton;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private FragmentThubSignupNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout firstname, @NonNull TextInputEditText firstnameText,
      @NonNull TextInputLayout lastname, @NonNull TextInputEditText lastnameText,
      @NonNull MaterialButton nextButton) {
    this.rootView = rootView;
    this.firstname = firstname;
    this.firstnameText = firstnameText;
    this.lastname = lastname;
    this.lastnameText = lastnameText;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSignupNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignupNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so that inflate returns the layout's root and not the parent.
    View root = inflater.inflate(R.layout.fragment_thub_signup_name, parent, false);
    // parent must be non-null whenever this branch is taken.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignupNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each container is checked before its text field, so if both firstname and firstname_text
      // are missing, firstname is the id reported.
      id = R.id.firstname;
      TextInputLayout firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.firstname_text;
      TextInputEditText firstnameText = ViewBindings.findChildViewById(rootView, id);
      if (firstnameText == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputLayout lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.lastname_text;
      TextInputEditText lastnameText = ViewBindings.findChildViewById(rootView, id);
      if (lastnameText == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The cast requires the root element to be a LinearLayout.
      return new FragmentThubSignupNameBinding((LinearLayout) rootView, firstname, firstnameText,
          lastname, lastnameText, nextButton);
    }
    // Example: if only lastname_text is missing, the first two lookups and lastname succeed, and
    // id is R.id.lastname_text when the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
