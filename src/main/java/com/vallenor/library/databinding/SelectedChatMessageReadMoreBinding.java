/*
 * Binds the selected_chat_message_read_more layout and exposes its MentionMessageTextView and a
 * ScrollView as fields. Every inflation passes through bind. bind requires both views beneath a
 * ConstraintLayout root; otherwise it throws, naming the first ID it could not find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.MentionMessageTextView;

/**
 * A view binding implementation for {@code R.layout.selected_chat_message_read_more}.
 */
public final class SelectedChatMessageReadMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MentionMessageTextView message;

  @NonNull
  public final ScrollView scrollableArea;

  private SelectedChatMessageReadMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull MentionMessageTextView message, @NonNull ScrollView scrollableArea) {
    this.rootView = rootView;
    this.message = message;
    this.scrollableArea = scrollableArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedChatMessageReadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout parameters and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedChatMessageReadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout parameters; attachToParent true
    // needs parent non-null for the addView step.
    View root = inflater.inflate(R.layout.selected_chat_message_read_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedChatMessageReadMoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // message is looked up before scrollableArea, so when both are absent the exception names
    // message only.
    missingId: {
      id = R.id.message;
      MentionMessageTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.scrollableArea;
      ScrollView scrollableArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollableArea == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a top element other than a ConstraintLayout fails
      // this cast with ClassCastException.
      return new SelectedChatMessageReadMoreBinding((ConstraintLayout) rootView, message,
          scrollableArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
