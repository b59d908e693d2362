/*
 * Binds an event row whose LinearLayout root holds day and month text views, a title, a
 * description and a registration button. Inflation attaches the root to a parent only on request
 * and always ends in bind. bind looks up the five children one by one in the order day,
 * description, button, title, month. The first lookup that returns null ends the search, and the
 * exception names that view. The private constructor is called only when all five are found, so
 * every public field of a returned binding is non-null.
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
import com.google.android.material.button.MaterialButton;

import com.vallenor.library.R;

public final class ListitemEventDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final MaterialButton itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView month;

  /**
   * Parameters come in the same order as the lookups in bind.
   */
  private ListitemEventDateBinding(@NonNull LinearLayout rootView, @NonNull TextView day, @NonNull TextView itemDescription1, @NonNull MaterialButton itemRegistrationButton, @NonNull TextView itemTitle, @NonNull TextView month) {
    this.rootView = rootView;
    this.day = day;
    this.itemDescription1 = itemDescription1;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
    this.month = month;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemEventDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the caller decides where the row goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemEventDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Stays unattached here so root is the row itself; attaching happens in the next step.
    View root = inflater.inflate(R.layout.listitem_event_date, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemEventDateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id set to the view being searched for, and the throw below turns that id
    // into a name.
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

      id = R.id.itemRegistrationButton;
      // The button must be a MaterialButton; another view type under this id throws
      // ClassCastException.
      MaterialButton itemRegistrationButton = ViewBindings.findChildViewById(rootView, id);
      if (itemRegistrationButton == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // This is the last lookup, and itemTitle is checked before it, so if both title and month
      // are missing the message names itemTitle.
      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      // Casting the root assumes a LinearLayout; any other root throws ClassCastException.
      return new ListitemEventDateBinding((LinearLayout) rootView, day, itemDescription1, itemRegistrationButton, itemTitle, month);
    }
    // getResourceName converts the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
