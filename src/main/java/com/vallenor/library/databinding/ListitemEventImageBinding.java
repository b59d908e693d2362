/*
 * Binds an event row whose LinearLayout root holds an image, a title, a description and a
 * registration button. Each inflate overload inflates the layout unattached, adds it to the parent
 * when asked, and calls bind. bind searches for the four children in the order description, image,
 * button, title. A missing child stops the search and produces a NullPointerException naming it;
 * the private constructor runs only when all four are found.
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
import com.google.android.material.button.MaterialButton;

import com.vallenor.library.R;

public final class ListitemEventImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final MaterialButton itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  /**
   * Called only from bind, with four non-null views.
   */
  private ListitemEventImageBinding(@NonNull LinearLayout rootView, @NonNull TextView itemDescription1, @NonNull ImageView itemImage, @NonNull MaterialButton itemRegistrationButton, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemDescription1 = itemDescription1;
    this.itemImage = itemImage;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemEventImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the row is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemEventImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the row's LinearLayout, which bind then searches and casts.
    View root = inflater.inflate(R.layout.listitem_event_image, parent, false);
    if (attachToParent) {
      // parent has to be non-null whenever attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemEventImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so after a break it holds the id of the lookup that
    // failed.
    missingId: {
      id = R.id.itemDescription1;
      TextView itemDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription1 == null) {
        break missingId;
      }

      id = R.id.itemImage;
      // For example, if itemImage is absent, control breaks here and the message names
      // R.id.itemImage, even if later views are missing too.
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemRegistrationButton;
      MaterialButton itemRegistrationButton = ViewBindings.findChildViewById(rootView, id);
      if (itemRegistrationButton == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // A root other than a LinearLayout makes this cast throw ClassCastException.
      return new ListitemEventImageBinding((LinearLayout) rootView, itemDescription1, itemImage, itemRegistrationButton, itemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break from the block above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
