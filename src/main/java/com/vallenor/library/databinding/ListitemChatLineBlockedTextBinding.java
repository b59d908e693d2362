/*
 * Binds the listitem_chat_line_blocked_text layout to typed fields, so callers can reach its eight
 * child views without looking them up. Both inflate overloads build the view tree and hand it to
 * bind. bind looks up each child by ID in a fixed order and fails on the first one that is absent.
 * Only when all are found does it call the private constructor, so a returned object has every
 * field set. Callers that already hold an inflated root can call bind directly.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances never change: every field is final and is set once by the constructor, and bind is the
 * only code that calls the constructor.
 */
public final class ListitemChatLineBlockedTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView createdAt;

  @NonNull
  public final Chip isLeader;

  @NonNull
  public final ConstraintLayout mainMessageContainer;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final MaterialButton showMessageButton;

  private ListitemChatLineBlockedTextBinding(@NonNull FrameLayout rootView, @NonNull TextView author,
      @NonNull CircleImageView avatar, @NonNull TextView createdAt, @NonNull Chip isLeader,
      @NonNull ConstraintLayout mainMessageContainer, @NonNull TextView message,
      @NonNull LinearLayout messageContainer, @NonNull MaterialButton showMessageButton) {
    this.rootView = rootView;
    this.author = author;
    this.avatar = avatar;
    this.createdAt = createdAt;
    this.isLeader = isLeader;
    this.mainMessageContainer = mainMessageContainer;
    this.message = message;
    this.messageContainer = messageContainer;
    this.showMessageButton = showMessageButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineBlockedTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineBlockedTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets the parent supply layout parameters
    // during inflation, while attachToParent alone decides whether the view is attached. When
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.listitem_chat_line_blocked_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineBlockedTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labelled block with id still naming the view that was
    // not found. The return inside the block is reached only when all eight lookups succeed, so
    // the code after the block runs only on failure.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.created_at;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.isLeader;
      Chip isLeader = ViewBindings.findChildViewById(rootView, id);
      if (isLeader == null) {
        break missingId;
      }

      id = R.id.main_message_container;
      ConstraintLayout mainMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainMessageContainer == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_container;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.show_message_button;
      MaterialButton showMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (showMessageButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type makes it throw
      // ClassCastException.
      return new ListitemChatLineBlockedTextBinding((FrameLayout) rootView, author, avatar,
          createdAt, isLeader, mainMessageContainer, message, messageContainer, showMessageButton);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // absent view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
