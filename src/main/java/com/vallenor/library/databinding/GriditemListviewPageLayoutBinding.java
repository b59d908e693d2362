/*
 * Binds griditem_listview_page_layout, a LinearLayout root with seven required children: arrow and
 * icon ImageViews, a plain divider View, an iconContainer FrameLayout and three TextViews. The
 * inflate overloads inflate the layout and call bind, which resolves every child by ID before
 * constructing the binding, so a constructed instance never holds a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class GriditemListviewPageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * Typed as plain View, so any view class under this ID passes the lookup without a cast failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final TextView itemSubTitle1;

  @NonNull
  public final TextView itemSubTitle2;

  @NonNull
  public final TextView itemTitle;

  private GriditemListviewPageLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow, @NonNull View divider, @NonNull ImageView icon, @NonNull FrameLayout iconContainer, @NonNull TextView itemSubTitle1, @NonNull TextView itemSubTitle2, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.divider = divider;
    this.icon = icon;
    this.iconContainer = iconContainer;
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
  public static GriditemListviewPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemListviewPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so bind gets the layout root; attaching, if requested, is a
    // separate addView.
    View root = inflater.inflate(R.layout.griditem_listview_page_layout, parent, false);
    if (attachToParent) {
      // Fails on a null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemListviewPageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in the order arrow, divider, icon, iconContainer, itemSubTitle1,
    // itemSubTitle2, itemTitle, and the first null breaks out with id set to that view. If only
    // itemSubTitle2 is missing, the first five succeed and the message names itemSubTitle2.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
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

      // Reached only with all seven views found; the root must be a LinearLayout for this cast.
      return new GriditemListviewPageLayoutBinding((LinearLayout) rootView, arrow, divider, icon, iconContainer, itemSubTitle1, itemSubTitle2, itemTitle);
    }
    // Turns the failing ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
