/*
 * Binds the views of the user information detail layout to typed final fields, so callers reach
 * each view without repeated lookups. Either inflate overload expands the layout resource and
 * hands its root to bind. bind looks up each child by id in a fixed order and, once every lookup
 * succeeds, passes them all to the private constructor. The first lookup that comes back null
 * stops the search and raises a NullPointerException naming that id, so a binding only exists with
 * every field filled. The root must be a FrameLayout, since bind casts it before construction.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances are built only through bind, since the constructor is private, and every field is
 * final, so a binding keeps pointing at the views of one inflated hierarchy once created.
 */
public final class FragmentUserInformationDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose FrameLayout return type narrows the View
   * type declared by the ViewBinding interface.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public view fields are non-null by construction: bind throws before calling the
   * constructor if any of them is missing, so callers need no null checks on them.
   */
  @NonNull
  public final MaterialButton buttonDeleteAccount;

  @NonNull
  public final Button buttonEditProfileImage;

  @NonNull
  public final ConstraintLayout churchInfoView;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final ConstraintLayout coreInfoView;

  @NonNull
  public final MaterialDivider dividerChurchInfo;

  @NonNull
  public final MaterialDivider dividerChurchName;

  @NonNull
  public final MaterialDivider dividerChurchService;

  @NonNull
  public final MaterialDivider dividerUserEmail;

  @NonNull
  public final MaterialDivider dividerUserFullName;

  @NonNull
  public final MaterialDivider dividerUserPhone;

  /**
   * Display and edit views are bound side by side: userEmail, userPhone and userChurchService each
   * have a matching Edit input and EditLayout wrapper, churchName pairs with userChurchNameEdit
   * despite the different prefix, and the single userFullName view sits beside separate first and
   * last name inputs.
   */
  @NonNull
  public final LinearLayout editPanel;

  /**
   * The two Guideline fields are required views too, so removing a guideline from the layout makes
   * bind throw unless this field, its parameter and its lookup are removed with it.
   */
  @NonNull
  public final Guideline guidelineChurchInfo;

  @NonNull
  public final Guideline guidelineCoreInfo;

  @NonNull
  public final LinearLayout infoPanel;

  @NonNull
  public final TextView labelChurchName;

  @NonNull
  public final TextView labelChurchService;

  @NonNull
  public final TextView labelUserEmail;

  @NonNull
  public final TextView labelUserFullName;

  @NonNull
  public final TextView labelUserPhone;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ScrollView scrollableArea;

  @NonNull
  public final TextInputEditText userChurchNameEdit;

  @NonNull
  public final TextInputLayout userChurchNameEditLayout;

  @NonNull
  public final TextView userChurchService;

  /**
   * The only input typed as MaterialAutoCompleteTextView rather than TextInputEditText, so code
   * that handles the edit fields as one group must allow for this type.
   */
  @NonNull
  public final MaterialAutoCompleteTextView userChurchServiceEdit;

  @NonNull
  public final TextInputLayout userChurchServiceEditLayout;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextInputEditText userEmailEdit;

  @NonNull
  public final TextInputLayout userEmailEditLayout;

  @NonNull
  public final TextInputEditText userFirstNameEdit;

  @NonNull
  public final TextInputLayout userFirstNameEditLayout;

  @NonNull
  public final TextView userFullName;

  @NonNull
  public final TextInputEditText userLastNameEdit;

  @NonNull
  public final TextInputLayout userLastNameEditLayout;

  @NonNull
  public final TextView userPhone;

  @NonNull
  public final TextInputEditText userPhoneEdit;

  @NonNull
  public final TextInputLayout userPhoneEditLayout;

  /**
   * Takes one argument per field in the same order as the field declarations; many parameters
   * share a type (TextView, TextInputEditText, TextInputLayout, MaterialDivider), so the compiler
   * cannot catch two swapped arguments in the call from bind.
   */
  private FragmentUserInformationDetailBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton buttonDeleteAccount, @NonNull Button buttonEditProfileImage,
      @NonNull ConstraintLayout churchInfoView, @NonNull TextView churchName,
      @NonNull ConstraintLayout coreInfoView, @NonNull MaterialDivider dividerChurchInfo,
      @NonNull MaterialDivider dividerChurchName, @NonNull MaterialDivider dividerChurchService,
      @NonNull MaterialDivider dividerUserEmail, @NonNull MaterialDivider dividerUserFullName,
      @NonNull MaterialDivider dividerUserPhone, @NonNull LinearLayout editPanel,
      @NonNull Guideline guidelineChurchInfo, @NonNull Guideline guidelineCoreInfo,
      @NonNull LinearLayout infoPanel, @NonNull TextView labelChurchName,
      @NonNull TextView labelChurchService, @NonNull TextView labelUserEmail,
      @NonNull TextView labelUserFullName, @NonNull TextView labelUserPhone,
      @NonNull ImageView profileImage, @NonNull ScrollView scrollableArea,
      @NonNull TextInputEditText userChurchNameEdit,
      @NonNull TextInputLayout userChurchNameEditLayout, @NonNull TextView userChurchService,
      @NonNull MaterialAutoCompleteTextView userChurchServiceEdit,
      @NonNull TextInputLayout userChurchServiceEditLayout, @NonNull TextView userEmail,
      @NonNull TextInputEditText userEmailEdit, @NonNull TextInputLayout userEmailEditLayout,
      @NonNull TextInputEditText userFirstNameEdit,
      @NonNull TextInputLayout userFirstNameEditLayout, @NonNull TextView userFullName,
      @NonNull TextInputEditText userLastNameEdit,
      @NonNull TextInputLayout userLastNameEditLayout, @NonNull TextView userPhone,
      @NonNull TextInputEditText userPhoneEdit, @NonNull TextInputLayout userPhoneEditLayout) {
    // Plain assignment with no checks here; non-null values are guaranteed by bind, which is the
    // only caller.
    this.rootView = rootView;
    this.buttonDeleteAccount = buttonDeleteAccount;
    this.buttonEditProfileImage = buttonEditProfileImage;
    this.churchInfoView = churchInfoView;
    this.churchName = churchName;
    this.coreInfoView = coreInfoView;
    this.dividerChurchInfo = dividerChurchInfo;
    this.dividerChurchName = dividerChurchName;
    this.dividerChurchService = dividerChurchService;
    this.dividerUserEmail = dividerUserEmail;
    this.dividerUserFullName = dividerUserFullName;
    this.dividerUserPhone = dividerUserPhone;
    this.editPanel = editPanel;
    this.guidelineChurchInfo = guidelineChurchInfo;
    this.guidelineCoreInfo = guidelineCoreInfo;
    this.infoPanel = infoPanel;
    this.labelChurchName = labelChurchName;
    this.labelChurchService = labelChurchService;
    this.labelUserEmail = labelUserEmail;
    this.labelUserFullName = labelUserFullName;
    this.labelUserPhone = labelUserPhone;
    this.profileImage = profileImage;
    this.scrollableArea = scrollableArea;
    this.userChurchNameEdit = userChurchNameEdit;
    this.userChurchNameEditLayout = userChurchNameEditLayout;
    this.userChurchService = userChurchService;
    this.userChurchServiceEdit = userChurchServiceEdit;
    this.userChurchServiceEditLayout = userChurchServiceEditLayout;
    this.userEmail = userEmail;
    this.userEmailEdit = userEmailEdit;
    this.userEmailEditLayout = userEmailEditLayout;
    this.userFirstNameEdit = userFirstNameEdit;
    this.userFirstNameEditLayout = userFirstNameEditLayout;
    this.userFullName = userFullName;
    this.userLastNameEdit = userLastNameEdit;
    this.userLastNameEditLayout = userLastNameEditLayout;
    this.userPhone = userPhone;
    this.userPhoneEdit = userPhoneEdit;
    this.userPhoneEditLayout = userPhoneEditLayout;
  }

  /**
   * Returns the same FrameLayout that was passed to bind, the view a caller adds to a hierarchy or
   * hands to the framework.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout's root attributes get no parent to resolve layout params against
   * and the root is not attached, so the caller must place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static FragmentUserInformationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView; passing null together with true ends in a NullPointerException.
   */
  @NonNull
  public static FragmentUserInformationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when parent is set, so parent only supplies
    // layout params; attaching is done explicitly below so that bind receives the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_user_information_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view whose subtree holds this layout's ids, not only views from
   * inflate; rootView must be a FrameLayout or the cast at the end throws ClassCastException, and
   * that cast runs only after every lookup has succeeded.
   */
  @NonNull
  public static FragmentUserInformationDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    // The labeled block stands in for nested ifs: a failed lookup breaks straight to the error
    // path with id still holding the id just tried, and the block can only be left by a break or
    // by the final return.
    missingId: {
      id = R.id.button_delete_account;
      // findChildViewById returns null when no view under rootView carries the id; the result is
      // assigned to the declared type without an instanceof check, so a view of another class
      // under this id fails with ClassCastException rather than reaching the error path.
      MaterialButton buttonDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteAccount == null) {
        // Because the order is fixed, only the first missing view is reported: with
        // button_delete_account present and button_edit_profile_image absent, id holds
        // R.id.button_edit_profile_image at the break and no later view is checked.
        break missingId;
      }

      id = R.id.button_edit_profile_image;
      Button buttonEditProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditProfileImage == null) {
        break missingId;
      }

      id = R.id.church_info_view;
      ConstraintLayout churchInfoView = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoView == null) {
        break missingId;
      }

      id = R.id.church_name;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.core_info_view;
      ConstraintLayout coreInfoView = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoView == null) {
        break missingId;
      }

      id = R.id.divider_church_info;
      MaterialDivider dividerChurchInfo = ViewBindings.findChildViewById(rootView, id);
      if (dividerChurchInfo == null) {
        break missingId;
      }

      id = R.id.divider_church_name;
      MaterialDivider dividerChurchName = ViewBindings.findChildViewById(rootView, id);
      if (dividerChurchName == null) {
        break missingId;
      }

      id = R.id.divider_church_service;
      MaterialDivider dividerChurchService = ViewBindings.findChildViewById(rootView, id);
      if (dividerChurchService == null) {
        break missingId;
      }

      id = R.id.divider_user_email;
      MaterialDivider dividerUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (dividerUserEmail == null) {
        break missingId;
      }

      id = R.id.divider_user_full_name;
      MaterialDivider dividerUserFullName = ViewBindings.findChildViewById(rootView, id);
      if (dividerUserFullName == null) {
        break missingId;
      }

      id = R.id.divider_user_phone;
      MaterialDivider dividerUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (dividerUserPhone == null) {
        break missingId;
      }

      id = R.id.edit_panel;
      LinearLayout editPanel = ViewBindings.findChildViewById(rootView, id);
      if (editPanel == null) {
        break missingId;
      }

      id = R.id.guideline_church_info;
      Guideline guidelineChurchInfo = ViewBindings.findChildViewById(rootView, id);
      if (guidelineChurchInfo == null) {
        break missingId;
      }

      id = R.id.guideline_core_info;
      Guideline guidelineCoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCoreInfo == null) {
        break missingId;
      }

      id = R.id.info_panel;
      LinearLayout infoPanel = ViewBindings.findChildViewById(rootView, id);
      if (infoPanel == null) {
        break missingId;
      }

      id = R.id.label_church_name;
      TextView labelChurchName = ViewBindings.findChildViewById(rootView, id);
      if (labelChurchName == null) {
        break missingId;
      }

      id = R.id.label_church_service;
      TextView labelChurchService = ViewBindings.findChildViewById(rootView, id);
      if (labelChurchService == null) {
        break missingId;
      }

      id = R.id.label_user_email;
      TextView labelUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (labelUserEmail == null) {
        break missingId;
      }

      id = R.id.label_user_full_name;
      TextView labelUserFullName = ViewBindings.findChildViewById(rootView, id);
      if (labelUserFullName == null) {
        break missingId;
      }

      id = R.id.label_user_phone;
      TextView labelUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (labelUserPhone == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // This lookup uses the id spelled scrollableArea, unlike the underscore ids around it;
      // renaming it in the layout means changing this reference to match.
      id = R.id.scrollableArea;
      ScrollView scrollableArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollableArea == null) {
        break missingId;
      }

      id = R.id.user_church_name_edit;
      TextInputEditText userChurchNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (userChurchNameEdit == null) {
        break missingId;
      }

      id = R.id.user_church_name_edit_layout;
      TextInputLayout userChurchNameEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (userChurchNameEditLayout == null) {
        break missingId;
      }

      id = R.id.user_church_service;
      TextView userChurchService = ViewBindings.findChildViewById(rootView, id);
      if (userChurchService == null) {
        break missingId;
      }

      id = R.id.user_church_service_edit;
      MaterialAutoCompleteTextView userChurchServiceEdit = ViewBindings.findChildViewById(rootView, id);
      if (userChurchServiceEdit == null) {
        break missingId;
      }

      id = R.id.user_church_service_edit_layout;
      TextInputLayout userChurchServiceEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (userChurchServiceEditLayout == null) {
        break missingId;
      }

      id = R.id.user_email;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_email_edit;
      TextInputEditText userEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (userEmailEdit == null) {
        break missingId;
      }

      id = R.id.user_email_edit_layout;
      TextInputLayout userEmailEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (userEmailEditLayout == null) {
        break missingId;
      }

      id = R.id.user_first_name_edit;
      TextInputEditText userFirstNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (userFirstNameEdit == null) {
        break missingId;
      }

      id = R.id.user_first_name_edit_layout;
      TextInputLayout userFirstNameEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (userFirstNameEditLayout == null) {
        break missingId;
      }

      id = R.id.user_full_name;
      TextView userFullName = ViewBindings.findChildViewById(rootView, id);
      if (userFullName == null) {
        break missingId;
      }

      id = R.id.user_last_name_edit;
      TextInputEditText userLastNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (userLastNameEdit == null) {
        break missingId;
      }

      id = R.id.user_last_name_edit_layout;
      TextInputLayout userLastNameEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLastNameEditLayout == null) {
        break missingId;
      }

      id = R.id.user_phone;
      TextView userPhone = ViewBindings.findChildViewById(rootView, id);
      if (userPhone == null) {
        break missingId;
      }

      id = R.id.user_phone_edit;
      TextInputEditText userPhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneEdit == null) {
        break missingId;
      }

      id = R.id.user_phone_edit_layout;
      TextInputLayout userPhoneEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneEditLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the argument list must follow the
      // constructor's parameter order exactly, so adding a view needs a field, a parameter, an
      // assignment, a lookup and an argument, all in matching positions.
      return new FragmentUserInformationDetailBinding((FrameLayout) rootView, buttonDeleteAccount,
          buttonEditProfileImage, churchInfoView, churchName, coreInfoView, dividerChurchInfo,
          dividerChurchName, dividerChurchService, dividerUserEmail, dividerUserFullName,
          dividerUserPhone, editPanel, guidelineChurchInfo, guidelineCoreInfo, infoPanel,
          labelChurchName, labelChurchService, labelUserEmail, labelUserFullName, labelUserPhone,
          profileImage, scrollableArea, userChurchNameEdit, userChurchNameEditLayout,
          userChurchService, userChurchServiceEdit, userChurchServiceEditLayout, userEmail,
          userEmailEdit, userEmailEditLayout, userFirstNameEdit, userFirstNameEditLayout,
          userFullName, userLastNameEdit, userLastNameEditLayout, userPhone, userPhoneEdit,
          userPhoneEditLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so in the example
    // above the message ends in id/button_edit_profile_image rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers get either a complete binding or an
    // exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
