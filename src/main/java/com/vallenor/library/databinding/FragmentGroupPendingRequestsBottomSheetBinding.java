/*
 * Wraps the fragment_group_pending_requests_bottom_sheet layout, whose root is a RelativeLayout,
 * and gives callers its five required child views as typed fields. Both inflate overloads end in
 * bind. bind looks each view up under the root in a fixed order and builds the object only when
 * all five are found. Otherwise it throws, naming the first missing ID.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentGroupPendingRequestsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final LinearLayout emptyRequestsList;

  @NonNull
  public final RecyclerView requestsList;

  @NonNull
  public final MaterialButton typeLabel;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  private FragmentGroupPendingRequestsBottomSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomSheetGrapple, @NonNull LinearLayout emptyRequestsList,
      @NonNull RecyclerView requestsList, @NonNull MaterialButton typeLabel,
      @NonNull ProgressBar waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.emptyRequestsList = emptyRequestsList;
    this.requestsList = requestsList;
    this.typeLabel = typeLabel;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupPendingRequestsBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupPendingRequestsBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot so the inflated root is returned. Attaching happens
    // below only when requested, and then parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_group_pending_requests_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupPendingRequestsBottomSheetBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      // Each step overwrites id before searching, so at a break id names exactly the view not
      // found. For example, if requests_list is absent, the break leaves id equal to
      // R.id.requests_list, and type_label and waitSpinnerProgressBar are never searched.
      id = R.id.bottomSheetGrapple;
      ImageView bottomSheetGrapple = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrapple == null) {
        break missingId;
      }

      id = R.id.empty_requests_list;
      LinearLayout emptyRequestsList = ViewBindings.findChildViewById(rootView, id);
      if (emptyRequestsList == null) {
        break missingId;
      }

      id = R.id.requests_list;
      RecyclerView requestsList = ViewBindings.findChildViewById(rootView, id);
      if (requestsList == null) {
        break missingId;
      }

      id = R.id.type_label;
      MaterialButton typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed. A root that is not a RelativeLayout
      // but holds every ID therefore throws ClassCastException here instead of the missing-view
      // error.
      return new FragmentGroupPendingRequestsBottomSheetBinding((RelativeLayout) rootView,
          bottomSheetGrapple, emptyRequestsList, requestsList, typeLabel, waitSpinnerProgressBar);
    }
    // getResourceName turns the failed ID into its package:type/entry name for the message; only
    // the first missing view is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
