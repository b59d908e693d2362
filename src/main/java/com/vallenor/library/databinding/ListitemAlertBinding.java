/*
 * Binds an alert row under a ConstraintLayout root, exposing a date, a title, a description, two
 * status images and a guideline. bind looks up the six children in a fixed order and stops at the
 * first missing one. It casts the root only after all six are found, then passes everything to the
 * private constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  /**
   * A Guideline is a ConstraintLayout helper rather than visible content, yet bind requires it
   * like any other child, so removing its ID from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * readStatus and seenStatus are separate images with separate IDs; neither lookup depends on the
   * other.
   */
  @NonNull
  public final ImageView readStatus;

  @NonNull
  public final ImageView seenStatus;

  @NonNull
  public final TextView title;

  private ListitemAlertBinding(@NonNull ConstraintLayout rootView, @NonNull TextView date,
      @NonNull TextView description, @NonNull Guideline guideline, @NonNull ImageView readStatus,
      @NonNull ImageView seenStatus, @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.description = description;
    this.guideline = guideline;
    this.readStatus = readStatus;
    this.seenStatus = seenStatus;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachment happens in the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemAlertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // IDs are tried as date, description, guideline, readStatus, seenStatus, title; for example, a
    // row missing only seenStatus throws after the first four lookups succeed.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.readStatus;
      ImageView readStatus = ViewBindings.findChildViewById(rootView, id);
      if (readStatus == null) {
        break missingId;
      }

      id = R.id.seenStatus;
      ImageView seenStatus = ViewBindings.findChildViewById(rootView, id);
      if (seenStatus == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Cast here, after all lookups, so a wrong root type shows up only when every child exists.
      return new ListitemAlertBinding((ConstraintLayout) rootView, date, description, guideline,
          readStatus, seenStatus, title);
    }
    // Resolves the first missing ID to its resource name; the row binding is not created at all in
    // that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
