/*
 * Binds the group details screen to typed final fields. The screen has a collapsing banner header,
 * a row of action buttons, an events list with its empty-state text and an included member list.
 * The layout is inflated through an inflate overload, or an existing root is passed to bind. bind
 * finds nineteen child views in a fixed order, wraps the included member list in its own binding,
 * and passes everything to the private constructor. Any missing view ends in a
 * NullPointerException naming its id, and the root must be a CoordinatorLayout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class FragmentGroupMyDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final HorizontalScrollView buttonScrollView;

  @NonNull
  public final MaterialButton chatButton;

  @NonNull
  public final TextView emptyEventsList;

  @NonNull
  public final RecyclerView eventsList;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final MaterialButton infoButton;

  @NonNull
  public final MaterialButton membersButton;

  @NonNull
  public final TextView membersCount;

  @NonNull
  public final RelativeLayout membersHeader;

  @NonNull
  public final MaterialButton membersInviteButton;

  /**
   * Unlike the other fields, this holds a nested binding for an included layout, not a view.
   * Callers reach the list's own views through it.
   */
  @NonNull
  public final IncludeGroupMemberListBinding membersList;

  @NonNull
  public final TextView privateGroup;

  @NonNull
  public final ImageView privateGroupLock;

  @NonNull
  public final MaterialButton requestsButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Not looked up: bind fills it with the root view itself, so it always equals getRoot.
   */
  @NonNull
  public final CoordinatorLayout topView;

  @NonNull
  public final ImageView veil;

  /**
   * Private, so the only way to get an instance is through bind, which supplies every argument
   * non-null.
   */
  private FragmentGroupMyDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView banner, @NonNull HorizontalScrollView buttonScrollView,
      @NonNull MaterialButton chatButton, @NonNull TextView emptyEventsList,
      @NonNull RecyclerView eventsList, @NonNull AppBarLayout header,
      @NonNull MaterialButton infoButton, @NonNull MaterialButton membersButton,
      @NonNull TextView membersCount, @NonNull RelativeLayout membersHeader,
      @NonNull MaterialButton membersInviteButton, @NonNull IncludeGroupMemberListBinding membersList,
      @NonNull TextView privateGroup, @NonNull ImageView privateGroupLock,
      @NonNull MaterialButton requestsButton, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MaterialToolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull CoordinatorLayout topView, @NonNull ImageView veil) {
    this.rootView = rootView;
    this.banner = banner;
    this.buttonScrollView = buttonScrollView;
    this.chatButton = chatButton;
    this.emptyEventsList = emptyEventsList;
    this.eventsList = eventsList;
    this.header = header;
    this.infoButton = infoButton;
    this.membersButton = membersButton;
    this.membersCount = membersCount;
    this.membersHeader = membersHeader;
    this.membersInviteButton = membersInviteButton;
    this.membersList = membersList;
    this.privateGroup = privateGroup;
    this.privateGroupLock = privateGroupLock;
    this.requestsButton = requestsButton;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.topView = topView;
    this.veil = veil;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value. With true, the inflater returns
    // the parent, and bind would be handed the wrong view. The parent only supplies layout params
    // here.
    View root = inflater.inflate(R.layout.fragment_group_my_details, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so a failed bind leaves the root already in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailsBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    // Lookups run in the order below, and id is updated before each search. A null result leaves
    // the block with id naming that view, so the error reports the first missing view in this
    // order, even if several are missing.
    missingId: {
      id = R.id.banner;
      // ViewBindings searches the root's descendants only, so the root's own id is never matched.
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.button_scroll_view;
      HorizontalScrollView buttonScrollView = ViewBindings.findChildViewById(rootView, id);
      if (buttonScrollView == null) {
        break missingId;
      }

      id = R.id.chat_button;
      MaterialButton chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.empty_events_list;
      TextView emptyEventsList = ViewBindings.findChildViewById(rootView, id);
      if (emptyEventsList == null) {
        break missingId;
      }

      id = R.id.events_list;
      RecyclerView eventsList = ViewBindings.findChildViewById(rootView, id);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.header;
      AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.info_button;
      MaterialButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.members_button;
      MaterialButton membersButton = ViewBindings.findChildViewById(rootView, id);
      if (membersButton == null) {
        break missingId;
      }

      id = R.id.members_count;
      TextView membersCount = ViewBindings.findChildViewById(rootView, id);
      if (membersCount == null) {
        break missingId;
      }

      id = R.id.members_header;
      RelativeLayout membersHeader = ViewBindings.findChildViewById(rootView, id);
      if (membersHeader == null) {
        break missingId;
      }

      id = R.id.members_invite_button;
      MaterialButton membersInviteButton = ViewBindings.findChildViewById(rootView, id);
      if (membersInviteButton == null) {
        break missingId;
      }

      id = R.id.members_list;
      // Kept as a plain View because it is only handed to the nested binding below, which resolves
      // the included layout's children.
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // Runs before the remaining lookups. Anything thrown by the nested bind passes straight out
      // of this method without reaching the missing-id error below.
      IncludeGroupMemberListBinding binding_membersList = IncludeGroupMemberListBinding.bind(membersList);

      id = R.id.private_group;
      TextView privateGroup = ViewBindings.findChildViewById(rootView, id);
      if (privateGroup == null) {
        break missingId;
      }

      id = R.id.private_group_lock;
      ImageView privateGroupLock = ViewBindings.findChildViewById(rootView, id);
      if (privateGroupLock == null) {
        break missingId;
      }

      id = R.id.requests_button;
      MaterialButton requestsButton = ViewBindings.findChildViewById(rootView, id);
      if (requestsButton == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast sits in the middle of the lookups. A root of another type throws
      // ClassCastException here, before veil is searched, so a missing veil would not be reported.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      id = R.id.veil;
      ImageView veil = ViewBindings.findChildViewById(rootView, id);
      if (veil == null) {
        break missingId;
      }

      // rootView is cast again for the root field. Both casts succeed or fail together, so the
      // root and topView always refer to the same view.
      return new FragmentGroupMyDetailsBinding((CoordinatorLayout) rootView, banner,
          buttonScrollView, chatButton, emptyEventsList, eventsList, header, infoButton,
          membersButton, membersCount, membersHeader, membersInviteButton, binding_membersList,
          privateGroup, privateGroupLock, requestsButton, swipeRefresh, toolbar, toolbarLayout,
          topView, veil);
    }
    // Reached only through a break. getResourceName turns the failing id into a package:id/entry
    // name; for example, a missing veil reports the veil's full id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
