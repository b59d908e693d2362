/*
 * Holds typed references to ten child views of the fragment_chat_message_action_block_bottom_sheet
 * layout, under a CoordinatorLayout root. inflate creates the tree and passes the root to bind.
 * bind finds the children by ID in field-name order and hands them to the private constructor. If
 * any child is missing, bind throws naming the first one not found, so an instance never has a
 * null field. No field refers to the root itself; it is reached only through getRoot().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class FragmentChatMessageActionBlockBottomSheetBinding implements ViewBinding {
  /**
   * Root of the sheet; bind casts the passed view to CoordinatorLayout, the type getRoot()
   * returns.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout blockUser;

  @NonNull
  public final MaterialButton blockUserButton;

  /**
   * A child found by ID, not the root, so the layout needs a separate view with this ID inside the
   * CoordinatorLayout.
   */
  @NonNull
  public final ConstraintLayout bottomSheetMessageAction;

  @NonNull
  public final Button closeButton;

  /**
   * Typed as MaterialCardView, so the view with this ID must be one or a subclass; otherwise the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialCardView hideMessageActionMenuContainer;

  @NonNull
  public final MaterialButton hideOnlyThisMessageButton;

  @NonNull
  public final LinearLayout listView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final MaterialCardView subtitleContainer;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all ten lookups succeed.
   */
  private FragmentChatMessageActionBlockBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout blockUser, @NonNull MaterialButton blockUserButton,
      @NonNull ConstraintLayout bottomSheetMessageAction, @NonNull Button closeButton,
      @NonNull MaterialCardView hideMessageActionMenuContainer,
      @NonNull MaterialButton hideOnlyThisMessageButton, @NonNull LinearLayout listView,
      @NonNull TextView subtitle, @NonNull MaterialCardView subtitleContainer,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.blockUser = blockUser;
    this.blockUserButton = blockUserButton;
    this.bottomSheetMessageAction = bottomSheetMessageAction;
    this.closeButton = closeButton;
    this.hideMessageActionMenuContainer = hideMessageActionMenuContainer;
    this.hideOnlyThisMessageButton = hideOnlyThisMessageButton;
    this.listView = listView;
    this.subtitle = subtitle;
    this.subtitleContainer = subtitleContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMessageActionBlockBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root receives no LayoutParams from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMessageActionBlockBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the sheet root rather than parent. Attaching happens
    // next with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_chat_message_action_block_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMessageActionBlockBottomSheetBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    // Before each lookup, id is reassigned, so a break leaves the failing ID in it. With
    // close_button and title both missing, close_button is reported because it is checked earlier.
    missingId: {
      id = R.id.block_user;
      LinearLayout blockUser = ViewBindings.findChildViewById(rootView, id);
      if (blockUser == null) {
        break missingId;
      }

      id = R.id.block_user_button;
      MaterialButton blockUserButton = ViewBindings.findChildViewById(rootView, id);
      if (blockUserButton == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_message_action;
      ConstraintLayout bottomSheetMessageAction = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMessageAction == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.hide_message_action_menu_container;
      MaterialCardView hideMessageActionMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (hideMessageActionMenuContainer == null) {
        break missingId;
      }

      id = R.id.hide_only_this_message_button;
      MaterialButton hideOnlyThisMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (hideOnlyThisMessageButton == null) {
        break missingId;
      }

      // This ID is matched exactly as listView, so the layout must declare it with that spelling
      // for the lookup to succeed.
      id = R.id.listView;
      LinearLayout listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitle_container;
      MaterialCardView subtitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (subtitleContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentChatMessageActionBlockBottomSheetBinding((CoordinatorLayout) rootView,
          blockUser, blockUserButton, bottomSheetMessageAction, closeButton,
          hideMessageActionMenuContainer, hideOnlyThisMessageButton, listView, subtitle,
          subtitleContainer, title);
    }
    // Reached only through a break; the ID is resolved to its resource name so the message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
