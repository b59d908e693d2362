/*
 * Wraps the fragment_settings layout: its ScrollView root and eight required children, which are
 * text, buttons and a LinearLayout login section. Both inflate overloads end in bind. bind
 * resolves each child by id in the order the fields are declared, stops at the first one missing,
 * and otherwise passes all of them to the private constructor. The resulting object only holds
 * references; it sets no listeners or text.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.vallenor.library.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView developed;

  @NonNull
  public final MaterialButton loginLogoutButton;

  /**
   * Typed as LinearLayout, so the element with id login_section must be a LinearLayout or a
   * subclass of it for bind to succeed.
   */
  @NonNull
  public final LinearLayout loginSection;

  @NonNull
  public final MaterialButton privacyPolicyButton;

  @NonNull
  public final MaterialButton rateAppStoreButton;

  @NonNull
  public final MaterialButton refreshButton;

  @NonNull
  public final MaterialButton settingsGroupNotifications;

  @NonNull
  public final MaterialButton shareAppButton;

  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull TextView developed, @NonNull MaterialButton loginLogoutButton, @NonNull LinearLayout loginSection, @NonNull MaterialButton privacyPolicyButton, @NonNull MaterialButton rateAppStoreButton, @NonNull MaterialButton refreshButton, @NonNull MaterialButton settingsGroupNotifications, @NonNull MaterialButton shareAppButton) {
    this.rootView = rootView;
    this.developed = developed;
    this.loginLogoutButton = loginLogoutButton;
    this.loginSection = loginSection;
    this.privacyPolicyButton = privacyPolicyButton;
    this.rateAppStoreButton = rateAppStoreButton;
    this.refreshButton = refreshButton;
    this.settingsGroupNotifications = settingsGroupNotifications;
    this.shareAppButton = shareAppButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, so bind receives the ScrollView root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.developed;
      TextView developed = ViewBindings.findChildViewById(rootView, id);
      if (developed == null) {
        break missingId;
      }

      // The R.id name must match the layout's id exactly, underscores included; the field name is
      // only its camel-case form.
      id = R.id.login_logout_button;
      MaterialButton loginLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (loginLogoutButton == null) {
        break missingId;
      }

      id = R.id.login_section;
      LinearLayout loginSection = ViewBindings.findChildViewById(rootView, id);
      if (loginSection == null) {
        break missingId;
      }

      id = R.id.privacy_policy_button;
      MaterialButton privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.rate_app_store_button;
      MaterialButton rateAppStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (rateAppStoreButton == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      MaterialButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.settings_group_notifications;
      MaterialButton settingsGroupNotifications = ViewBindings.findChildViewById(rootView, id);
      if (settingsGroupNotifications == null) {
        break missingId;
      }

      id = R.id.share_app_button;
      MaterialButton shareAppButton = ViewBindings.findChildViewById(rootView, id);
      if (shareAppButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null; the cast requires the layout root
      // to be a ScrollView.
      return new FragmentSettingsBinding((ScrollView) rootView, developed, loginLogoutButton, loginSection, privacyPolicyButton, rateAppStoreButton, refreshButton, settingsGroupNotifications, shareAppButton);
    }
    // Example: if developed and login_logout_button are found but login_section is not, id is
    // R.id.login_section and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
