/*
 * Binds griditem_thumbnail_page_layout to typed fields: a LinearLayout root with arrow and
 * itemImage ImageViews and three TextViews. The inflate overloads inflate the layout unattached,
 * optionally add it to the parent, then call bind, which resolves the five children by ID or
 * throws.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class GriditemThumbnailPageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView itemImage;

  /**
   * itemSubTitle1, itemSubTitle2 and itemTitle are all TextViews and differ only by the ID bind
   * uses to look them up.
   */
  @NonNull
  public final TextView itemSubTitle1;

  @NonNull
  public final TextView itemSubTitle2;

  @NonNull
  public final TextView itemTitle;

  private GriditemThumbnailPageLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow, @NonNull ImageView itemImage, @NonNull TextView itemSubTitle1, @NonNull TextView itemSubTitle2, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.itemImage = itemImage;
    this.itemSubTitle1 = itemSubTitle1;
    this.itemSubTitle2 = itemSubTitle2;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemThumbnailPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemThumbnailPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout parameters; the inflater itself never attaches.
    View root = inflater.inflate(R.layout.griditem_thumbnail_page_layout, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemThumbnailPageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The order arrow, itemImage, itemSubTitle1, itemSubTitle2, itemTitle decides which ID is
    // reported. With arrow present and itemImage and itemTitle missing, the message names
    // itemImage, and itemTitle is never looked up.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemSubTitle1;
      TextView itemSubTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (itemSubTitle1 == null) {
        break missingId;
      }

      id = R.id.itemSubTitle2;
      TextView itemSubTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (itemSubTitle2 == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // All five views were found; the root must be a LinearLayout for this cast.
      return new GriditemThumbnailPageLayoutBinding((LinearLayout) rootView, arrow, itemImage, itemSubTitle1, itemSubTitle2, itemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
