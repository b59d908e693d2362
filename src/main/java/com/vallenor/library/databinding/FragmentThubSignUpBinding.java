/*
 * View binding for the fragment_thub_sign_up layout, whose root must be a FrameLayout. bind looks
 * up 41 required descendant views by id in a fixed order. It either returns an instance holding
 * all of them as public final fields or throws a NullPointerException naming the first id it could
 * not find. Both inflate overloads inflate the layout without attaching it and then pass the root
 * to bind, so every construction path goes through the same checks.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentThubSignUpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * bottomGroup, fieldsGroup and their numbered siblings are containers of different types,
   * RelativeLayout or ConstraintLayout. Code that sets layout parameters on their children must
   * match each field's declared type.
   */
  @NonNull
  public final RelativeLayout bottomGroup;

  @NonNull
  public final ConstraintLayout bottomGroup1;

  @NonNull
  public final ConstraintLayout bottomGroup2;

  /**
   * buttonsGuideline and logoGuideline are ConstraintLayout guidelines: they are bound like other
   * views but draw nothing.
   */
  @NonNull
  public final Guideline buttonsGuideline;

  /**
   * Input fields come as TextInputLayout and TextInputEditText pairs, for example confirmpin with
   * confirmpinText. In this binding, email has only its edit text and username has only its
   * layout.
   */
  @NonNull
  public final TextInputLayout confirmpin;

  @NonNull
  public final TextInputEditText confirmpinText;

  /**
   * divider1 to divider3 are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final LinearLayout dividerGroup;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final MaterialButton fbButton;

  @NonNull
  public final RelativeLayout fieldsGroup;

  @NonNull
  public final ConstraintLayout fieldsGroup1;

  @NonNull
  public final RelativeLayout fieldsGroup2;

  @NonNull
  public final RelativeLayout fieldsGroup3;

  @NonNull
  public final TextInputLayout firstname;

  @NonNull
  public final TextInputEditText firstnameText;

  @NonNull
  public final TextInputLayout lastname;

  @NonNull
  public final TextInputEditText lastnameText;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Guideline logoGuideline;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final TextInputLayout pin;

  @NonNull
  public final TextInputEditText pinText;

  @NonNull
  public final MaterialButton prevButton;

  /**
   * signinMessage is a MaterialButton, not a TextView, so it takes button styling and click
   * listeners like the other buttons.
   */
  @NonNull
  public final MaterialButton signinMessage;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final FrameLayout titleGroup;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputLayout username;

  @NonNull
  public final RelativeLayout waitSpinner;

  @NonNull
  public final ImageView waitSpinnerImage;

  @NonNull
  public final TextView waitSpinnerText;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null; the constructor just stores them.
   */
  private FragmentThubSignUpBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RelativeLayout bottomGroup, @NonNull ConstraintLayout bottomGroup1,
      @NonNull ConstraintLayout bottomGroup2, @NonNull Guideline buttonsGuideline,
      @NonNull TextInputLayout confirmpin, @NonNull TextInputEditText confirmpinText,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull LinearLayout dividerGroup, @NonNull TextInputEditText email,
      @NonNull MaterialButton fbButton, @NonNull RelativeLayout fieldsGroup,
      @NonNull ConstraintLayout fieldsGroup1, @NonNull RelativeLayout fieldsGroup2,
      @NonNull RelativeLayout fieldsGroup3, @NonNull TextInputLayout firstname,
      @NonNull TextInputEditText firstnameText, @NonNull TextInputLayout lastname,
      @NonNull TextInputEditText lastnameText, @NonNull MaterialButton loginButton,
      @NonNull ImageView logo, @NonNull Guideline logoGuideline, @NonNull TextView message,
      @NonNull MaterialButton nextButton, @NonNull TextInputLayout password,
      @NonNull TextInputEditText passwordText, @NonNull TextInputLayout pin,
      @NonNull TextInputEditText pinText, @NonNull MaterialButton prevButton,
      @NonNull MaterialButton signinMessage, @NonNull TextView title1, @NonNull TextView title2,
      @NonNull TextView title3, @NonNull FrameLayout titleGroup, @NonNull Toolbar toolbar,
      @NonNull TextInputLayout username, @NonNull RelativeLayout waitSpinner,
      @NonNull ImageView waitSpinnerImage, @NonNull TextView waitSpinnerText) {
    // The parameter order must match the argument order in bind. Many neighbouring views share a
    // type, so a swap would still compile and silently mislabel fields.
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomGroup = bottomGroup;
    this.bottomGroup1 = bottomGroup1;
    this.bottomGroup2 = bottomGroup2;
    this.buttonsGuideline = buttonsGuideline;
    this.confirmpin = confirmpin;
    this.confirmpinText = confirmpinText;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.dividerGroup = dividerGroup;
    this.email = email;
    this.fbButton = fbButton;
    this.fieldsGroup = fieldsGroup;
    this.fieldsGroup1 = fieldsGroup1;
    this.fieldsGroup2 = fieldsGroup2;
    this.fieldsGroup3 = fieldsGroup3;
    this.firstname = firstname;
    this.firstnameText = firstnameText;
    this.lastname = lastname;
    this.lastnameText = lastnameText;
    this.loginButton = loginButton;
    this.logo = logo;
    this.logoGuideline = logoGuideline;
    this.message = message;
    this.nextButton = nextButton;
    this.password = password;
    this.passwordText = passwordText;
    this.pin = pin;
    this.pinText = pinText;
    this.prevButton = prevButton;
    this.signinMessage = signinMessage;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.titleGroup = titleGroup;
    this.toolbar = toolbar;
    this.username = username;
    this.waitSpinner = waitSpinner;
    this.waitSpinnerImage = waitSpinnerImage;
    this.waitSpinnerText = waitSpinnerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that was passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentThubSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, and when attaching is requested the root is added with
    // an explicit addView; parent still supplies the layout parameters. A true attachToParent with
    // a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_thub_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. A missing view is therefore reported only after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignUpBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. A break out of this labelled block thus
    // leaves id naming the first missing view and skips all later lookups.
    missingId: {
      id = R.id.app_bar;
      // findChildViewById searches rootView's descendants and returns null when none has the id.
      // The generic result is cast to the declared type, so a view of another class with this id
      // throws ClassCastException.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottomGroup;
      RelativeLayout bottomGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.bottomGroup1;
      ConstraintLayout bottomGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup1 == null) {
        break missingId;
      }

      id = R.id.bottomGroup2;
      ConstraintLayout bottomGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup2 == null) {
        break missingId;
      }

      id = R.id.buttons_guideline;
      Guideline buttonsGuideline = ViewBindings.findChildViewById(rootView, id);
      if (buttonsGuideline == null) {
        break missingId;
      }

      id = R.id.confirmpin;
      TextInputLayout confirmpin = ViewBindings.findChildViewById(rootView, id);
      if (confirmpin == null) {
        break missingId;
      }

      // Example: if confirmpin is present but confirmpin_text is not, the six earlier lookups
      // succeed. id is left as R.id.confirmpin_text, and the exception names that id.
      id = R.id.confirmpin_text;
      TextInputEditText confirmpinText = ViewBindings.findChildViewById(rootView, id);
      if (confirmpinText == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.dividerGroup;
      LinearLayout dividerGroup = ViewBindings.findChildViewById(rootView, id);
      if (dividerGroup == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      // A missing fb_button fails the whole bind like any other id; none of these lookups is
      // optional.
      id = R.id.fb_button;
      MaterialButton fbButton = ViewBindings.findChildViewById(rootView, id);
      if (fbButton == null) {
        break missingId;
      }

      id = R.id.fieldsGroup;
      RelativeLayout fieldsGroup = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup == null) {
        break missingId;
      }

      id = R.id.fieldsGroup1;
      ConstraintLayout fieldsGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup1 == null) {
        break missingId;
      }

      id = R.id.fieldsGroup2;
      RelativeLayout fieldsGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup2 == null) {
        break missingId;
      }

      id = R.id.fieldsGroup3;
      RelativeLayout fieldsGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup3 == null) {
        break missingId;
      }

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

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // Lookups check only that the view exists and has the right type, not its text or
      // visibility, so a hidden password field still binds.
      id = R.id.password_text;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.pin;
      TextInputLayout pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      id = R.id.pin_text;
      TextInputEditText pinText = ViewBindings.findChildViewById(rootView, id);
      if (pinText == null) {
        break missingId;
      }

      id = R.id.prev_button;
      MaterialButton prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.signin_message;
      MaterialButton signinMessage = ViewBindings.findChildViewById(rootView, id);
      if (signinMessage == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      // title1 to title3 are separate required TextViews, so removing any one of them from the
      // layout breaks bind for the whole screen.
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title_group;
      FrameLayout titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      // toolbar is the androidx.appcompat Toolbar. A layout that uses the platform
      // android.widget.Toolbar under this id would fail the implicit cast.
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

      // This is the last lookup: reaching the return below means all 41 views were found.
      id = R.id.waitSpinnerText;
      TextView waitSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerText == null) {
        break missingId;
      }

      // The unchecked cast of rootView to FrameLayout throws ClassCastException when a root of
      // another type is passed to bind directly.
      return new FragmentThubSignUpBinding((FrameLayout) rootView, appBar, bottomGroup, bottomGroup1,
          bottomGroup2, buttonsGuideline, confirmpin, confirmpinText, divider1, divider2, divider3,
          dividerGroup, email, fbButton, fieldsGroup, fieldsGroup1, fieldsGroup2, fieldsGroup3,
          firstname, firstnameText, lastname, lastnameText, loginButton, logo, logoGuideline,
          message, nextButton, password, passwordText, pin, pinText, prevButton, signinMessage,
          title1, title2, title3, titleGroup, toolbar, username, waitSpinner, waitSpinnerImage,
          waitSpinnerText);
    }
    // Reached only through a break. getResourceName turns the recorded id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown even though no null was dereferenced, so callers handling a
    // missing-view failure must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
