/*
 * Holds typed references to the views of the fragment_base_chat_room layout, including two nested
 * bindings for included layouts, so callers reach them without repeated findViewById calls. The
 * static inflate methods create the view tree and hand its root to bind. bind looks up each child
 * by ID, wraps the two included views in their own bindings and passes everything to the private
 * constructor. Because instances come only from bind, a binding is either fully filled or never
 * created. The root also serves as the chat container, so getRoot() and chatContainer return the
 * same object.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.ChatBoxMentionTextField;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentBaseChatRoomBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot(); bind casts the passed view to RelativeLayout before
   * storing it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton addMediaButton;

  @NonNull
  public final ImageView blur;

  /**
   * Same object as rootView, because bind assigns the cast root here instead of looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout chatContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout editArea;

  @NonNull
  public final RecyclerView mediaList;

  /**
   * Binding of the included mentions popup layout rather than its bare view; that popup's children
   * are reached through its own fields.
   */
  @NonNull
  public final FragmentChatMentionsPopupBinding mentionsPopupContainer;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final TextInputLayout newText;

  @NonNull
  public final ConstraintLayout noChatMessages;

  @NonNull
  public final ImageView noChatMessagesImage;

  @NonNull
  public final TextView noChatMessagesText;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final ChatBoxMentionTextField textInput;

  @NonNull
  public final TextView textInputSpaceLeft;

  @NonNull
  public final TextView typing;

  @NonNull
  public final Button unreadButton;

  /**
   * Binding of the included wait-spinner layout, built from the view found under the
   * waitSpinnerProgressBar ID.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  /**
   * Private, so bind is the only way to get an instance; it receives rootView plus all 18 public
   * views, each already checked for presence.
   */
  private FragmentBaseChatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton addMediaButton, @NonNull ImageView blur,
      @NonNull RelativeLayout chatContainer, @NonNull View divider,
      @NonNull RelativeLayout editArea, @NonNull RecyclerView mediaList,
      @NonNull FragmentChatMentionsPopupBinding mentionsPopupContainer,
      @NonNull RecyclerView messagesList, @NonNull TextInputLayout newText,
      @NonNull ConstraintLayout noChatMessages, @NonNull ImageView noChatMessagesImage,
      @NonNull TextView noChatMessagesText, @NonNull MaterialButton sendButton,
      @NonNull ChatBoxMentionTextField textInput, @NonNull TextView textInputSpaceLeft,
      @NonNull TextView typing, @NonNull Button unreadButton,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.addMediaButton = addMediaButton;
    this.blur = blur;
    this.chatContainer = chatContainer;
    this.divider = divider;
    this.editArea = editArea;
    this.mediaList = mediaList;
    this.mentionsPopupContainer = mentionsPopupContainer;
    this.messagesList = messagesList;
    this.newText = newText;
    this.noChatMessages = noChatMessages;
    this.noChatMessagesImage = noChatMessagesImage;
    this.noChatMessagesText = noChatMessagesText;
    this.sendButton = sendButton;
    this.textInput = textInput;
    this.textInputSpaceLeft = textInputSpaceLeft;
    this.typing = typing;
    this.unreadButton = unreadButton;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  /**
   * Narrows ViewBinding.getRoot() to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not turned into LayoutParams and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root gets matching LayoutParams, but never attaches here: with
    // attachToRoot true, inflate would return parent instead of this layout's root, and bind needs
    // the root.
    View root = inflater.inflate(R.layout.fragment_base_chat_room, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseChatRoomBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    // Each lookup first stores its ID in id, so a break leaves id holding the ID of the view not
    // found. Lookups run in field-name order, so if both blur and divider are absent, the error
    // names blur.
    missingId: {
      id = R.id.addMediaButton;
      MaterialButton addMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (addMediaButton == null) {
        break missingId;
      }

      id = R.id.blur;
      ImageView blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      // No lookup here: the root itself is the chat container. This step can't fail on a missing
      // view, only with a ClassCastException if the root isn't a RelativeLayout.
      RelativeLayout chatContainer = (RelativeLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_area;
      RelativeLayout editArea = ViewBindings.findChildViewById(rootView, id);
      if (editArea == null) {
        break missingId;
      }

      id = R.id.media_list;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.mentions_popup_container;
      View mentionsPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (mentionsPopupContainer == null) {
        break missingId;
      }
      // Binding the included view can itself throw if the popup's card or list is missing, before
      // the remaining views here are checked.
      FragmentChatMentionsPopupBinding binding_mentionsPopupContainer = FragmentChatMentionsPopupBinding.bind(mentionsPopupContainer);

      id = R.id.messages_list;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.newText;
      TextInputLayout newText = ViewBindings.findChildViewById(rootView, id);
      if (newText == null) {
        break missingId;
      }

      id = R.id.no_chat_messages;
      ConstraintLayout noChatMessages = ViewBindings.findChildViewById(rootView, id);
      if (noChatMessages == null) {
        break missingId;
      }

      id = R.id.no_chat_messages_image;
      ImageView noChatMessagesImage = ViewBindings.findChildViewById(rootView, id);
      if (noChatMessagesImage == null) {
        break missingId;
      }

      id = R.id.no_chat_messages_text;
      TextView noChatMessagesText = ViewBindings.findChildViewById(rootView, id);
      if (noChatMessagesText == null) {
        break missingId;
      }

      id = R.id.send_button;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.text_input;
      ChatBoxMentionTextField textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.text_input_space_left;
      TextView textInputSpaceLeft = ViewBindings.findChildViewById(rootView, id);
      if (textInputSpaceLeft == null) {
        break missingId;
      }

      id = R.id.typing;
      TextView typing = ViewBindings.findChildViewById(rootView, id);
      if (typing == null) {
        break missingId;
      }

      id = R.id.unread_button;
      Button unreadButton = ViewBindings.findChildViewById(rootView, id);
      if (unreadButton == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      return new FragmentBaseChatRoomBinding((RelativeLayout) rootView, addMediaButton, blur,
          chatContainer, divider, editArea, mediaList, binding_mentionsPopupContainer, messagesList,
          newText, noChatMessages, noChatMessagesImage, noChatMessagesText, sendButton, textInput,
          textInputSpaceLeft, typing, unreadButton, binding_waitSpinnerProgressBar);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
