/*
 * Binds fragment_chat_notification_settings into three typed fields under a LinearLayout root.
 * Both inflate overloads end in bind, the single place that checks every id and builds the
 * instance, so a caller never receives a partly filled binding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of fragment_chat_notification_settings: the mute button, the time the mute
 * ends and the mentions switch.
 */
public final class FragmentChatNotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox allowMentionsCheckbox;

  @NonNull
  public final MaterialButton muteButton;

  @NonNull
  public final TextView mutedUntilTime;

  /**
   * Private; bind is the only caller, and it passes only views it has checked for null.
   */
  private FragmentChatNotificationSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox allowMentionsCheckbox, @NonNull MaterialButton muteButton,
      @NonNull TextView mutedUntilTime) {
    this.rootView = rootView;
    this.allowMentionsCheckbox = allowMentionsCheckbox;
    this.muteButton = muteButton;
    this.mutedUntilTime = mutedUntilTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and false, the root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; parent only lends layout params, and the add is done next if
    // requested.
    View root = inflater.inflate(R.layout.fragment_chat_notification_settings, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The order is checkbox, mute button, then time text; the first missing view is the one
    // reported, and later ones are not looked up.
    missingId: {
      id = R.id.allow_mentions_checkbox;
      CheckBox allowMentionsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (allowMentionsCheckbox == null) {
        break missingId;
      }

      id = R.id.mute_button;
      MaterialButton muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.muted_until_time;
      TextView mutedUntilTime = ViewBindings.findChildViewById(rootView, id);
      if (mutedUntilTime == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new FragmentChatNotificationSettingsBinding((LinearLayout) rootView,
          allowMentionsCheckbox, muteButton, mutedUntilTime);
    }
    // Example: with allow_mentions_checkbox and mute_button present but muted_until_time absent,
    // id is R.id.muted_until_time and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
