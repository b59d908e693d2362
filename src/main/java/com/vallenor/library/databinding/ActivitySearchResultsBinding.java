/*
 * Binds the search results layout to typed fields. The inflate methods inflate the layout and pass
 * its root to bind. bind finds each required view by id and wraps each included layout in its own
 * binding. If any view is missing it throws, naming the missing id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ActivitySearchResultsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Binding of the included toolbar layout, not a view.
   */
  @NonNull
  public final IncludeToolbarBinding toolbar;

  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private ActivitySearchResultsBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull RecyclerView itemsRecyclerView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull IncludeToolbarBinding toolbar,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.empty = empty;
    this.itemsRecyclerView = itemsRecyclerView;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the layout itself; attaching is done after by addView,
    // which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchResultsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break it names the view that was not found.
    int id;
    // Any break out of this block skips the return and reaches the throw below.
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.itemsRecyclerView;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar's root view is passed to its own binding, which looks up its own
      // children.
      IncludeToolbarBinding binding_toolbar = IncludeToolbarBinding.bind(toolbar);

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // The cast needs the given view to be the layout's root RelativeLayout.
      return new ActivitySearchResultsBinding((RelativeLayout) rootView, empty, itemsRecyclerView,
          swipeRefresh, binding_toolbar, binding_waitSpinnerProgressBar);
    }
    // Turns the missing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
