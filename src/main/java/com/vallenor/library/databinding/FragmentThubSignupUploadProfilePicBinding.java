/*
 * Binds the fragment_thub_signup_upload_profile_pic layout: a LinearLayout root and seven required
 * children, including an AndroidX Toolbar, two ImageViews and a FloatingActionButton. inflate
 * produces the tree, and bind checks every child by id beneath the root. bind throws for the first
 * one missing; otherwise the private constructor stores them all as final fields.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentThubSignupUploadProfilePicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton doLater;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final FloatingActionButton profileImageControl;

  /**
   * Typed as the androidx.appcompat Toolbar, so a platform android.widget.Toolbar with id toolbar
   * would fail the typed assignment in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MaterialButton uploadPhoto;

  @NonNull
  public final TextView userName;

  /**
   * Private; instances exist only after bind has found all seven children.
   */
  private FragmentThubSignupUploadProfilePicBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton doLater, @NonNull ImageView logo, @NonNull ImageView profileImage,
      @NonNull FloatingActionButton profileImageControl, @NonNull Toolbar toolbar,
      @NonNull MaterialButton uploadPhoto, @NonNull TextView userName) {
    this.rootView = rootView;
    this.doLater = doLater;
    this.logo = logo;
    this.profileImage = profileImage;
    this.profileImageControl = profileImageControl;
    this.toolbar = toolbar;
    this.uploadPhoto = uploadPhoto;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThubSignupUploadProfilePicBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignupUploadProfilePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done after inflation so bind gets
    // the layout's own root.
    View root = inflater.inflate(R.layout.fragment_thub_signup_upload_profile_pic, parent, false);
    // A null parent with attachToParent true throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignupUploadProfilePicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from do_later to user_name in this order, so the reported id is the earliest
      // missing one in this sequence.
      id = R.id.do_later;
      MaterialButton doLater = ViewBindings.findChildViewById(rootView, id);
      if (doLater == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_image_control;
      FloatingActionButton profileImageControl = ViewBindings.findChildViewById(rootView, id);
      if (profileImageControl == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.upload_photo;
      MaterialButton uploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhoto == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentThubSignupUploadProfilePicBinding((LinearLayout) rootView, doLater, logo,
          profileImage, profileImageControl, toolbar, uploadPhoto, userName);
    }
    // Example: if every view except profile_image and user_name exists, only profile_image is
    // reported, since the break happens before user_name is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
