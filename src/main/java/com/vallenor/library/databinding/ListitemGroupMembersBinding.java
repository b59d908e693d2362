/*
 * Binds the listitem_group_members row to typed fields for its avatar, leader label and name. bind
 * resolves the three children by id against a RelativeLayout root. The inflate overloads only
 * create the tree and delegate to bind. A missing child ends binding with a NullPointerException
 * that carries its resource name.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemGroupMembersBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot, with the root typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView leader;

  @NonNull
  public final TextView name;

  private ListitemGroupMembersBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatar, @NonNull TextView leader, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.leader = leader;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGroupMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGroupMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attachment happens below, and only when the flag
    // is set.
    View root = inflater.inflate(R.layout.listitem_group_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGroupMembersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so a break out of this block reports exactly that view's
    // name.
    missingId: {
      id = R.id.avatar;
      // The generic lookup is cast to CircleImageView, so a different view class under this id
      // fails with ClassCastException.
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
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

      // If the root is not a RelativeLayout, this cast throws instead of producing a binding.
      return new ListitemGroupMembersBinding((RelativeLayout) rootView, avatar, leader, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
