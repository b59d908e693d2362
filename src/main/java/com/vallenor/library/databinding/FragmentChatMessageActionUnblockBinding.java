/*
 * Binds the chat message unblock layout, whose root is a ConstraintLayout, and exposes its close
 * button, title text and unblock button as final fields. bind casts the root first, then finds the
 * three children in order and throws on the first absent one, naming its resource.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentChatMessageActionUnblockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same view as rootView; bind fills it by casting the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout bottomSheetMessageUnblockAction;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton unblockUserButton;

  private FragmentChatMessageActionUnblockBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetMessageUnblockAction,
      @NonNull MaterialButton closeButton, @NonNull TextView title,
      @NonNull MaterialButton unblockUserButton) {
    this.rootView = rootView;
    this.bottomSheetMessageUnblockAction = bottomSheetMessageUnblockAction;
    this.closeButton = closeButton;
    this.title = title;
    this.unblockUserButton = unblockUserButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMessageActionUnblockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMessageActionUnblockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that its root, not the parent, is returned. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_chat_message_action_unblock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMessageActionUnblockBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the exception below names the missing one.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any child is checked.
      ConstraintLayout bottomSheetMessageUnblockAction = (ConstraintLayout) rootView;

      id = R.id.close_button;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unblock_user_button;
      MaterialButton unblockUserButton = ViewBindings.findChildViewById(rootView, id);
      if (unblockUserButton == null) {
        break missingId;
      }

      // rootView and bottomSheetMessageUnblockAction receive the same object, cast twice.
      return new FragmentChatMessageActionUnblockBinding((ConstraintLayout) rootView,
          bottomSheetMessageUnblockAction, closeButton, title, unblockUserButton);
    }
    // Reached only through a break, with id still holding the last id tried. For example, it holds
    // R.id.title if close_button was found but title was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
