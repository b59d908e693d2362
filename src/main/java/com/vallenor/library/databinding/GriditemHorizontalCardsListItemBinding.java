/*
 * Binds a card item layout by looking up its content container, image and title beneath a CardView
 * root. inflate builds the view tree and hands it to bind, which checks each required child in
 * turn. bind either builds the holder or throws, naming the first ID it could not find. The
 * cardView field and getRoot return the same root object.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class GriditemHorizontalCardsListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private GriditemHorizontalCardsListItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout cardContent, @NonNull CardView cardView, @NonNull ImageView image,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.cardView = cardView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemHorizontalCardsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemHorizontalCardsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the root's layout params; the addView below does the attaching and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.griditem_horizontal_cards_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemHorizontalCardsListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup jumps out of this block to the error path, and id still holds the ID last
    // tried; for example, if card_content is found but image is not, the exception names image.
    missingId: {
      id = R.id.card_content;
      ConstraintLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      // The cast comes after the card_content lookup. A root lacking card_content reports that
      // missing ID whatever its type, while a root that has card_content but is not a CardView
      // throws ClassCastException here.
      CardView cardView = (CardView) rootView;

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new GriditemHorizontalCardsListItemBinding((CardView) rootView, cardContent, cardView,
          image, title);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message shows a
    // readable name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
