/*
 * Wraps the fragment_groups layout: a RelativeLayout root holding a ViewPager2, a TabLayout and an
 * included view, the last exposed as a FragmentNotLogedInBinding. Both inflate overloads end in
 * bind. bind finds the three required children in order and throws, naming the first one missing,
 * before any object is built.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentGroupsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragmentNotLogedInBinding noLogedIn;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentGroupsBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentNotLogedInBinding noLogedIn, @NonNull ViewPager2 pager,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.noLogedIn = noLogedIn;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so the root is returned. When attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupsBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.no_loged_in;
      // Found as a plain View because it is passed to FragmentNotLogedInBinding.bind, whose
      // result, not the view, becomes the noLogedIn field.
      View noLogedIn = ViewBindings.findChildViewById(rootView, id);
      if (noLogedIn == null) {
        break missingId;
      }
      FragmentNotLogedInBinding binding_noLogedIn = FragmentNotLogedInBinding.bind(noLogedIn);

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentGroupsBinding((RelativeLayout) rootView, binding_noLogedIn, pager,
          tabLayout);
    }
    // For example, if pager is absent, id holds R.id.pager here and the message ends with
    // id/pager; tab_layout was never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
