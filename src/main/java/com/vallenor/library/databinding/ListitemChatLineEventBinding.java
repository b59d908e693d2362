/*
 * Binds a LinearLayout row whose single required child is the message text view. inflate adds the
 * row to a parent only on request and always ends in bind. When the message view is absent, bind
 * throws a NullPointerException naming its id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Holds the views of listitem_chat_line_event, a group event line in a chat.
 */
public final class ListitemChatLineEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  /**
   * Private, so only bind creates instances, and only after finding the message view.
   */
  private ListitemChatLineEventBinding(@NonNull LinearLayout rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row carries no container layout params until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so root is the row itself, which bind needs to search and cast.
    View root = inflater.inflate(R.layout.listitem_chat_line_event, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineEventBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so the throw below can only name R.id.message.
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ListitemChatLineEventBinding((LinearLayout) rootView, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
