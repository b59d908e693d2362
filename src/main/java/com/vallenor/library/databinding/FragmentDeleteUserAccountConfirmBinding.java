/*
 * Binds the delete user account confirm layout, whose root is a RelativeLayout. It exposes an
 * action button, a cancel button, a more-info button, title and detail text, and six bullet text
 * views with their LinearLayout container. bind looks up all twelve children in declaration order
 * and stops at the first one absent, throwing a NullPointerException that names it. The binding is
 * built only when every lookup succeeds, so none of its fields is null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentDeleteUserAccountConfirmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * Each of the six bullets is a separate required field, so a layout without any one of them
   * makes bind throw at that bullet's lookup.
   */
  @NonNull
  public final TextView bullet1;

  @NonNull
  public final TextView bullet2;

  @NonNull
  public final TextView bullet3;

  @NonNull
  public final TextView bullet4;

  @NonNull
  public final TextView bullet5;

  @NonNull
  public final TextView bullet6;

  /**
   * Found by its own id and separately from the bullets; bind does not check that the bullets sit
   * inside it.
   */
  @NonNull
  public final LinearLayout bulletContainer;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView detail;

  @NonNull
  public final MaterialButton moreInfo;

  @NonNull
  public final TextView title;

  /**
   * Takes views that bind has already checked as non-null. Several adjacent parameters share the
   * TextView type, so swapping arguments in the call from bind would still compile and would put
   * views into the wrong fields.
   */
  private FragmentDeleteUserAccountConfirmBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull TextView bullet1, @NonNull TextView bullet2,
      @NonNull TextView bullet3, @NonNull TextView bullet4, @NonNull TextView bullet5,
      @NonNull TextView bullet6, @NonNull LinearLayout bulletContainer,
      @NonNull MaterialButton cancelButton, @NonNull TextView detail,
      @NonNull MaterialButton moreInfo, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bullet1 = bullet1;
    this.bullet2 = bullet2;
    this.bullet3 = bullet3;
    this.bullet4 = bullet4;
    this.bullet5 = bullet5;
    this.bullet6 = bullet6;
    this.bulletContainer = bulletContainer;
    this.cancelButton = cancelButton;
    this.detail = detail;
    this.moreInfo = moreInfo;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteUserAccountConfirmBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteUserAccountConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that its root, not the parent, is returned, while a
    // non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_delete_user_account_confirm, parent, false);
    // A true attachToParent needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a failed lookup leaves the root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteUserAccountConfirmBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the exception below names the missing one.
    int id;
    // For a layout without bullet_4, the lookups for action_button and for bullet_1 to bullet_3
    // succeed, then the bullet_4 lookup returns null. The break leaves id at R.id.bullet_4, and
    // later lookups such as cancel_button are never tried.
    missingId: {
      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bullet_1;
      TextView bullet1 = ViewBindings.findChildViewById(rootView, id);
      if (bullet1 == null) {
        break missingId;
      }

      id = R.id.bullet_2;
      TextView bullet2 = ViewBindings.findChildViewById(rootView, id);
      if (bullet2 == null) {
        break missingId;
      }

      id = R.id.bullet_3;
      TextView bullet3 = ViewBindings.findChildViewById(rootView, id);
      if (bullet3 == null) {
        break missingId;
      }

      id = R.id.bullet_4;
      TextView bullet4 = ViewBindings.findChildViewById(rootView, id);
      if (bullet4 == null) {
        break missingId;
      }

      id = R.id.bullet_5;
      TextView bullet5 = ViewBindings.findChildViewById(rootView, id);
      if (bullet5 == null) {
        break missingId;
      }

      id = R.id.bullet_6;
      TextView bullet6 = ViewBindings.findChildViewById(rootView, id);
      if (bullet6 == null) {
        break missingId;
      }

      id = R.id.bullet_container;
      LinearLayout bulletContainer = ViewBindings.findChildViewById(rootView, id);
      if (bulletContainer == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.more_info;
      MaterialButton moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. The root is cast to RelativeLayout
      // only here, after all twelve lookups.
      return new FragmentDeleteUserAccountConfirmBinding((RelativeLayout) rootView, actionButton,
          bullet1, bullet2, bullet3, bullet4, bullet5, bullet6, bulletContainer, cancelButton,
          detail, moreInfo, title);
    }
    // Reached only through a break, with id still holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
