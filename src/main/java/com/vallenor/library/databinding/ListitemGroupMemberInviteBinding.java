/*
 * Binds the listitem_group_member_invite layout, whose root is a RelativeLayout, to typed fields
 * for an avatar button and three text views. Both inflate overloads create the tree and pass it to
 * bind. bind looks up each child by id and either returns a holder with all four views or throws a
 * NullPointerException naming the first absent id. All fields are final and set once in the
 * private constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class ListitemGroupMemberInviteBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RelativeLayout, so callers can use it without casting.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton avatar;

  @NonNull
  public final TextView blocked;

  @NonNull
  public final TextView leader;

  @NonNull
  public final TextView name;

  private ListitemGroupMemberInviteBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton avatar, @NonNull TextView blocked, @NonNull TextView leader,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.blocked = blocked;
    this.leader = leader;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGroupMemberInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGroupMemberInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and added to parent only on request; a true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.listitem_group_member_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGroupMemberInviteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes id first, so whichever check breaks out leaves the name of the missing
    // view available below.
    missingId: {
      id = R.id.avatar;
      MaterialButton avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.blocked;
      TextView blocked = ViewBindings.findChildViewById(rootView, id);
      if (blocked == null) {
        break missingId;
      }

      id = R.id.leader;
      TextView leader = ViewBindings.findChildViewById(rootView, id);
      if (leader == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if bind is given a view that is not a
      // RelativeLayout.
      return new ListitemGroupMemberInviteBinding((RelativeLayout) rootView, avatar, blocked,
          leader, name);
    }
    // Only the first absent child is named; later ones are never checked once a break happens.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
