/*
 * Gives typed access to a listitem_generic_image row: a LinearLayout root holding a title, an
 * image and two description TextViews, each kept in a final field. Both inflate overloads end in
 * bind. bind looks the four children up by id in a fixed order and builds the object only when all
 * of them are found. The first id that is absent ends the search and is named in a
 * NullPointerException.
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

public final class ListitemGenericImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemDescription2;

  private ListitemGenericImageBinding(@NonNull LinearLayout rootView, @NonNull TextView itemDescription1, @NonNull ImageView itemImage, @NonNull TextView itemTitle, @NonNull TextView itemDescription2) {
    this.rootView = rootView;
    this.itemDescription1 = itemDescription1;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
    this.itemDescription2 = itemDescription2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGenericImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGenericImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new row itself rather than the parent, which
    // is what bind needs, while the parent still supplies layout params. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.listitem_generic_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGenericImageBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id. If itemImage
    // is absent, itemTitle and item_description2 are never checked and the message names
    // itemImage.
    missingId: {
      id = R.id.itemDescription1;
      TextView itemDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription1 == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_description2;
      TextView itemDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription2 == null) {
        break missingId;
      }

      return new ListitemGenericImageBinding((LinearLayout) rootView, itemDescription1, itemImage, itemTitle, itemDescription2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
