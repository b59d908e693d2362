/*
 * Wraps the fragment_groups_list layout in an object holding its LinearLayout root plus a search
 * TextInputLayout, a groups RecyclerView, a SwipeRefreshLayout, a LinearLayout named noGroups and
 * a find-group button. The views come from inflate or from an existing root given to bind, which
 * looks each one up by ID and returns a binding only when all five exist. Unlike in the group
 * details info binding, the SwipeRefreshLayout here is a child found by lookup, not the root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of fragment_groups_list: the search field, the groups list inside its
 * pull-to-refresh layout, and the panel shown when there is no group.
 */
public final class FragmentGroupsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton findGroupButton;

  @NonNull
  public final RecyclerView groupsList;

  /**
   * Typed as a LinearLayout, so the view with ID no_groups must be one or a subclass; otherwise
   * the generic lookup's result fails with ClassCastException when it is assigned.
   */
  @NonNull
  public final LinearLayout noGroups;

  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentGroupsListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton findGroupButton, @NonNull RecyclerView groupsList,
      @NonNull LinearLayout noGroups, @NonNull TextInputLayout search,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.findGroupButton = findGroupButton;
    this.groupsList = groupsList;
    this.noGroups = noGroups;
    this.search = search;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not applied until the caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_groups_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupsListBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById looks only below the root and takes the match under the earliest child
    // when an ID repeats; the first null breaks out with id naming that view.
    missingId: {
      id = R.id.find_group_button;
      MaterialButton findGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (findGroupButton == null) {
        break missingId;
      }

      id = R.id.groups_list;
      RecyclerView groupsList = ViewBindings.findChildViewById(rootView, id);
      if (groupsList == null) {
        break missingId;
      }

      id = R.id.no_groups;
      LinearLayout noGroups = ViewBindings.findChildViewById(rootView, id);
      if (noGroups == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new FragmentGroupsListBinding((LinearLayout) rootView, findGroupButton, groupsList,
          noGroups, search, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
