/*
 * Binds a chat row whose CardView root is also exposed as chatCard. It gives access to the chat
 * name, banner image, last message, last visit time, unread marker and an embedded member list.
 * bind casts the root first, then looks up each child in a fixed order, passing the member-list
 * subtree to IncludeGroupMemberListBinding.bind. The holder therefore nests the six avatar
 * bindings two levels down, reached as membersList.avatar1 and onward.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.MentionMessageTextView;

public final class ListitemChatBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView chatCard;

  @NonNull
  public final TextView chatName;

  @NonNull
  public final ImageView groupBanner;

  /**
   * Typed as this program's MentionMessageTextView, so the view under the lastMessage ID must be
   * of that class or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final MentionMessageTextView lastMessage;

  @NonNull
  public final TextView lastVisitTime;

  @NonNull
  public final IncludeGroupMemberListBinding membersList;

  @NonNull
  public final ImageView unreadMessages;

  private ListitemChatBinding(@NonNull CardView rootView, @NonNull CardView chatCard,
      @NonNull TextView chatName, @NonNull ImageView groupBanner,
      @NonNull MentionMessageTextView lastMessage, @NonNull TextView lastVisitTime,
      @NonNull IncludeGroupMemberListBinding membersList, @NonNull ImageView unreadMessages) {
    this.rootView = rootView;
    this.chatCard = chatCard;
    this.chatName = chatName;
    this.groupBanner = groupBanner;
    this.lastMessage = lastMessage;
    this.lastVisitTime = lastVisitTime;
    this.membersList = membersList;
    this.unreadMessages = unreadMessages;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; the explicit addView below attaches, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Unlike the lookups after it, this cast runs before any search, so a root that is not a
      // CardView throws ClassCastException even when every child is present.
      CardView chatCard = (CardView) rootView;

      id = R.id.chat_name;
      TextView chatName = ViewBindings.findChildViewById(rootView, id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.group_banner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      MentionMessageTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.last_visit_time;
      TextView lastVisitTime = ViewBindings.findChildViewById(rootView, id);
      if (lastVisitTime == null) {
        break missingId;
      }

      // members_list is searched only beneath this card before its subtree goes to the nested
      // bind; if that subtree lacks avatar_3, the exception names avatar_3, not members_list.
      id = R.id.members_list;
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      IncludeGroupMemberListBinding binding_membersList = IncludeGroupMemberListBinding.bind(membersList);

      // Checked after the member list, so a row missing both the member list and this image
      // reports the member-list problem first.
      id = R.id.unreadMessages;
      ImageView unreadMessages = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessages == null) {
        break missingId;
      }

      return new ListitemChatBinding((CardView) rootView, chatCard, chatName, groupBanner,
          lastMessage, lastVisitTime, binding_membersList, unreadMessages);
    }
    // Names the last ID tried, which is the first one in lookup order that was not found beneath
    // the card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
