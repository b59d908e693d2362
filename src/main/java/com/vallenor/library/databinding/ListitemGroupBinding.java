/*
 * Wraps the listitem_group layout so callers reach its eight child views through typed final
 * fields instead of repeated lookups. Both inflate overloads build the view tree and pass it to
 * bind. bind finds each required child by id and throws a NullPointerException naming the first id
 * it cannot find. If every child is found, it returns the filled holder. bind can also be called
 * on a view that is already inflated, such as a recycled row. The included member list is held as
 * its own nested binding rather than as a raw view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class ListitemGroupBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as ConstraintLayout rather
   * than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView groupBanner;

  @NonNull
  public final CardView groupCard;

  @NonNull
  public final TextView groupMemberCount;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final MaterialButton groupPrivateFull;

  @NonNull
  public final ImageView groupVeil;

  @NonNull
  public final MaterialButton joinButton;

  /**
   * A nested binding rather than a view, so the included list's children are reached as fields of
   * this object.
   */
  @NonNull
  public final IncludeGroupMemberListBinding membersList;

  private ListitemGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView groupBanner,
      @NonNull CardView groupCard, @NonNull TextView groupMemberCount, @NonNull TextView groupName,
      @NonNull MaterialButton groupPrivateFull, @NonNull ImageView groupVeil,
      @NonNull MaterialButton joinButton, @NonNull IncludeGroupMemberListBinding membersList) {
    this.rootView = rootView;
    this.groupBanner = groupBanner;
    this.groupCard = groupCard;
    this.groupMemberCount = groupMemberCount;
    this.groupName = groupName;
    this.groupPrivateFull = groupPrivateFull;
    this.groupVeil = groupVeil;
    this.joinButton = joinButton;
    this.membersList = membersList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is always done
    // separately below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.listitem_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break out of this block it still holds the id that
    // was not found. Lookups run in field order and only the first missing child is reported.
    missingId: {
      id = R.id.group_banner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
        break missingId;
      }

      id = R.id.group_card;
      CardView groupCard = ViewBindings.findChildViewById(rootView, id);
      if (groupCard == null) {
        break missingId;
      }

      id = R.id.group_member_count;
      TextView groupMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberCount == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.group_private_full;
      MaterialButton groupPrivateFull = ViewBindings.findChildViewById(rootView, id);
      if (groupPrivateFull == null) {
        break missingId;
      }

      id = R.id.group_veil;
      ImageView groupVeil = ViewBindings.findChildViewById(rootView, id);
      if (groupVeil == null) {
        break missingId;
      }

      id = R.id.join_button;
      MaterialButton joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.members_list;
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // The included layout's own children are resolved by IncludeGroupMemberListBinding.bind,
      // which runs only after the include's root has been found.
      IncludeGroupMemberListBinding binding_membersList = IncludeGroupMemberListBinding.bind(membersList);

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new ListitemGroupBinding((ConstraintLayout) rootView, groupBanner, groupCard,
          groupMemberCount, groupName, groupPrivateFull, groupVeil, joinButton, binding_membersList
          );
    }
    // getResourceName turns the numeric id into its full resource name for the message, in the
    // form package:id/group_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
