/*
 * Binds the listitem_chat_member_named layout: the same avatar and online views as the plain
 * member row plus a nameLabel text view, all under a RelativeLayout root. inflate builds the tree
 * and calls bind. bind resolves avatar, nameLabel and online in that order and stops at the first
 * missing one with a NullPointerException carrying its resource name.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemChatMemberNamedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  /**
   * The same object as the root returned by getRoot; bind gets it by casting the root, not by
   * finding it by ID.
   */
  @NonNull
  public final RelativeLayout member;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ImageView online;

  private ListitemChatMemberNamedBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatar, @NonNull RelativeLayout member,
      @NonNull TextView nameLabel, @NonNull ImageView online) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.member = member;
    this.nameLabel = nameLabel;
    this.online = online;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatMemberNamedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatMemberNamedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, because inflating with attach set to true would return the parent
    // and bind would then search the wrong view. Attaching is done by addView instead, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.listitem_chat_member_named, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatMemberNamedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // Taken from the root between the avatar and nameLabel lookups. It leaves id unchanged, so
      // it does not affect which ID a later failure reports.
      RelativeLayout member = (RelativeLayout) rootView;

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.online;
      ImageView online = ViewBindings.findChildViewById(rootView, id);
      if (online == null) {
        break missingId;
      }

      return new ListitemChatMemberNamedBinding((RelativeLayout) rootView, avatar, member, nameLabel,
          online);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
