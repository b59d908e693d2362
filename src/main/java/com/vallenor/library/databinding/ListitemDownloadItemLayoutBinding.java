/*
 * Binds the listitem_download_item_layout layout, a ConstraintLayout row, to typed fields for its
 * text views, checkbox, divider and progress bar. Both inflate overloads build the tree and pass
 * it to bind. bind looks up seven children by ID in order, throws on the first one that is absent,
 * and builds the binding only when all are found. cardContent is not a separate child but the root
 * itself, so it never fails a lookup.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemDownloadItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView area;

  /**
   * Refers to the root ConstraintLayout, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView details;

  /**
   * Typed as a plain View, so any view class under this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusGlyph;

  @NonNull
  public final TextView title;

  private ListitemDownloadItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView area, @NonNull ConstraintLayout cardContent, @NonNull CheckBox checkbox,
      @NonNull TextView details, @NonNull View divider, @NonNull ProgressBar progressBar,
      @NonNull TextView statusGlyph, @NonNull TextView title) {
    this.rootView = rootView;
    this.area = area;
    this.cardContent = cardContent;
    this.checkbox = checkbox;
    this.details = details;
    this.divider = divider;
    this.progressBar = progressBar;
    this.statusGlyph = statusGlyph;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDownloadItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDownloadItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning this layout's own root; with true it would return the
    // parent. The parent, if one is given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.listitem_download_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDownloadItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.area;
      TextView area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, not through the
      // missing-ID path.
      ConstraintLayout cardContent = (ConstraintLayout) rootView;

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusGlyph;
      TextView statusGlyph = ViewBindings.findChildViewById(rootView, id);
      if (statusGlyph == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and cardContent passed here are the same object, so the binding holds the root
      // twice under two names.
      return new ListitemDownloadItemLayoutBinding((ConstraintLayout) rootView, area, cardContent,
          checkbox, details, divider, progressBar, statusGlyph, title);
    }
    // id is the value set just before the failing lookup; for example, it is R.id.statusGlyph if
    // only that child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
