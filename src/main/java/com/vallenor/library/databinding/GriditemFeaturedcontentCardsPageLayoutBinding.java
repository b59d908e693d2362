/*
 * Binds the griditem_featuredcontent_cards_page_layout layout to typed fields: a LinearLayout root
 * with a HorizontalScrollView, a WrapHeightLinearLayout and a title TextView. The inflate
 * overloads inflate the layout and hand its root to bind, which resolves the three children by ID
 * or throws.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.pagelayout.WrapHeightLinearLayout;

public final class GriditemFeaturedcontentCardsPageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalScrollView cardsScroll;

  @NonNull
  public final WrapHeightLinearLayout cardsViewPager;

  @NonNull
  public final TextView title;

  private GriditemFeaturedcontentCardsPageLayoutBinding(@NonNull LinearLayout rootView, @NonNull HorizontalScrollView cardsScroll, @NonNull WrapHeightLinearLayout cardsViewPager, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardsScroll = cardsScroll;
    this.cardsViewPager = cardsViewPager;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemFeaturedcontentCardsPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view whose root gets no layout parameters from a container, since no
    // parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemFeaturedcontentCardsPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout parameters here and is never attached during inflation, so
    // root is always the layout's LinearLayout.
    View root = inflater.inflate(R.layout.griditem_featuredcontent_cards_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemFeaturedcontentCardsPageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view being sought. The thrown message
    // therefore names the first missing child in the order cardsScroll, cardsViewPager, title.
    missingId: {
      id = R.id.cardsScroll;
      HorizontalScrollView cardsScroll = ViewBindings.findChildViewById(rootView, id);
      if (cardsScroll == null) {
        break missingId;
      }

      id = R.id.cardsViewPager;
      WrapHeightLinearLayout cardsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (cardsViewPager == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new GriditemFeaturedcontentCardsPageLayoutBinding((LinearLayout) rootView, cardsScroll, cardsViewPager, title);
    }
    // Resolves the numeric ID to its resource name so the NullPointerException message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
