/*
 * Binds the people group details layout. After inflating R.layout.activity_people_group_details,
 * bind finds a fragment container and two included sub-layouts under the root. Each included
 * layout is wrapped in its own binding class before being stored. The root, the container and both
 * nested bindings end up in final fields. bind throws as soon as any of the three views is
 * missing.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ActivityPeopleGroupDetailsBinding implements ViewBinding {

  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView content;

  /**
   * A nested binding rather than a raw view. Its views are reached through this object, which bind
   * creates from the view found under R.id.waitSpinnerLayout.
   */
  @NonNull
  public final IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout;

  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private ActivityPeopleGroupDetailsBinding(
      @NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView content,
      @NonNull IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar
  ) {
    this.rootView = rootView;
    this.content = content;
    this.waitSpinnerLayout = waitSpinnerLayout;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPeopleGroupDetailsBinding inflate(
      @NonNull LayoutInflater inflater
  ) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPeopleGroupDetailsBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
  ) {
    // The parent supplies only layout parameters here. Attaching is done by the following lines,
    // which need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_people_group_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPeopleGroupDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the ID being looked up, so a break leaves it naming the first missing view. For
    // example, if content exists but waitSpinnerLayout does not, the message names
    // waitSpinnerLayout.
    missingId: {
      id = R.id.content;
      FragmentContainerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.waitSpinnerLayout;
      // Kept as a plain View because it is the root of an included layout. It is handed to that
      // layout's own binding on the next line.
      View waitSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerLayout == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup. If it throws, the error comes from it, and
      // waitSpinnerProgressBar is never looked up.
      IncludeWaitSpinnerWithLogoBinding binding_waitSpinnerLayout = IncludeWaitSpinnerWithLogoBinding.bind(waitSpinnerLayout);

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // Reached only after all three lookups succeeded. The root is cast to CoordinatorLayout
      // here, so a root of another type fails at this point.
      return new ActivityPeopleGroupDetailsBinding((CoordinatorLayout) rootView, content,
          binding_waitSpinnerLayout, binding_waitSpinnerProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
