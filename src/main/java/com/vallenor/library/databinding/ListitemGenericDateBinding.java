/*
 * Binds a dated list row: a LinearLayout root with day and month text views, a nested LinearLayout
 * date box, a title and two description texts. inflate attaches the root to a parent only on
 * request and always passes it to bind. bind looks up the six children in a fixed order and stops
 * at the first one that is absent, throwing a NullPointerException with that view's resource name.
 * Only a complete set reaches the private constructor, so every public field of a returned binding
 * is non-null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemGenericDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final TextView itemTitle;

  /**
   * The date box is a LinearLayout of its own, separate from the root.
   */
  @NonNull
  public final LinearLayout itemDateBox;

  @NonNull
  public final TextView itemDescription2;

  @NonNull
  public final TextView month;

  /**
   * Parameter order matches the lookup order in bind.
   */
  private ListitemGenericDateBinding(@NonNull LinearLayout rootView, @NonNull TextView day, @NonNull TextView itemDescription1, @NonNull TextView itemTitle, @NonNull LinearLayout itemDateBox, @NonNull TextView itemDescription2, @NonNull TextView month) {
    this.rootView = rootView;
    this.day = day;
    this.itemDescription1 = itemDescription1;
    this.itemTitle = itemTitle;
    this.itemDateBox = itemDateBox;
    this.itemDescription2 = itemDescription2;
    this.month = month;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGenericDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGenericDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so root is the row itself rather than the parent.
    View root = inflater.inflate(R.layout.listitem_generic_date, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGenericDateBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw with id still naming the view it was searching for.
    missingId: {
      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.itemDescription1;
      TextView itemDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription1 == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_date_box;
      // findChildViewById searches below rootView, so it finds this nested LinearLayout but never
      // matches the root itself.
      LinearLayout itemDateBox = ViewBindings.findChildViewById(rootView, id);
      if (itemDateBox == null) {
        break missingId;
      }

      id = R.id.item_description2;
      TextView itemDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription2 == null) {
        break missingId;
      }

      // Checked last, so if item_description2 and month are both missing, the message names
      // item_description2.
      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException.
      return new ListitemGenericDateBinding((LinearLayout) rootView, day, itemDescription1, itemTitle, itemDateBox, itemDescription2, month);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
