/*
 * Binds the listitem_chat_member layout, whose root is a RelativeLayout, to fields for an avatar
 * image and an online indicator. inflate builds the tree and passes it to bind. bind looks up
 * avatar and then online by ID, and throws a NullPointerException naming the first one that is
 * absent.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemChatMemberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  /**
   * This is the root view itself, not a child, so it and getRoot() return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout member;

  @NonNull
  public final ImageView online;

  private ListitemChatMemberBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatar, @NonNull RelativeLayout member, @NonNull ImageView online) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.member = member;
    this.online = online;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_chat_member, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatMemberBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, so this step cannot fail on a missing ID.
      // A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout member = (RelativeLayout) rootView;

      id = R.id.online;
      ImageView online = ViewBindings.findChildViewById(rootView, id);
      if (online == null) {
        break missingId;
      }

      return new ListitemChatMemberBinding((RelativeLayout) rootView, avatar, member, online);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
