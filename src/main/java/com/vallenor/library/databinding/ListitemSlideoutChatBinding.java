/*
 * Binds the slide-out chat list item layout, whose root is a RelativeLayout, to typed references
 * for its seven child views. The inflate overloads create the view tree and pass the root to bind.
 * bind looks up each child by id in a fixed order and builds the instance only after all seven are
 * found; otherwise it throws a NullPointerException naming the first missing id. The root has no
 * public field and is reached only through getRoot().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemSlideoutChatBinding implements ViewBinding {
  /**
   * Returned by getRoot() with its concrete RelativeLayout type; no public field exposes it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout chatBubbleLayout;

  /**
   * The layout must declare a CircleImageView, or a subclass, under this id; any other class fails
   * with ClassCastException when bind assigns it.
   */
  @NonNull
  public final CircleImageView chatImage;

  @NonNull
  public final ImageView chatImageRecentAction;

  @NonNull
  public final ConstraintLayout chatImageRecentActionContainer;

  @NonNull
  public final TextView chatImageRecentActionText;

  @NonNull
  public final TextView chatName;

  @NonNull
  public final ImageView chatTypeImage;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ListitemSlideoutChatBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chatBubbleLayout, @NonNull CircleImageView chatImage,
      @NonNull ImageView chatImageRecentAction,
      @NonNull ConstraintLayout chatImageRecentActionContainer,
      @NonNull TextView chatImageRecentActionText, @NonNull TextView chatName,
      @NonNull ImageView chatTypeImage) {
    this.rootView = rootView;
    this.chatBubbleLayout = chatBubbleLayout;
    this.chatImage = chatImage;
    this.chatImageRecentAction = chatImageRecentAction;
    this.chatImageRecentActionContainer = chatImageRecentActionContainer;
    this.chatImageRecentActionText = chatImageRecentActionText;
    this.chatName = chatName;
    this.chatTypeImage = chatTypeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSlideoutChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; addView does that afterwards when asked. So attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static ListitemSlideoutChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_slideout_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView is cast to RelativeLayout only at the return, after every lookup, so a missing child
   * is reported before a wrong root type raises ClassCastException.
   */
  @NonNull
  public static ListitemSlideoutChatBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the error path can name it.
    int id;
    missingId: {
      id = R.id.chat_bubble_layout;
      RelativeLayout chatBubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatBubbleLayout == null) {
        break missingId;
      }

      id = R.id.chat_image;
      CircleImageView chatImage = ViewBindings.findChildViewById(rootView, id);
      if (chatImage == null) {
        break missingId;
      }

      id = R.id.chat_image_recent_action;
      ImageView chatImageRecentAction = ViewBindings.findChildViewById(rootView, id);
      if (chatImageRecentAction == null) {
        break missingId;
      }

      id = R.id.chat_image_recent_action_container;
      // Lookups go by id anywhere under the root, so this container can sit at any nesting depth
      // in the layout.
      ConstraintLayout chatImageRecentActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatImageRecentActionContainer == null) {
        break missingId;
      }

      id = R.id.chat_image_recent_action_text;
      TextView chatImageRecentActionText = ViewBindings.findChildViewById(rootView, id);
      if (chatImageRecentActionText == null) {
        break missingId;
      }

      id = R.id.chat_name;
      TextView chatName = ViewBindings.findChildViewById(rootView, id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.chat_type_image;
      ImageView chatTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (chatTypeImage == null) {
        break missingId;
      }

      return new ListitemSlideoutChatBinding((RelativeLayout) rootView, chatBubbleLayout, chatImage,
          chatImageRecentAction, chatImageRecentActionContainer, chatImageRecentActionText,
          chatName, chatTypeImage);
    }
    // Example: if only chat_type_image is absent, the six earlier lookups succeed, the break
    // leaves id at R.id.chat_type_image, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
