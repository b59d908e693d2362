/*
 * Wraps the fragment_group_other_detail layout so callers get each required child view as a typed
 * field instead of searching by ID. Callers either use one of the inflate overloads, which both
 * end in bind, or call bind directly on a view tree they already hold. bind finds every required
 * view under the root in a fixed order and passes them all to the private constructor. If any
 * lookup fails, it throws before an object exists. The members_list view is itself wrapped in its
 * own binding, so its inner views are reached through that nested object.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Immutable once built: every field is final and only bind calls the private constructor, which it
 * reaches only after every lookup returned a non-null view.
 */
public final class FragmentGroupOtherDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View avatarsSepartor;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView description;

  @NonNull
  public final CardView descriptionCard;

  @NonNull
  public final RecyclerView groupLeaders;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final MaterialButton joinButton;

  @NonNull
  public final CardView leadersCard;

  @NonNull
  public final CardView meetingCard;

  @NonNull
  public final TextView meetingInfo;

  @NonNull
  public final TextView membersCount;

  /**
   * Holds the nested binding built from the view with ID members_list rather than the view itself,
   * so that list's children are reached as membersList's own fields.
   */
  @NonNull
  public final IncludeGroupMemberListBinding membersList;

  @NonNull
  public final TextView membersMore;

  @NonNull
  public final TextView privateGroup;

  @NonNull
  public final ImageView privateGroupLock;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Points to the same object as rootView, because bind assigns the root itself here instead of
   * looking it up.
   */
  @NonNull
  public final CoordinatorLayout topView;

  @NonNull
  public final ImageView veil;

  private FragmentGroupOtherDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View avatarsSepartor, @NonNull ImageView banner,
      @NonNull NestedScrollView contentScroll, @NonNull TextView description,
      @NonNull CardView descriptionCard, @NonNull RecyclerView groupLeaders,
      @NonNull AppBarLayout header, @NonNull MaterialButton joinButton,
      @NonNull CardView leadersCard, @NonNull CardView meetingCard, @NonNull TextView meetingInfo,
      @NonNull TextView membersCount, @NonNull IncludeGroupMemberListBinding membersList,
      @NonNull TextView membersMore, @NonNull TextView privateGroup,
      @NonNull ImageView privateGroupLock, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull CoordinatorLayout topView, @NonNull ImageView veil) {
    this.rootView = rootView;
    this.avatarsSepartor = avatarsSepartor;
    this.banner = banner;
    this.contentScroll = contentScroll;
    this.description = description;
    this.descriptionCard = descriptionCard;
    this.groupLeaders = groupLeaders;
    this.header = header;
    this.joinButton = joinButton;
    this.leadersCard = leadersCard;
    this.meetingCard = meetingCard;
    this.meetingInfo = meetingInfo;
    this.membersCount = membersCount;
    this.membersList = membersList;
    this.membersMore = membersMore;
    this.privateGroup = privateGroup;
    this.privateGroupLock = privateGroupLock;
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

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container; use the three-argument form when the container is known.
   */
  @NonNull
  public static FragmentGroupOtherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupOtherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot so inflate returns the layout root itself. The parent
    // only supplies layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_group_other_detail, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    // The root is added before bind runs, so a failed bind leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already inflated tree. ViewBindings.findChildViewById searches the root's children
   * and their descendants but not the root itself, and the first ID not found ends the search.
   */
  @NonNull
  public static FragmentGroupOtherDetailBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // Each step sets id before searching, so at any break id names the view that failed. For
      // example, if banner and veil are both absent, the break happens with id equal to
      // R.id.banner, veil is never searched, and only banner is named in the error.
      id = R.id.avatars_separtor;
      View avatarsSepartor = ViewBindings.findChildViewById(rootView, id);
      if (avatarsSepartor == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_card;
      CardView descriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCard == null) {
        break missingId;
      }

      id = R.id.group_leaders;
      RecyclerView groupLeaders = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaders == null) {
        break missingId;
      }

      id = R.id.header;
      AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.join_button;
      MaterialButton joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.leaders_card;
      CardView leadersCard = ViewBindings.findChildViewById(rootView, id);
      if (leadersCard == null) {
        break missingId;
      }

      id = R.id.meeting_card;
      CardView meetingCard = ViewBindings.findChildViewById(rootView, id);
      if (meetingCard == null) {
        break missingId;
      }

      id = R.id.meeting_info;
      TextView meetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfo == null) {
        break missingId;
      }

      id = R.id.members_count;
      TextView membersCount = ViewBindings.findChildViewById(rootView, id);
      if (membersCount == null) {
        break missingId;
      }

      id = R.id.members_list;
      // Found as a plain View and then handed to IncludeGroupMemberListBinding.bind, which builds
      // the nested binding stored in membersList.
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      IncludeGroupMemberListBinding binding_membersList = IncludeGroupMemberListBinding.bind(membersList);

      id = R.id.members_more;
      TextView membersMore = ViewBindings.findChildViewById(rootView, id);
      if (membersMore == null) {
        break missingId;
      }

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

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // topView is not looked up because it is the root itself. The root is cast here, so a root
      // of another type throws ClassCastException rather than the missing-view error below.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      id = R.id.veil;
      ImageView veil = ViewBindings.findChildViewById(rootView, id);
      if (veil == null) {
        break missingId;
      }

      return new FragmentGroupOtherDetailBinding((CoordinatorLayout) rootView, avatarsSepartor,
          banner, contentScroll, description, descriptionCard, groupLeaders, header, joinButton,
          leadersCard, meetingCard, meetingInfo, membersCount, binding_membersList, membersMore,
          privateGroup, privateGroupLock, swipeRefresh, toolbar, toolbarLayout, topView, veil);
    }
    // Reached only through a break, with id still holding the ID that failed. getResourceName
    // turns it into the package:type/entry form, so a missing banner gives a name ending in
    // id/banner.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view; any later IDs in the sequence were never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
