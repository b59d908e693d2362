/*
 * Binds griditem_featuredcontent_vertical_page_layout to typed fields: a LinearLayout root with an
 * inner LinearLayout list, a title TextView, a titleBar LinearLayout and a MaterialButton. Each
 * inflate overload inflates the layout and passes its root to bind, which fills the four fields or
 * throws.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.vallenor.library.R;

public final class GriditemFeaturedcontentVerticalPageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * list and titleBar are both LinearLayout, so the lookup type does not tell them apart; only
   * their IDs do.
   */
  @NonNull
  public final LinearLayout list;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final MaterialButton viewAllButton;

  private GriditemFeaturedcontentVerticalPageLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout list, @NonNull TextView title, @NonNull LinearLayout titleBar, @NonNull MaterialButton viewAllButton) {
    this.rootView = rootView;
    this.list = list;
    this.title = title;
    this.titleBar = titleBar;
    this.viewAllButton = viewAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemFeaturedcontentVerticalPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemFeaturedcontentVerticalPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned root is the layout's own LinearLayout, which bind
    // requires for its cast.
    View root = inflater.inflate(R.layout.griditem_featuredcontent_vertical_page_layout, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemFeaturedcontentVerticalPageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order list, title, titleBar, viewAllButton. id always holds the ID being
    // tried, so a break reports exactly that view.
    missingId: {
      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.viewAllButton;
      MaterialButton viewAllButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAllButton == null) {
        break missingId;
      }

      return new GriditemFeaturedcontentVerticalPageLayoutBinding((LinearLayout) rootView, list, title, titleBar, viewAllButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
