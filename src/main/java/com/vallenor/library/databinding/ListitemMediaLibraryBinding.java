/*
 * Exposes a listitem_media_library item: a FrameLayout root containing a MaterialCardView, a
 * duration TextView and two ImageViews, one for the picture and one for removal. bind looks the
 * four up by id in field order and builds the binding only when every lookup succeeds. Otherwise
 * the first absent id is named in a NullPointerException. Both inflate overloads create the tree
 * and end in bind.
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

public final class ListitemMediaLibraryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView removeButton;

  /**
   * image and removeButton are both ImageView, so passing them in the wrong order compiles but
   * binds each field to the other's view.
   */
  private ListitemMediaLibraryBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull TextView durationLabel, @NonNull ImageView image, @NonNull ImageView removeButton) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.durationLabel = durationLabel;
    this.image = image;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMediaLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMediaLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_media_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMediaLibraryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups search only beneath rootView, so the card_view id shared with other layouts does not
    // clash. A missing duration_label stops the search before image and remove_button are tried.
    missingId: {
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.remove_button;
      ImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, which lets getRoot return that type without a further
      // cast.
      return new ListitemMediaLibraryBinding((FrameLayout) rootView, cardView, durationLabel, image, removeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
