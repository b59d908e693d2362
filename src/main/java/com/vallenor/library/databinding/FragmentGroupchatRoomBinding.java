/*
 * Wraps the fragment_groupchat_room layout and exposes its parts as typed fields, two of which are
 * nested bindings rather than views: the chat message area and the members panel. Both inflate
 * overloads end in bind. bind resolves each ID under the root in a fixed order and wraps the two
 * included views in their own bindings as soon as each is found. It builds the object only if
 * everything was present. Lookups use the app's resource IDs, except title, which uses the
 * platform's android.R.id.title.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentGroupchatRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragmentBaseChatRoomBinding chatMessagesList;

  @NonNull
  public final ImageView groupBanner;

  @NonNull
  public final ImageView groupChatBlur;

  /**
   * Same instance as rootView: bind assigns the root itself here rather than searching for it.
   */
  @NonNull
  public final RelativeLayout groupChatRoot;

  @NonNull
  public final IncludeChatMemberPanelBinding membersPanel;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final RelativeLayout topPanel;

  private FragmentGroupchatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentBaseChatRoomBinding chatMessagesList, @NonNull ImageView groupBanner,
      @NonNull ImageView groupChatBlur, @NonNull RelativeLayout groupChatRoot,
      @NonNull IncludeChatMemberPanelBinding membersPanel, @NonNull TextView title,
      @NonNull MaterialToolbar toolbar, @NonNull RelativeLayout topPanel) {
    this.rootView = rootView;
    this.chatMessagesList = chatMessagesList;
    this.groupBanner = groupBanner;
    this.groupChatBlur = groupChatBlur;
    this.groupChatRoot = groupChatRoot;
    this.membersPanel = membersPanel;
    this.title = title;
    this.toolbar = toolbar;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupchatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupchatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflated root is returned. When attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_groupchat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupchatRoomBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.chat_messages_list;
      View chatMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesList == null) {
        break missingId;
      }
      // The nested binding is built straight after the null check, before any later lookup, and
      // only its result is kept; the raw view is not stored.
      FragmentBaseChatRoomBinding binding_chatMessagesList = FragmentBaseChatRoomBinding.bind(chatMessagesList);

      id = R.id.group_banner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
        break missingId;
      }

      id = R.id.group_chat_blur;
      ImageView groupChatBlur = ViewBindings.findChildViewById(rootView, id);
      if (groupChatBlur == null) {
        break missingId;
      }

      // No lookup here, since findChildViewById searches only below the root and would not match
      // the root itself. The cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout groupChatRoot = (RelativeLayout) rootView;

      id = R.id.members_panel;
      View membersPanel = ViewBindings.findChildViewById(rootView, id);
      if (membersPanel == null) {
        break missingId;
      }
      IncludeChatMemberPanelBinding binding_membersPanel = IncludeChatMemberPanelBinding.bind(membersPanel);

      // Uses the platform ID, so the layout must declare a TextView with @android:id/title. If it
      // is missing, the error names it in the form android:id/title.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_panel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is cast again for the private field,
      // giving the same object as groupChatRoot.
      return new FragmentGroupchatRoomBinding((RelativeLayout) rootView, binding_chatMessagesList,
          groupBanner, groupChatBlur, groupChatRoot, binding_membersPanel, title, toolbar,
          topPanel);
    }
    // id still holds the ID whose lookup broke out of the block, so the message names the first
    // missing view only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
