/*
 * Binds a grid cell whose FrameLayout root holds two parallel card sets. One set is cardView,
 * cardContent, image and title, and the other is cardViewImage, cardContentImage, imageImage and
 * titleImage, alongside a separate FrameLayout container. Both inflate overloads inflate the
 * layout unattached, add it to a parent when asked, and finish in bind. bind looks up all nine
 * children in a fixed order and gives up at the first one missing, throwing a NullPointerException
 * that names it. Because the constructor is private, a returned binding always holds all nine
 * views.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemGenericGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final ConstraintLayout cardContentImage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewImage;

  /**
   * This FrameLayout is distinct from the root FrameLayout returned by getRoot.
   */
  @NonNull
  public final FrameLayout cardViewImageContainer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleImage;

  /**
   * Parameters come in the same order as the lookups in bind.
   */
  private ListitemGenericGridBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout cardContent, @NonNull ConstraintLayout cardContentImage, @NonNull CardView cardView, @NonNull CardView cardViewImage, @NonNull FrameLayout cardViewImageContainer, @NonNull ImageView image, @NonNull ImageView imageImage, @NonNull TextView title, @NonNull TextView titleImage) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.cardContentImage = cardContentImage;
    this.cardView = cardView;
    this.cardViewImage = cardViewImage;
    this.cardViewImageContainer = cardViewImageContainer;
    this.image = image;
    this.imageImage = imageImage;
    this.title = title;
    this.titleImage = titleImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGenericGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the cell is returned detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGenericGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes root the cell's FrameLayout rather than the parent, which bind
    // casts below.
    View root = inflater.inflate(R.layout.listitem_generic_grid, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGenericGridBinding bind(@NonNull View rootView) {
    int id;
    // All nine lookups share one id variable, and each failed one breaks here with id set to its
    // own id.
    missingId: {
      id = R.id.card_content;
      ConstraintLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.card_content_image;
      ConstraintLayout cardContentImage = ViewBindings.findChildViewById(rootView, id);
      if (cardContentImage == null) {
        break missingId;
      }

      id = R.id.card_view;
      // A view of a type other than CardView under this id throws ClassCastException on
      // assignment.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.card_view_image;
      CardView cardViewImage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewImage == null) {
        break missingId;
      }

      // findChildViewById only searches below rootView, so this nested FrameLayout can be found
      // while the root FrameLayout's own id never matches.
      id = R.id.card_view_image_container;
      FrameLayout cardViewImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardViewImageContainer == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // For example, if image_image and title are both absent, the search stops here and the
      // message names image_image.
      id = R.id.image_image;
      ImageView imageImage = ViewBindings.findChildViewById(rootView, id);
      if (imageImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_image;
      TextView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; anything else throws ClassCastException.
      return new ListitemGenericGridBinding((FrameLayout) rootView, cardContent, cardContentImage, cardView, cardViewImage, cardViewImageContainer, image, imageImage, title, titleImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the resource name of the id that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
