/*
 * Binds the fragment_chat_mentions_popup layout: a ConstraintLayout root holding a CardView and a
 * RecyclerView. bind requires both children and throws naming the first one missing.
 * FragmentBaseChatRoomBinding calls this bind on its included popup view, so a missing child here
 * also stops that outer bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentChatMentionsPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView mentionsCardView;

  @NonNull
  public final RecyclerView mentionsRecyclerView;

  /**
   * Private; instances come only from bind, once both children are found.
   */
  private FragmentChatMentionsPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView mentionsCardView, @NonNull RecyclerView mentionsRecyclerView) {
    this.rootView = rootView;
    this.mentionsCardView = mentionsCardView;
    this.mentionsRecyclerView = mentionsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMentionsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMentionsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind gets the popup root, then attaches with addView;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_chat_mentions_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMentionsPopupBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.mentions_card_view;
      CardView mentionsCardView = ViewBindings.findChildViewById(rootView, id);
      if (mentionsCardView == null) {
        break missingId;
      }

      // Checked second, so when both children are missing, the card view's ID is the one reported.
      id = R.id.mentions_recycler_view;
      RecyclerView mentionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mentionsRecyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; an included view of another type
      // throws ClassCastException here.
      return new FragmentChatMentionsPopupBinding((ConstraintLayout) rootView, mentionsCardView,
          mentionsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
