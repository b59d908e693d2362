/*
 * Presents a listitem_search row: a RelativeLayout root with four TextViews for a church's
 * address, denomination, distance and name, plus an ImageView logo. bind checks the five ids in
 * alphabetical order and builds the object only when all are present. Otherwise it throws a
 * NullPointerException that names the first id not found. The two inflate overloads create the
 * tree and end in bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView churchAddress;

  @NonNull
  public final TextView churchDenomination;

  @NonNull
  public final TextView churchDistance;

  @NonNull
  public final ImageView churchLogo;

  @NonNull
  public final TextView churchName;

  /**
   * Four of the five child parameters are TextView, so their order must follow the fields exactly;
   * a swap compiles but binds the wrong text.
   */
  private ListitemSearchBinding(@NonNull RelativeLayout rootView, @NonNull TextView churchAddress,
      @NonNull TextView churchDenomination, @NonNull TextView churchDistance,
      @NonNull ImageView churchLogo, @NonNull TextView churchName) {
    this.rootView = rootView;
    this.churchAddress = churchAddress;
    this.churchDenomination = churchDenomination;
    this.churchDistance = churchDistance;
    this.churchLogo = churchLogo;
    this.churchName = churchName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the row itself and applies the parent's layout
    // params. A true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.listitem_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.churchAddress;
      TextView churchAddress = ViewBindings.findChildViewById(rootView, id);
      // A null here, for a row without churchAddress, skips the remaining four lookups.
      if (churchAddress == null) {
        break missingId;
      }

      id = R.id.churchDenomination;
      TextView churchDenomination = ViewBindings.findChildViewById(rootView, id);
      if (churchDenomination == null) {
        break missingId;
      }

      id = R.id.churchDistance;
      TextView churchDistance = ViewBindings.findChildViewById(rootView, id);
      if (churchDistance == null) {
        break missingId;
      }

      id = R.id.churchLogo;
      ImageView churchLogo = ViewBindings.findChildViewById(rootView, id);
      if (churchLogo == null) {
        break missingId;
      }

      id = R.id.churchName;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, matching the return type of getRoot. Another root type
      // throws ClassCastException after all five lookups succeed.
      return new ListitemSearchBinding((RelativeLayout) rootView, churchAddress, churchDenomination,
          churchDistance, churchLogo, churchName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
