/*
 * Binds the chat message action overlay layout: it inflates a layout or takes an existing root
 * FrameLayout, finds each required child by id, and keeps them in final fields. Two children, the
 * block bottom sheet and the emoji popup, are wrapped by passing the found view to those classes'
 * own bind methods. Objects are created only through inflate or bind, because the constructor is
 * private. bind checks the children one at a time in a fixed order and stops at the first absent
 * one, so a returned binding has every field set.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentChatMessageActionOverlayBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; it is the same object as chatMessageActionOverlay,
   * because bind fills both by casting the root.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds a binding for the bottom sheet, not the raw view; it is built from the child found under
   * chat_message_action_block_bottom_sheet.
   */
  @NonNull
  public final FragmentChatMessageActionBlockBottomSheetBinding chatMessageActionBlockBottomSheet;

  @NonNull
  public final ConstraintLayout chatMessageActionContainer;

  @NonNull
  public final CardView chatMessageActionMenuContainer;

  @NonNull
  public final FrameLayout chatMessageActionOverlay;

  @NonNull
  public final CardView chatMessageContainer;

  @NonNull
  public final MaterialButton copyButton;

  @NonNull
  public final MaterialButton deleteMessageButton;

  @NonNull
  public final MaterialButton directMessageButton;

  /**
   * Holds a binding for the emoji popup, built the same way from the child found under
   * emoji_popup_container.
   */
  @NonNull
  public final FragmentChatEmojiPopupBinding emojiPopupContainer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MaterialButton hideMessageButton;

  @NonNull
  public final LinearLayout listView;

  @NonNull
  public final View overlayBlur;

  @NonNull
  public final ImageView overlayBlurBackground;

  @NonNull
  public final FrameLayout overlayBlurContainer;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final ImageView overlayMessage;

  @NonNull
  public final MaterialButton replyButton;

  @NonNull
  public final MaterialButton viewProfileButton;

  /**
   * Only stores views that bind has already found and checked; it does no lookups of its own.
   */
  private FragmentChatMessageActionOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentChatMessageActionBlockBottomSheetBinding chatMessageActionBlockBottomSheet,
      @NonNull ConstraintLayout chatMessageActionContainer,
      @NonNull CardView chatMessageActionMenuContainer,
      @NonNull FrameLayout chatMessageActionOverlay, @NonNull CardView chatMessageContainer,
      @NonNull MaterialButton copyButton, @NonNull MaterialButton deleteMessageButton,
      @NonNull MaterialButton directMessageButton,
      @NonNull FragmentChatEmojiPopupBinding emojiPopupContainer, @NonNull Guideline guideline,
      @NonNull MaterialButton hideMessageButton, @NonNull LinearLayout listView,
      @NonNull View overlayBlur, @NonNull ImageView overlayBlurBackground,
      @NonNull FrameLayout overlayBlurContainer, @NonNull FrameLayout overlayContainer,
      @NonNull ImageView overlayMessage, @NonNull MaterialButton replyButton,
      @NonNull MaterialButton viewProfileButton) {
    this.rootView = rootView;
    this.chatMessageActionBlockBottomSheet = chatMessageActionBlockBottomSheet;
    this.chatMessageActionContainer = chatMessageActionContainer;
    this.chatMessageActionMenuContainer = chatMessageActionMenuContainer;
    this.chatMessageActionOverlay = chatMessageActionOverlay;
    this.chatMessageContainer = chatMessageContainer;
    this.copyButton = copyButton;
    this.deleteMessageButton = deleteMessageButton;
    this.directMessageButton = directMessageButton;
    this.emojiPopupContainer = emojiPopupContainer;
    this.guideline = guideline;
    this.hideMessageButton = hideMessageButton;
    this.listView = listView;
    this.overlayBlur = overlayBlur;
    this.overlayBlurBackground = overlayBlurBackground;
    this.overlayBlurContainer = overlayBlurContainer;
    this.overlayContainer = overlayContainer;
    this.overlayMessage = overlayMessage;
    this.replyButton = replyButton;
    this.viewProfileButton = viewProfileButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout the layout was inflated into or bound from. When inflate was called
    // without attaching, this is the view to add to a hierarchy.
    return rootView;
  }

  @NonNull
  public static FragmentChatMessageActionOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMessageActionOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own root comes back rather than the parent, while
    // a non-null parent still supplies the root's layout params. Attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.fragment_chat_message_action_overlay, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is absent the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentChatMessageActionOverlayBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the exception below names the missing one.
    int id;
    // Each null lookup breaks out of this block, which skips the return and reaches the throw
    // below. For example, if every view before copy_button is found but copy_button is not, id
    // equals R.id.copy_button at the break, and no later lookup is tried.
    missingId: {
      id = R.id.chat_message_action_block_bottom_sheet;
      // findChildViewById searches below rootView and returns null when no view has the id.
      View chatMessageActionBlockBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageActionBlockBottomSheet == null) {
        break missingId;
      }
      FragmentChatMessageActionBlockBottomSheetBinding binding_chatMessageActionBlockBottomSheet = FragmentChatMessageActionBlockBottomSheetBinding.bind(chatMessageActionBlockBottomSheet);

      id = R.id.chat_message_action_container;
      ConstraintLayout chatMessageActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageActionContainer == null) {
        break missingId;
      }

      id = R.id.chat_message_action_menu_container;
      CardView chatMessageActionMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageActionMenuContainer == null) {
        break missingId;
      }

      // The overlay field is the root itself, taken by a cast rather than a lookup. A root that is
      // not a FrameLayout throws ClassCastException here, after the first three lookups have
      // already succeeded.
      FrameLayout chatMessageActionOverlay = (FrameLayout) rootView;

      id = R.id.chat_message_container;
      CardView chatMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageContainer == null) {
        break missingId;
      }

      id = R.id.copy_button;
      MaterialButton copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.delete_message_button;
      MaterialButton deleteMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteMessageButton == null) {
        break missingId;
      }

      id = R.id.direct_message_button;
      MaterialButton directMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (directMessageButton == null) {
        break missingId;
      }

      id = R.id.emoji_popup_container;
      View emojiPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiPopupContainer == null) {
        break missingId;
      }
      // The emoji popup is wrapped only after its own null check passes, as with the bottom sheet
      // above.
      FragmentChatEmojiPopupBinding binding_emojiPopupContainer = FragmentChatEmojiPopupBinding.bind(emojiPopupContainer);

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.hide_message_button;
      MaterialButton hideMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (hideMessageButton == null) {
        break missingId;
      }

      id = R.id.listView;
      LinearLayout listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.overlay_blur;
      View overlayBlur = ViewBindings.findChildViewById(rootView, id);
      if (overlayBlur == null) {
        break missingId;
      }

      id = R.id.overlay_blur_background;
      ImageView overlayBlurBackground = ViewBindings.findChildViewById(rootView, id);
      if (overlayBlurBackground == null) {
        break missingId;
      }

      id = R.id.overlay_blur_container;
      FrameLayout overlayBlurContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayBlurContainer == null) {
        break missingId;
      }

      id = R.id.overlay_container;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.overlay_message;
      ImageView overlayMessage = ViewBindings.findChildViewById(rootView, id);
      if (overlayMessage == null) {
        break missingId;
      }

      id = R.id.reply_button;
      MaterialButton replyButton = ViewBindings.findChildViewById(rootView, id);
      if (replyButton == null) {
        break missingId;
      }

      id = R.id.view_profile_button;
      MaterialButton viewProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileButton == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The root is cast again for rootView, so rootView
      // and chatMessageActionOverlay refer to one view.
      return new FragmentChatMessageActionOverlayBinding((FrameLayout) rootView,
          binding_chatMessageActionBlockBottomSheet, chatMessageActionContainer,
          chatMessageActionMenuContainer, chatMessageActionOverlay, chatMessageContainer,
          copyButton, deleteMessageButton, directMessageButton, binding_emojiPopupContainer,
          guideline, hideMessageButton, listView, overlayBlur, overlayBlurBackground,
          overlayBlurContainer, overlayContainer, overlayMessage, replyButton, viewProfileButton);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // form, for example a name ending in id/copy_button.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the view that lacks the id, so it points at the layout element to check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
