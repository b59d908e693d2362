/*
 * Gives typed access to the bottom_sheet_authentication layout: a ConstraintLayout root, a
 * fragment container and two images. The root is exposed both through getRoot and as
 * bottomSheetAuthentication. inflate creates the layout unattached, adds it to the parent if
 * asked, then calls bind. bind looks up authentication_content, bottomSheetGrapple and
 * roundedCorners in that order, and the first one missing stops the lookups and is named in a
 * NullPointerException.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class BottomSheetAuthenticationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView authenticationContent;

  /**
   * Same object as rootView; bind takes it from the root itself rather than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout bottomSheetAuthentication;

  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final ImageView roundedCorners;

  private BottomSheetAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView authenticationContent,
      @NonNull ConstraintLayout bottomSheetAuthentication,
      @NonNull ImageView bottomSheetGrapple, @NonNull ImageView roundedCorners) {
    this.rootView = rootView;
    this.authenticationContent = authenticationContent;
    this.bottomSheetAuthentication = bottomSheetAuthentication;
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.roundedCorners = roundedCorners;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point the parent only supplies layout params; addView below attaches it, so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.bottom_sheet_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAuthenticationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    // Lookups run in order, so when several children are missing only the first one checked is
    // reported; for example, if both the grapple and the corners are absent, the message names
    // bottomSheetGrapple.
    missingId: {
      id = R.id.authentication_content;
      FragmentContainerView authenticationContent = ViewBindings.findChildViewById(rootView, id);
      if (authenticationContent == null) {
        break missingId;
      }

      // Taken from the root by a cast, not a lookup, so it can never trigger the missing-view
      // path, though a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout bottomSheetAuthentication = (ConstraintLayout) rootView;

      id = R.id.bottomSheetGrapple;
      ImageView bottomSheetGrapple = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrapple == null) {
        break missingId;
      }

      id = R.id.roundedCorners;
      ImageView roundedCorners = ViewBindings.findChildViewById(rootView, id);
      if (roundedCorners == null) {
        break missingId;
      }

      return new BottomSheetAuthenticationBinding((ConstraintLayout) rootView, authenticationContent,
          bottomSheetAuthentication, bottomSheetGrapple, roundedCorners);
    }
    // If roundedCorners is the missing view, id was last set to R.id.roundedCorners before the
    // break, so that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
