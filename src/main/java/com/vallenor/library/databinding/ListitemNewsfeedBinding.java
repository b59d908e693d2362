/*
 * Backs a listitem_newsfeed card: a FrameLayout root with eleven child views covering text,
 * images, a banner container, a MaterialCardView and a plain View. bind resolves each child by id
 * in alphabetical field order, and only a complete set reaches the private constructor. The first
 * id not found is reported by resource name in a NullPointerException, so no field of a built
 * instance is null. The inflate overloads create the tree and pass it to bind. getRoot exposes the
 * outer FrameLayout, which is a different view from the nested bannerContainer.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;

import com.vallenor.library.R;

public final class ListitemNewsfeedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView area;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView playAction;

  @NonNull
  public final TextView title;

  /**
   * Typed as plain View, so any widget with id vertical_line satisfies the lookup; only its
   * absence fails.
   */
  @NonNull
  public final View verticalLine;

  /**
   * The twelve parameters include five TextViews and three ImageViews, so arguments of equal type
   * can be swapped without a compile error. The order must match the call in bind.
   */
  private ListitemNewsfeedBinding(@NonNull FrameLayout rootView, @NonNull TextView action, @NonNull TextView area, @NonNull ImageView banner, @NonNull FrameLayout bannerContainer, @NonNull MaterialCardView cardView, @NonNull TextView content, @NonNull TextView date, @NonNull ImageView icon, @NonNull ImageView playAction, @NonNull TextView title, @NonNull View verticalLine) {
    this.rootView = rootView;
    this.action = action;
    this.area = area;
    this.banner = banner;
    this.bannerContainer = bannerContainer;
    this.cardView = cardView;
    this.content = content;
    this.date = date;
    this.icon = icon;
    this.playAction = playAction;
    this.title = title;
    this.verticalLine = verticalLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemNewsfeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemNewsfeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. Attaching is left to the check below, so
    // root is always the card itself.
    View root = inflater.inflate(R.layout.listitem_newsfeed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemNewsfeedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.area;
      TextView area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_container;
      // Both bannerContainer and the root are FrameLayouts, but the lookup searches below
      // rootView, so it cannot return the root itself.
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.playAction;
      ImageView playAction = ViewBindings.findChildViewById(rootView, id);
      if (playAction == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vertical_line;
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      return new ListitemNewsfeedBinding((FrameLayout) rootView, action, area, banner, bannerContainer, cardView, content, date, icon, playAction, title, verticalLine);
    }
    // If banner_container is absent, id holds that value here and the seven lookups after it never
    // ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
