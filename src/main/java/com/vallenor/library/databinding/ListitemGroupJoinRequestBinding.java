/*
 * Gives typed access to the four children of the listitem_group_join_request row: the accept and
 * decline buttons, an avatar and a description. Both inflate overloads inflate the layout and hand
 * the root to bind. bind resolves every child by id in a fixed order and stops with a
 * NullPointerException at the first one that is absent. Callers keep the returned object and read
 * its final fields instead of calling findViewById again.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemGroupJoinRequestBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout, which is the type bind casts the given view to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final MaterialButton declineButton;

  @NonNull
  public final TextView description;

  private ListitemGroupJoinRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton acceptButton, @NonNull CircleImageView avatar,
      @NonNull MaterialButton declineButton, @NonNull TextView description) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.avatar = avatar;
    this.declineButton = declineButton;
    this.description = description;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGroupJoinRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attachment means the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGroupJoinRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. When attachToParent is true the root is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.listitem_group_join_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGroupJoinRequestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves this block with id holding the lookup that failed. For example, a missing
    // avatar leaves id equal to R.id.avatar.
    missingId: {
      id = R.id.accept_button;
      MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      // findChildViewById returns a generic type, so a view of another class under this id fails
      // here with ClassCastException.
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.decline_button;
      MaterialButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      return new ListitemGroupJoinRequestBinding((ConstraintLayout) rootView, acceptButton, avatar,
          declineButton, description);
    }
    // Turns the failing id into its resource name so the exception names the view rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
