/*
 * Binds griditem_featuredcontent_horizontal_page_layout to typed fields: a LinearLayout root
 * holding a banner ImageView, a FrameLayout, a RecyclerView, a title TextView and a
 * MaterialButton. The inflate overloads and bind share one path: inflation yields the root, and
 * bind fills all five fields from it or throws.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.vallenor.library.R;

public final class GriditemFeaturedcontentHorizontalPageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final RecyclerView horizontalViewPager;

  @NonNull
  public final TextView title;

  /**
   * If the view under this ID is not a MaterialButton, the assignment in bind throws
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final MaterialButton viewAllButton;

  private GriditemFeaturedcontentHorizontalPageLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView banner, @NonNull FrameLayout bannerContainer, @NonNull RecyclerView horizontalViewPager, @NonNull TextView title, @NonNull MaterialButton viewAllButton) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerContainer = bannerContainer;
    this.horizontalViewPager = horizontalViewPager;
    this.title = title;
    this.viewAllButton = viewAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemFeaturedcontentHorizontalPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemFeaturedcontentHorizontalPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false whatever attachToParent is, so the returned view is this layout's
    // root, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.griditem_featuredcontent_horizontal_page_layout, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemFeaturedcontentHorizontalPageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for every missing view. Lookups go banner,
    // bannerContainer, horizontalViewPager, title, viewAllButton, and the first null jumps past
    // the return with id naming that view.
    missingId: {
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bannerContainer;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.horizontalViewPager;
      RecyclerView horizontalViewPager = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewPager == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewAllButton;
      MaterialButton viewAllButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAllButton == null) {
        break missingId;
      }

      return new GriditemFeaturedcontentHorizontalPageLayoutBinding((LinearLayout) rootView, banner, bannerContainer, horizontalViewPager, title, viewAllButton);
    }
    // The message is the fixed prefix followed by the full resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
