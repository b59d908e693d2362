/*
 * Binds a panel that holds a drawer button, a member grid and an embedded member-list layout under
 * a ConstraintLayout root. bind looks up the three children in a fixed order. It passes the
 * member-list subtree to IncludeGroupMemberListBinding.bind, so the result holds a nested binding
 * for that list instead of a raw view. membersPanel and getRoot both refer to the root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class IncludeChatMemberPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button drawerButton;

  @NonNull
  public final RecyclerView membersGrid;

  /**
   * Nested holder for the included member list; its avatar and count views are reached through
   * this object rather than directly.
   */
  @NonNull
  public final IncludeGroupMemberListBinding membersList;

  @NonNull
  public final ConstraintLayout membersPanel;

  private IncludeChatMemberPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button drawerButton, @NonNull RecyclerView membersGrid,
      @NonNull IncludeGroupMemberListBinding membersList,
      @NonNull ConstraintLayout membersPanel) {
    this.rootView = rootView;
    this.drawerButton = drawerButton;
    this.membersGrid = membersGrid;
    this.membersList = membersList;
    this.membersPanel = membersPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChatMemberPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChatMemberPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_chat_member_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChatMemberPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.drawer_button;
      Button drawerButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerButton == null) {
        break missingId;
      }

      id = R.id.members_grid;
      RecyclerView membersGrid = ViewBindings.findChildViewById(rootView, id);
      if (membersGrid == null) {
        break missingId;
      }

      id = R.id.members_list;
      // Looked up as a plain View because only its subtree is passed on; the nested bind casts it
      // to RelativeLayout, so whatever view carries members_list must be one.
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // A view missing inside the included list throws from the nested bind and names that inner
      // ID, not members_list.
      IncludeGroupMemberListBinding binding_membersList = IncludeGroupMemberListBinding.bind(membersList);

      // The root is cast only after every lookup succeeds, so a missing child is reported before a
      // wrong root type.
      ConstraintLayout membersPanel = (ConstraintLayout) rootView;

      return new IncludeChatMemberPanelBinding((ConstraintLayout) rootView, drawerButton,
          membersGrid, binding_membersList, membersPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
