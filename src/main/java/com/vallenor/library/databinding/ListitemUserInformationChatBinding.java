/*
 * Binds the user information chat card layout to typed references. These are the CardView root,
 * which also fills chatCard, and six child views, one of them a MentionMessageTextView. The
 * inflate overloads build the tree and delegate to bind. bind casts the root first, then resolves
 * each child id in order, and constructs the binding only when every lookup succeeds.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.MentionMessageTextView;
import com.google.android.material.chip.Chip;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemUserInformationChatBinding implements ViewBinding {
  /**
   * Same object as chatCard; getRoot() returns it with its concrete CardView type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView chatCard;

  @NonNull
  public final TextView chatName;

  @NonNull
  public final Chip chatTypeChip;

  @NonNull
  public final CircleImageView groupBanner;

  /**
   * The layout must declare a MentionMessageTextView, or a subclass, under the lastMessage id; a
   * plain TextView there fails with ClassCastException in bind.
   */
  @NonNull
  public final MentionMessageTextView lastMessage;

  @NonNull
  public final TextView lastVisitTime;

  @NonNull
  public final TextView unreadMessagesBadge;

  /**
   * Private, so only bind creates instances, after it has found every view.
   */
  private ListitemUserInformationChatBinding(@NonNull CardView rootView,
      @NonNull CardView chatCard, @NonNull TextView chatName, @NonNull Chip chatTypeChip,
      @NonNull CircleImageView groupBanner, @NonNull MentionMessageTextView lastMessage,
      @NonNull TextView lastVisitTime, @NonNull TextView unreadMessagesBadge) {
    this.rootView = rootView;
    this.chatCard = chatCard;
    this.chatName = chatName;
    this.chatTypeChip = chatTypeChip;
    this.groupBanner = groupBanner;
    this.lastMessage = lastMessage;
    this.lastVisitTime = lastVisitTime;
    this.unreadMessagesBadge = unreadMessagesBadge;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemUserInformationChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates without attaching and then calls parent.addView when asked, so attachToParent
   * true needs a non-null parent.
   */
  @NonNull
  public static ListitemUserInformationChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_user_information_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root cast comes before any lookup, so a non-CardView root fails with ClassCastException
   * even if every child exists.
   */
  @NonNull
  public static ListitemUserInformationChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // chatCard is the root itself and is never searched for by id.
      CardView chatCard = (CardView) rootView;

      id = R.id.chat_name;
      TextView chatName = ViewBindings.findChildViewById(rootView, id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.chat_type_chip;
      Chip chatTypeChip = ViewBindings.findChildViewById(rootView, id);
      if (chatTypeChip == null) {
        break missingId;
      }

      id = R.id.group_banner;
      CircleImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.unreadMessages_badge;
      TextView unreadMessagesBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessagesBadge == null) {
        break missingId;
      }

      return new ListitemUserInformationChatBinding((CardView) rootView, chatCard, chatName,
          chatTypeChip, groupBanner, lastMessage, lastVisitTime, unreadMessagesBadge);
    }
    // Example: with chat_name and chat_type_chip present but group_banner absent, id holds
    // R.id.group_banner at the break, and the exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
