/*
 * Binds dialog_prayerwall_new_comment to typed fields and adds no further logic. The inflate
 * overloads build the tree from the layout and pass it through bind, which is also the entry point
 * for a view inflated elsewhere.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of dialog_prayerwall_new_comment, the comment field and its send button.
 */
public final class DialogPrayerwallNewCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout comment;

  @NonNull
  public final FloatingActionButton sendCommentButton;

  /**
   * Private, so instances come only from bind, after every field has been found; none of them is
   * null.
   */
  private DialogPrayerwallNewCommentBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout comment, @NonNull FloatingActionButton sendCommentButton) {
    this.rootView = rootView;
    this.comment = comment;
    this.sendCommentButton = sendCommentButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrayerwallNewCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrayerwallNewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only supplies layout params here; attaching is done by addView
    // afterwards.
    View root = inflater.inflate(R.layout.dialog_prayerwall_new_comment, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrayerwallNewCommentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, comment and then sendCommentButton; the first one missing ends
    // the block with id set to its id.
    missingId: {
      id = R.id.comment;
      TextInputLayout comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.sendCommentButton;
      FloatingActionButton sendCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (sendCommentButton == null) {
        break missingId;
      }

      return new DialogPrayerwallNewCommentBinding((LinearLayout) rootView, comment,
          sendCommentButton);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
