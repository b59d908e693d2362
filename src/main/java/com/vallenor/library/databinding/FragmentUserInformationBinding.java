/*
 * Holds typed references to the views of the user information layout, so callers can use them
 * without doing their own id lookups. A caller either uses one of the inflate methods, which build
 * the view tree and hand it to bind, or calls bind on a tree inflated elsewhere. bind finds each
 * of the seventeen named views and throws a NullPointerException if any one is absent, so a
 * returned binding never has a null field. getRoot then gives the top LinearLayout for the caller
 * to place on screen.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Every view field is final and set once by the private constructor, so an instance can only be
 * obtained through bind and never changes afterwards.
 */
public final class FragmentUserInformationBinding implements ViewBinding {
  /**
   * The whole inflated tree, kept private and reached through getRoot, while the child views are
   * public for direct use.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton accountButton;

  @NonNull
  public final LinearLayout notificationHeaderContainer;

  @NonNull
  public final MaterialButton notificationsButton;

  @NonNull
  public final TextView notificationsButtonUnseenBadge;

  @NonNull
  public final RelativeLayout notificationsButtonWithBadge;

  @NonNull
  public final TextView notificationsHeader;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final RelativeLayout profileSection;

  @NonNull
  public final TextView profileSectionTitle;

  @NonNull
  public final TextView unseenNotificationsBadge;

  @NonNull
  public final FragmentContainerView userChatsContent;

  @NonNull
  public final TextView userChurchLocation;

  @NonNull
  public final LinearLayout userEngagementButtons;

  @NonNull
  public final FragmentContainerView userEngagementContent;

  @NonNull
  public final RelativeLayout userEngagementHeader;

  @NonNull
  public final ConstraintLayout userEngagementSection;

  @NonNull
  public final TextView userFullName;

  /**
   * Private so that instances come only from bind, which has already checked that no argument is
   * null.
   */
  private FragmentUserInformationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton accountButton, @NonNull LinearLayout notificationHeaderContainer,
      @NonNull MaterialButton notificationsButton,
      @NonNull TextView notificationsButtonUnseenBadge,
      @NonNull RelativeLayout notificationsButtonWithBadge,
      @NonNull TextView notificationsHeader, @NonNull ImageView profileImage,
      @NonNull RelativeLayout profileSection, @NonNull TextView profileSectionTitle,
      @NonNull TextView unseenNotificationsBadge, @NonNull FragmentContainerView userChatsContent,
      @NonNull TextView userChurchLocation, @NonNull LinearLayout userEngagementButtons,
      @NonNull FragmentContainerView userEngagementContent,
      @NonNull RelativeLayout userEngagementHeader,
      @NonNull ConstraintLayout userEngagementSection, @NonNull TextView userFullName) {
    this.rootView = rootView;
    this.accountButton = accountButton;
    this.notificationHeaderContainer = notificationHeaderContainer;
    this.notificationsButton = notificationsButton;
    this.notificationsButtonUnseenBadge = notificationsButtonUnseenBadge;
    this.notificationsButtonWithBadge = notificationsButtonWithBadge;
    this.notificationsHeader = notificationsHeader;
    this.profileImage = profileImage;
    this.profileSection = profileSection;
    this.profileSectionTitle = profileSectionTitle;
    this.unseenNotificationsBadge = unseenNotificationsBadge;
    this.userChatsContent = userChatsContent;
    this.userChurchLocation = userChurchLocation;
    this.userEngagementButtons = userEngagementButtons;
    this.userEngagementContent = userEngagementContent;
    this.userEngagementHeader = userEngagementHeader;
    this.userEngagementSection = userEngagementSection;
    this.userFullName = userFullName;
  }

  /**
   * Returns the same view that was passed to bind, already narrowed to LinearLayout by the cast
   * done there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is returned
    // detached, so the caller must add getRoot to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when a parent is given. The parent then only
    // supplies layout parameters for the root, and attaching is done by hand below. This way bind
    // always receives the layout's own root rather than the parent, which the inflater would
    // return when attaching.
    View root = inflater.inflate(R.layout.fragment_user_information, parent, false);
    // When attachToParent is true, parent must be non-null; the new root is appended as the
    // parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup share one path, so a layout missing a view fails here exactly as a
    // direct bind call would.
    return bind(root);
  }

  /**
   * Looks up each view among the descendants of rootView in field order, and stops at the first
   * one not found.
   */
  @NonNull
  public static FragmentUserInformationBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      // If several views are missing, only the first in this sequence is reported. For example,
      // with both profile_image and user_full_name absent, the message names profile_image because
      // its check comes earlier.
      id = R.id.account_button;
      // A view found under this id but of another class would fail with a ClassCastException at
      // this assignment rather than take the null path below.
      MaterialButton accountButton = ViewBindings.findChildViewById(rootView, id);
      if (accountButton == null) {
        break missingId;
      }

      id = R.id.notification_header_container;
      LinearLayout notificationHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationHeaderContainer == null) {
        break missingId;
      }

      id = R.id.notifications_button;
      MaterialButton notificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationsButton == null) {
        break missingId;
      }

      id = R.id.notifications_button_unseen_badge;
      TextView notificationsButtonUnseenBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationsButtonUnseenBadge == null) {
        break missingId;
      }

      id = R.id.notifications_button_with_badge;
      RelativeLayout notificationsButtonWithBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationsButtonWithBadge == null) {
        break missingId;
      }

      id = R.id.notifications_header;
      TextView notificationsHeader = ViewBindings.findChildViewById(rootView, id);
      if (notificationsHeader == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_section;
      RelativeLayout profileSection = ViewBindings.findChildViewById(rootView, id);
      if (profileSection == null) {
        break missingId;
      }

      id = R.id.profile_section_title;
      TextView profileSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitle == null) {
        break missingId;
      }

      id = R.id.unseen_notifications_badge;
      TextView unseenNotificationsBadge = ViewBindings.findChildViewById(rootView, id);
      if (unseenNotificationsBadge == null) {
        break missingId;
      }

      id = R.id.user_chats_content;
      FragmentContainerView userChatsContent = ViewBindings.findChildViewById(rootView, id);
      if (userChatsContent == null) {
        break missingId;
      }

      id = R.id.user_church_location;
      TextView userChurchLocation = ViewBindings.findChildViewById(rootView, id);
      if (userChurchLocation == null) {
        break missingId;
      }

      id = R.id.user_engagement_buttons;
      LinearLayout userEngagementButtons = ViewBindings.findChildViewById(rootView, id);
      if (userEngagementButtons == null) {
        break missingId;
      }

      id = R.id.user_engagement_content;
      FragmentContainerView userEngagementContent = ViewBindings.findChildViewById(rootView, id);
      if (userEngagementContent == null) {
        break missingId;
      }

      id = R.id.user_engagement_header;
      RelativeLayout userEngagementHeader = ViewBindings.findChildViewById(rootView, id);
      if (userEngagementHeader == null) {
        break missingId;
      }

      id = R.id.user_engagement_section;
      ConstraintLayout userEngagementSection = ViewBindings.findChildViewById(rootView, id);
      if (userEngagementSection == null) {
        break missingId;
      }

      id = R.id.user_full_name;
      TextView userFullName = ViewBindings.findChildViewById(rootView, id);
      if (userFullName == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups have succeeded. The cast needs rootView to be a
      // LinearLayout, which holds for a tree from inflate; a different root passed straight to
      // bind throws ClassCastException here.
      return new FragmentUserInformationBinding((LinearLayout) rootView, accountButton,
          notificationHeaderContainer, notificationsButton, notificationsButtonUnseenBadge,
          notificationsButtonWithBadge, notificationsHeader, profileImage, profileSection,
          profileSectionTitle, unseenNotificationsBadge, userChatsContent, userChurchLocation,
          userEngagementButtons, userEngagementContent, userEngagementHeader, userEngagementSection,
          userFullName);
    }
    // Turns the numeric id left by the failing check into its full resource name, so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning a partly filled binding, is what lets callers rely on
    // every field being non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
