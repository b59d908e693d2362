/*
 * Holds the list and swipe-refresh views of the user information chats list layout under a
 * RelativeLayout root. Every path to an instance goes through bind, which requires both views to
 * be present. If either is absent, bind throws a NullPointerException naming the missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentUserInformationChatsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView chatsList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentUserInformationChatsListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView chatsList, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.chatsList = chatsList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInformationChatsListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates detached and without container layout parameters; the caller adds getRoot to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInformationChatsListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only supplies layout parameters here. Attaching follows separately, so
    // bind receives the RelativeLayout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_user_information_chats_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInformationChatsListBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      // chats_list is checked before swipe_refresh, so if both are missing the message names
      // chats_list.
      id = R.id.chats_list;
      RecyclerView chatsList = ViewBindings.findChildViewById(rootView, id);
      if (chatsList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; a root that is not a RelativeLayout throws
      // ClassCastException at this cast.
      return new FragmentUserInformationChatsListBinding((RelativeLayout) rootView, chatsList,
          swipeRefresh);
    }
    // The id still holds the value from the check that failed, and it is turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
