/*
 * Holds the five views of the user information chat layout under a RelativeLayout root. The
 * inflate methods build the tree and pass it to bind, which finds each view in turn. bind throws a
 * NullPointerException naming the first missing id, so a returned binding has no null fields and
 * can be used at once through its public fields and getRoot.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentUserInformationChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView chatsList;

  @NonNull
  public final TextView chatsListEmptyState;

  @NonNull
  public final TextView myChat;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final MaterialButton viewAllChats;

  /**
   * Private, so that only bind creates instances, after all five lookups have passed.
   */
  private FragmentUserInformationChatBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView chatsList, @NonNull TextView chatsListEmptyState,
      @NonNull TextView myChat, @NonNull ProgressBar progressSpinner,
      @NonNull MaterialButton viewAllChats) {
    this.rootView = rootView;
    this.chatsList = chatsList;
    this.chatsListEmptyState = chatsListEmptyState;
    this.myChat = myChat;
    this.progressSpinner = progressSpinner;
    this.viewAllChats = viewAllChats;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInformationChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInformationChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand rather than through the inflater keeps the value handed to bind equal to
    // the layout's RelativeLayout, not the parent, which bind relies on for its cast.
    View root = inflater.inflate(R.layout.fragment_user_information_chat, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInformationChatBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      // Views are checked in field order; if both chats_list and view_all_chats are absent, the
      // error names chats_list.
      id = R.id.chats_list;
      RecyclerView chatsList = ViewBindings.findChildViewById(rootView, id);
      if (chatsList == null) {
        break missingId;
      }

      id = R.id.chats_list_empty_state;
      TextView chatsListEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (chatsListEmptyState == null) {
        break missingId;
      }

      id = R.id.my_chat;
      TextView myChat = ViewBindings.findChildViewById(rootView, id);
      if (myChat == null) {
        break missingId;
      }

      id = R.id.progress_spinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.view_all_chats;
      MaterialButton viewAllChats = ViewBindings.findChildViewById(rootView, id);
      if (viewAllChats == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root view passed straight to bind
      // throws ClassCastException here.
      return new FragmentUserInformationChatBinding((RelativeLayout) rootView, chatsList,
          chatsListEmptyState, myChat, progressSpinner, viewAllChats);
    }
    // Converts the id from the failing check into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
