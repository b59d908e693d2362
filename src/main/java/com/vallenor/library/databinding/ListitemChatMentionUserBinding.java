/*
 * Binds a LinearLayout row holding an author name text view and a round avatar image from the
 * CircleImageView library. Inflation ends in bind, which looks up the author view and then the
 * avatar. It returns a binding only when both exist; otherwise it throws a NullPointerException
 * naming the first id not found.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the views of listitem_chat_mention_user, one member offered for a mention.
 */
public final class ListitemChatMentionUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mentionAuthor;

  @NonNull
  public final CircleImageView mentionAvatar;

  /**
   * Private, so each instance comes from bind with both views present.
   */
  private ListitemChatMentionUserBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mentionAuthor, @NonNull CircleImageView mentionAvatar) {
    this.rootView = rootView;
    this.mentionAuthor = mentionAuthor;
    this.mentionAvatar = mentionAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatMentionUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the row is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatMentionUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind receives the row rather than the parent.
    View root = inflater.inflate(R.layout.listitem_chat_mention_user, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatMentionUserBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it names the lookup that failed.
    missingId: {
      id = R.id.mention_author;
      TextView mentionAuthor = ViewBindings.findChildViewById(rootView, id);
      if (mentionAuthor == null) {
        break missingId;
      }

      id = R.id.mention_avatar;
      // The generic lookup takes CircleImageView from the variable type, so a view of another type
      // under this id throws ClassCastException here.
      CircleImageView mentionAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mentionAvatar == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other root throws ClassCastException.
      return new ListitemChatMentionUserBinding((LinearLayout) rootView, mentionAuthor,
          mentionAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only the avatar is missing, the message ends with the resource name of
    // R.id.mention_avatar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
