/*
 * Binds a listitem_generic_image_title row: a LinearLayout root with an image, a title and one
 * description TextView kept in final fields. inflate builds the view tree and hands it to bind.
 * bind checks the three ids in order and throws a NullPointerException naming the first one it
 * does not find. The resource id item_description is bound to the field itemDescription.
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

public final class ListitemGenericImageTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemDescription;

  private ListitemGenericImageTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemImage, @NonNull TextView itemTitle, @NonNull TextView itemDescription) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
    this.itemDescription = itemDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGenericImageTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere, so the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGenericImageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_generic_image_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGenericImageTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.item_description;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a LinearLayout. Any other root type throws
      // ClassCastException here, after all three children were found.
      return new ListitemGenericImageTitleBinding((LinearLayout) rootView, itemImage, itemTitle, itemDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
