/*
 * Maps a listitem_sermonserieslist_lastplayed row: a LinearLayout root with date, label,
 * remaining-time and title TextViews and a ProgressBar for play progress. bind resolves these by
 * id in field order and creates the binding only when all five exist. The first missing id is
 * named in a NullPointerException. Both inflate overloads build the tree and delegate to bind, and
 * the resulting object holds only the view references.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemSermonserieslistLastplayedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView label;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final TextView playRemaining;

  @NonNull
  public final TextView title;

  /**
   * Four TextViews and one ProgressBar are passed by position, so the TextView arguments must stay
   * in field order; the compiler catches only a misplaced ProgressBar.
   */
  private ListitemSermonserieslistLastplayedBinding(@NonNull LinearLayout rootView, @NonNull TextView date, @NonNull TextView label, @NonNull ProgressBar playProgress, @NonNull TextView playRemaining, @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.label = label;
    this.playProgress = playProgress;
    this.playRemaining = playRemaining;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSermonserieslistLastplayedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemSermonserieslistLastplayedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_sermonserieslist_lastplayed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemSermonserieslistLastplayedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.play_progress;
      // The ProgressBar type comes from this assignment. A view with id play_progress of another
      // type throws ClassCastException rather than reaching the null check.
      ProgressBar playProgress = ViewBindings.findChildViewById(rootView, id);
      if (playProgress == null) {
        break missingId;
      }

      id = R.id.play_remaining;
      TextView playRemaining = ViewBindings.findChildViewById(rootView, id);
      if (playRemaining == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ListitemSermonserieslistLastplayedBinding((LinearLayout) rootView, date, label, playProgress, playRemaining, title);
    }
    // For example, a row without play_remaining leaves id at that value, so title is never looked
    // up and the message names play_remaining.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
