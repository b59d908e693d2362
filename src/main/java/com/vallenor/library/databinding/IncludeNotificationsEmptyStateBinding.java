/*
 * Binds a notifications empty-state block under a LinearLayout root. It exposes an icon, a title
 * and detail text, plus a section with its own detail text and a button. Both inflate overloads
 * end in bind, which searches for the six child IDs in a fixed order and builds the holder only
 * when all are present. Unlike several layouts here, no public field points at the root; it is
 * reached only through getRoot.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class IncludeNotificationsEmptyStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button enableNotificationsButton;

  @NonNull
  public final TextView notificationsDisabledDetail;

  @NonNull
  public final LinearLayout notificationsDisabledSection;

  @NonNull
  public final TextView notificationsEmptyStateDetail;

  @NonNull
  public final TextView notificationsEmptyStateTitle;

  @NonNull
  public final ImageView notificationsIcon;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private IncludeNotificationsEmptyStateBinding(@NonNull LinearLayout rootView,
      @NonNull Button enableNotificationsButton, @NonNull TextView notificationsDisabledDetail,
      @NonNull LinearLayout notificationsDisabledSection,
      @NonNull TextView notificationsEmptyStateDetail,
      @NonNull TextView notificationsEmptyStateTitle, @NonNull ImageView notificationsIcon) {
    this.rootView = rootView;
    this.enableNotificationsButton = enableNotificationsButton;
    this.notificationsDisabledDetail = notificationsDisabledDetail;
    this.notificationsDisabledSection = notificationsDisabledSection;
    this.notificationsEmptyStateDetail = notificationsEmptyStateDetail;
    this.notificationsEmptyStateTitle = notificationsEmptyStateTitle;
    this.notificationsIcon = notificationsIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNotificationsEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNotificationsEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still shapes the root's layout params even though inflation never attaches;
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_notifications_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNotificationsEmptyStateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The search order is the button, the disabled detail, the disabled section, the empty-state
    // detail, the empty-state title and the icon. When several are absent, the message names the
    // earliest in that order; if both the title and the icon are missing, it names the title.
    missingId: {
      id = R.id.enable_notifications_button;
      Button enableNotificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (enableNotificationsButton == null) {
        break missingId;
      }

      id = R.id.notifications_disabled_detail;
      TextView notificationsDisabledDetail = ViewBindings.findChildViewById(rootView, id);
      if (notificationsDisabledDetail == null) {
        break missingId;
      }

      // Found by ID like the other children, so this LinearLayout is a view beneath the root, not
      // the root itself.
      id = R.id.notifications_disabled_section;
      LinearLayout notificationsDisabledSection = ViewBindings.findChildViewById(rootView, id);
      if (notificationsDisabledSection == null) {
        break missingId;
      }

      id = R.id.notifications_empty_state_detail;
      TextView notificationsEmptyStateDetail = ViewBindings.findChildViewById(rootView, id);
      if (notificationsEmptyStateDetail == null) {
        break missingId;
      }

      id = R.id.notifications_empty_state_title;
      TextView notificationsEmptyStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsEmptyStateTitle == null) {
        break missingId;
      }

      id = R.id.notifications_icon;
      ImageView notificationsIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationsIcon == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded, so a root that is not a
      // LinearLayout fails with ClassCastException rather than a missing-ID error.
      return new IncludeNotificationsEmptyStateBinding((LinearLayout) rootView,
          enableNotificationsButton, notificationsDisabledDetail, notificationsDisabledSection,
          notificationsEmptyStateDetail, notificationsEmptyStateTitle, notificationsIcon);
    }
    // A failed lookup leaves id at the ID that was not found, so the message names exactly that
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
