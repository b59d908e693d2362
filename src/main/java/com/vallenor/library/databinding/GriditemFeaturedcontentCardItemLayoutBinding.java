/*
 * Binds a grid card item layout to typed fields for its banner image, content container,
 * description and title. inflate expands the layout, and bind looks up the required views in
 * order, throwing a NullPointerException that names the first missing id. The card view is looked
 * up without a check and may be null. topCardView is not looked up at all but is the root itself.
 * Unlike the other bindings here, the root stays a plain View with no cast.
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
import com.vallenor.library.features.pagelayout.AdaptableCardView;

public final class GriditemFeaturedcontentCardItemLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final LinearLayout cardContent;

  /**
   * Nullable because bind stores whatever the lookup returns, so callers must check it for null
   * before use.
   */
  @Nullable
  public final AdaptableCardView cardView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  /**
   * Always the same object as the root returned by getRoot(), set in bind without any lookup.
   */
  @NonNull
  public final View topCardView;

  private GriditemFeaturedcontentCardItemLayoutBinding(@NonNull View rootView,
      @NonNull ImageView banner, @NonNull LinearLayout cardContent,
      @Nullable AdaptableCardView cardView, @NonNull TextView description, @NonNull TextView title,
      @NonNull View topCardView) {
    this.rootView = rootView;
    this.banner = banner;
    this.cardContent = cardContent;
    this.cardView = cardView;
    this.description = description;
    this.title = title;
    this.topCardView = topCardView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemFeaturedcontentCardItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemFeaturedcontentCardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.griditem_featuredcontent_card_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemFeaturedcontentCardItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.card_content;
      LinearLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      // Optional view: only present in some layout variants.
      AdaptableCardView cardView = ViewBindings.findChildViewById(rootView, R.id.card_view);

      // id is not updated for the card view lookup, but that lookup can never break out, so id
      // still names whichever required view failed.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // No lookup or cast: the root itself becomes topCardView, so this binding accepts a root of
      // any View class.
      View topCardView = rootView;

      return new GriditemFeaturedcontentCardItemLayoutBinding(rootView, banner, cardContent,
          cardView, description, title, topCardView);
    }
    // With banner present and card_content absent, id is R.id.card_content here and the message
    // ends in id/card_content; a missing card_view never reaches this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
