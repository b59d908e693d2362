/*
 * Gives typed access to the views of one favorites list row. inflate turns the listitem_favorite
 * layout into a view tree and hands it to bind. bind looks up six child views by ID and wraps
 * them, with the root, in an immutable holder. bind can also take a row view inflated elsewhere,
 * as long as its root is a ConstraintLayout and all six IDs are present below it.
 */
package com.vallenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.R;

public final class ListitemFavoriteBinding implements ViewBinding {
  /**
   * The inflated layout's top view, kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView churchAddress;

  @NonNull
  public final ImageView churchLogo;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView home;

  private ListitemFavoriteBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView churchAddress, @NonNull ImageView churchLogo,
      @NonNull TextView churchName, @NonNull ImageView delete, @NonNull View divider,
      @NonNull TextView home) {
    this.rootView = rootView;
    this.churchAddress = churchAddress;
    this.churchLogo = churchLogo;
    this.churchName = churchName;
    this.delete = delete;
    this.divider = divider;
    this.home = home;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params generated for it, but attaching is done
    // by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemFavoriteBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Lookups run in this fixed order, so with several IDs missing only the earliest is
      // reported, here churchAddress first; findChildViewById searches the descendants, not
      // rootView itself.
      id = R.id.churchAddress;
      TextView churchAddress = ViewBindings.findChildViewById(rootView, id);
      if (churchAddress == null) {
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

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.home;
      TextView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row's root is not a ConstraintLayout.
      return new ListitemFavoriteBinding((ConstraintLayout) rootView, churchAddress, churchLogo,
          churchName, delete, divider, home);
    }
    // id still holds the ID whose lookup failed, because each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
