/*
 * Binds the group members screen's layout, with its list, search box, swipe refresh and a
 * member-detail sheet, to typed final fields. The layout is inflated through an inflate overload,
 * or an existing root is passed to bind. Either way, bind looks up fourteen child views in a fixed
 * order and passes them, with the root, to the private constructor. Any missing child ends in a
 * NullPointerException naming its id, and a root that is not a CoordinatorLayout fails with a
 * ClassCastException.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentGroupMyDetailMembersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final ConstraintLayout bottomSheetMemberDetail;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final MaterialButton removeMemberButton;

  @NonNull
  public final TextInputLayout searchBox;

  @NonNull
  public final TextInputEditText searchBoxInput;

  @NonNull
  public final MaterialButton searchButton;

  @NonNull
  public final CircleImageView selectedAvatar;

  @NonNull
  public final TextView selectedName;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton toggleLeaderButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Set from the root view itself rather than from a lookup, so it is always identical to the
   * value getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout topView;

  /**
   * Private: the only caller is bind, after each view has been found and checked for null.
   */
  private FragmentGroupMyDetailMembersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView bottomSheetGrapple,
      @NonNull ConstraintLayout bottomSheetMemberDetail, @NonNull Guideline guideline,
      @NonNull RecyclerView membersList, @NonNull MaterialButton removeMemberButton,
      @NonNull TextInputLayout searchBox, @NonNull TextInputEditText searchBoxInput,
      @NonNull MaterialButton searchButton, @NonNull CircleImageView selectedAvatar,
      @NonNull TextView selectedName, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView title, @NonNull MaterialButton toggleLeaderButton,
      @NonNull MaterialToolbar toolbar, @NonNull CoordinatorLayout topView) {
    this.rootView = rootView;
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.bottomSheetMemberDetail = bottomSheetMemberDetail;
    this.guideline = guideline;
    this.membersList = membersList;
    this.removeMemberButton = removeMemberButton;
    this.searchBox = searchBox;
    this.searchBoxInput = searchBoxInput;
    this.searchButton = searchButton;
    this.selectedAvatar = selectedAvatar;
    this.selectedName = selectedName;
    this.swipeRefresh = swipeRefresh;
    this.title = title;
    this.toggleLeaderButton = toggleLeaderButton;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMyDetailMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for a layout with no container: the root is neither attached nor given
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the inflated root. With true it would return the
    // parent, and bind would look for children in the wrong view. Attaching is done by hand below
    // instead.
    View root = inflater.inflate(R.layout.fragment_group_my_detail_members, parent, false);
    if (attachToParent) {
      // Attaches before binding. A layout missing a required view still ends up in the parent when
      // the exception is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailMembersBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    // Lookups run top to bottom, and id is overwritten before each one. A null result breaks out
    // with id naming that view, so if both the grapple and the toolbar are missing, only the
    // grapple's id is reported.
    missingId: {
      id = R.id.bottomSheetGrapple;
      // ViewBindings searches only beneath the root. A view whose id matches only the root itself
      // is not found.
      ImageView bottomSheetGrapple = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrapple == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_member_detail;
      ConstraintLayout bottomSheetMemberDetail = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMemberDetail == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.members_list;
      RecyclerView membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }

      id = R.id.remove_member_button;
      MaterialButton removeMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (removeMemberButton == null) {
        break missingId;
      }

      id = R.id.search_box;
      TextInputLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.search_box_input;
      TextInputEditText searchBoxInput = ViewBindings.findChildViewById(rootView, id);
      if (searchBoxInput == null) {
        break missingId;
      }

      id = R.id.searchButton;
      MaterialButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.selected_avatar;
      CircleImageView selectedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (selectedAvatar == null) {
        break missingId;
      }

      id = R.id.selected_name;
      TextView selectedName = ViewBindings.findChildViewById(rootView, id);
      if (selectedName == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Unlike the other lookups, this one uses the platform id android.R.id.title, not the app's
      // own R.id.title. The layout's title view must carry that framework id to be found.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggle_leader_button;
      MaterialButton toggleLeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleLeaderButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting here means a root of any other type fails with a ClassCastException before the
      // constructor runs.
      CoordinatorLayout topView = (CoordinatorLayout) rootView;

      // rootView is cast a second time for the root field, so the root and topView refer to the
      // same view.
      return new FragmentGroupMyDetailMembersBinding((CoordinatorLayout) rootView,
          bottomSheetGrapple, bottomSheetMemberDetail, guideline, membersList, removeMemberButton,
          searchBox, searchBoxInput, searchButton, selectedAvatar, selectedName, swipeRefresh,
          title, toggleLeaderButton, toolbar, topView);
    }
    // Reached only through a break, with id holding the first required view not found.
    // getResourceName turns it into a readable package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
