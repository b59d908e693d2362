/*
 * Binds the fragment_livestreamchat_room layout, where three of the four required children are
 * roots of included layouts. Those three are exposed as their own binding objects rather than as
 * raw views. bind finds each child by id, wraps each include through the matching binding class's
 * bind, and fails on the first absent id; both inflate overloads end in bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentLivestreamchatRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A binding object for an included layout. Reach its inner views through this field rather than
   * by searching the root.
   */
  @NonNull
  public final FragmentBaseChatRoomBinding chatMessagesList;

  @NonNull
  public final IncludeChatMemberPanelBinding membersPanel;

  @NonNull
  public final ImageView membersShadow;

  @NonNull
  public final FragmentNotLogedInBinding noLogedIn;

  private FragmentLivestreamchatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentBaseChatRoomBinding chatMessagesList,
      @NonNull IncludeChatMemberPanelBinding membersPanel, @NonNull ImageView membersShadow,
      @NonNull FragmentNotLogedInBinding noLogedIn) {
    this.rootView = rootView;
    this.chatMessagesList = chatMessagesList;
    this.membersPanel = membersPanel;
    this.membersShadow = membersShadow;
    this.noLogedIn = noLogedIn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here leaves attachment to the explicit addView below. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_livestreamchat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.chat_messages_list;
      View chatMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesList == null) {
        break missingId;
      }
      // Each included root is wrapped as soon as it is found. So the nested bind for
      // chat_messages_list runs before members_panel is even looked up.
      FragmentBaseChatRoomBinding binding_chatMessagesList = FragmentBaseChatRoomBinding.bind(chatMessagesList);

      id = R.id.members_panel;
      View membersPanel = ViewBindings.findChildViewById(rootView, id);
      if (membersPanel == null) {
        break missingId;
      }
      IncludeChatMemberPanelBinding binding_membersPanel = IncludeChatMemberPanelBinding.bind(membersPanel);

      id = R.id.members_shadow;
      ImageView membersShadow = ViewBindings.findChildViewById(rootView, id);
      if (membersShadow == null) {
        break missingId;
      }

      id = R.id.no_loged_in;
      View noLogedIn = ViewBindings.findChildViewById(rootView, id);
      if (noLogedIn == null) {
        break missingId;
      }
      FragmentNotLogedInBinding binding_noLogedIn = FragmentNotLogedInBinding.bind(noLogedIn);

      return new FragmentLivestreamchatRoomBinding((RelativeLayout) rootView,
          binding_chatMessagesList, binding_membersPanel, membersShadow, binding_noLogedIn);
    }
    // id names the last lookup tried. For example, a missing members_shadow yields a message
    // ending in the resource name of R.id.members_shadow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
