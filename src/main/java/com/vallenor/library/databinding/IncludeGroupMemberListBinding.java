/*
 * Binds a member list made of six avatar slots, an overflow count label with a circular image
 * behind it, and an inner members container, all under a RelativeLayout root. Each avatar slot is
 * an embedded layout whose holder comes from ListitemChatMemberBinding.bind, so callers reach
 * avatar views through avatar1 to avatar6. bind checks the IDs in a fixed order and throws on the
 * first one missing. The chat panel and chat row bindings call it to fill their nested membersList
 * fields.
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

public final class IncludeGroupMemberListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each of the six slots holds its own binding object, built only from the view found under the
   * matching avatar ID.
   */
  @NonNull
  public final ListitemChatMemberBinding avatar1;

  @NonNull
  public final ListitemChatMemberBinding avatar2;

  @NonNull
  public final ListitemChatMemberBinding avatar3;

  @NonNull
  public final ListitemChatMemberBinding avatar4;

  @NonNull
  public final ListitemChatMemberBinding avatar5;

  @NonNull
  public final ListitemChatMemberBinding avatar6;

  @NonNull
  public final TextView avatarEllipsisCount;

  @NonNull
  public final CircleImageView avatarEllipsisShadow;

  /**
   * members is found by ID beneath the root, while membersContainer is the root itself.
   */
  @NonNull
  public final RelativeLayout members;

  @NonNull
  public final RelativeLayout membersContainer;

  private IncludeGroupMemberListBinding(@NonNull RelativeLayout rootView,
      @NonNull ListitemChatMemberBinding avatar1, @NonNull ListitemChatMemberBinding avatar2,
      @NonNull ListitemChatMemberBinding avatar3, @NonNull ListitemChatMemberBinding avatar4,
      @NonNull ListitemChatMemberBinding avatar5, @NonNull ListitemChatMemberBinding avatar6,
      @NonNull TextView avatarEllipsisCount, @NonNull CircleImageView avatarEllipsisShadow,
      @NonNull RelativeLayout members, @NonNull RelativeLayout membersContainer) {
    this.rootView = rootView;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.avatar5 = avatar5;
    this.avatar6 = avatar6;
    this.avatarEllipsisCount = avatarEllipsisCount;
    this.avatarEllipsisShadow = avatarEllipsisShadow;
    this.members = members;
    this.membersContainer = membersContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeGroupMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeGroupMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only; attaching is left to addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.include_group_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeGroupMemberListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Avatars are resolved in order from 1 to 6, and each is bound right after it is found. If
    // avatar_4 is missing, avatars 1 to 3 have already been bound, and the exception names
    // avatar_4.
    missingId: {
      id = R.id.avatar_1;
      View avatar1 = ViewBindings.findChildViewById(rootView, id);
      if (avatar1 == null) {
        break missingId;
      }
      // Only the view found under avatar_1 is passed on, so the nested bind sees that slot's
      // subtree rather than the whole list.
      ListitemChatMemberBinding binding_avatar1 = ListitemChatMemberBinding.bind(avatar1);

      id = R.id.avatar_2;
      View avatar2 = ViewBindings.findChildViewById(rootView, id);
      if (avatar2 == null) {
        break missingId;
      }
      ListitemChatMemberBinding binding_avatar2 = ListitemChatMemberBinding.bind(avatar2);

      id = R.id.avatar_3;
      View avatar3 = ViewBindings.findChildViewById(rootView, id);
      if (avatar3 == null) {
        break missingId;
      }
      ListitemChatMemberBinding binding_avatar3 = ListitemChatMemberBinding.bind(avatar3);

      id = R.id.avatar_4;
      View avatar4 = ViewBindings.findChildViewById(rootView, id);
      if (avatar4 == null) {
        break missingId;
      }
      ListitemChatMemberBinding binding_avatar4 = ListitemChatMemberBinding.bind(avatar4);

      id = R.id.avatar_5;
      View avatar5 = ViewBindings.findChildViewById(rootView, id);
      if (avatar5 == null) {
        break missingId;
      }
      ListitemChatMemberBinding binding_avatar5 = ListitemChatMemberBinding.bind(avatar5);

      id = R.id.avatar_6;
      View avatar6 = ViewBindings.findChildViewById(rootView, id);
      if (avatar6 == null) {
        break missingId;
      }
      ListitemChatMemberBinding binding_avatar6 = ListitemChatMemberBinding.bind(avatar6);

      // The count label and its circular image are checked after all six avatars, so a list
      // missing an avatar reports the avatar first.
      id = R.id.avatar_ellipsis_count;
      TextView avatarEllipsisCount = ViewBindings.findChildViewById(rootView, id);
      if (avatarEllipsisCount == null) {
        break missingId;
      }

      id = R.id.avatar_ellipsis_shadow;
      CircleImageView avatarEllipsisShadow = ViewBindings.findChildViewById(rootView, id);
      if (avatarEllipsisShadow == null) {
        break missingId;
      }

      id = R.id.members;
      RelativeLayout members = ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
        break missingId;
      }

      // Callers in this document pass the view they found under members_list, so that view must be
      // a RelativeLayout or this cast throws ClassCastException.
      RelativeLayout membersContainer = (RelativeLayout) rootView;

      return new IncludeGroupMemberListBinding((RelativeLayout) rootView, binding_avatar1,
          binding_avatar2, binding_avatar3, binding_avatar4, binding_avatar5, binding_avatar6,
          avatarEllipsisCount, avatarEllipsisShadow, members, membersContainer);
    }
    // Turns the last ID tried into its resource name for the message; nothing is built when any
    // lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
