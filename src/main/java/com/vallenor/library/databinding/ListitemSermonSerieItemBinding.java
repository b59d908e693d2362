/*
 * Holds typed references to the views of the sermon series list item layout so callers reach them
 * without repeated lookups. Both inflate overloads build the layout and hand its root to bind.
 * bind resolves fifteen child ids in a fixed order and calls the private constructor only after
 * every one is found, so a binding never exists with a missing view. The root itself fills
 * cardContent, so that field and getRoot() return the same ConstraintLayout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class ListitemSermonSerieItemBinding implements ViewBinding {
  /**
   * Same object as cardContent; it stays private and getRoot() returns it with its concrete
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it is the layout's
   * outermost ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final TextView date;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton download;

  @NonNull
  public final RelativeLayout downloadPlaceholder;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView iconAudio;

  @NonNull
  public final TextView iconNotes;

  @NonNull
  public final TextView iconVideo;

  @NonNull
  public final LinearLayout icons;

  /**
   * A Barrier is a ConstraintLayout helper rather than a visible widget, but bind still requires
   * it under its id like any other child.
   */
  @NonNull
  public final Barrier iconsBarrier;

  @NonNull
  public final MaterialButton playAudio;

  @NonNull
  public final TextView playComplete;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final TextView playRemaining;

  @NonNull
  public final TextView title;

  private ListitemSermonSerieItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardContent, @NonNull TextView date, @NonNull View divider,
      @NonNull MaterialButton download, @NonNull RelativeLayout downloadPlaceholder,
      @NonNull ProgressBar downloadProgressBar, @NonNull TextView iconAudio,
      @NonNull TextView iconNotes, @NonNull TextView iconVideo, @NonNull LinearLayout icons,
      @NonNull Barrier iconsBarrier, @NonNull MaterialButton playAudio,
      @NonNull TextView playComplete, @NonNull ProgressBar playProgress,
      @NonNull TextView playRemaining, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.date = date;
    this.divider = divider;
    this.download = download;
    this.downloadPlaceholder = downloadPlaceholder;
    this.downloadProgressBar = downloadProgressBar;
    this.iconAudio = iconAudio;
    this.iconNotes = iconNotes;
    this.iconVideo = iconVideo;
    this.icons = icons;
    this.iconsBarrier = iconsBarrier;
    this.playAudio = playAudio;
    this.playComplete = playComplete;
    this.playProgress = playProgress;
    this.playRemaining = playRemaining;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; the caller must
   * add the view somewhere itself.
   */
  @NonNull
  public static ListitemSermonSerieItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and attaching is done afterwards with addView;
   * passing parent still lets the inflater build matching layout params. A true attachToParent
   * needs a non-null parent, because parent.addView is called directly.
   */
  @NonNull
  public static ListitemSermonSerieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_sermon_serie_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a ConstraintLayout, before any id is checked, and
   * NullPointerException naming the first child id, in lookup order, that is absent.
   */
  @NonNull
  public static ListitemSermonSerieItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after a break it still holds the id of the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labelled block to the error path; the only other way out
    // is the return at its end.
    missingId: {
      ConstraintLayout cardContent = (ConstraintLayout) rootView;

      id = R.id.date;
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // instead of throwing when the id is absent; a view of the wrong class fails with
      // ClassCastException at this assignment.
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.download;
      MaterialButton download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_placeholder;
      RelativeLayout downloadPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (downloadPlaceholder == null) {
        break missingId;
      }

      id = R.id.download_progressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.icon_audio;
      TextView iconAudio = ViewBindings.findChildViewById(rootView, id);
      if (iconAudio == null) {
        break missingId;
      }

      id = R.id.icon_notes;
      TextView iconNotes = ViewBindings.findChildViewById(rootView, id);
      if (iconNotes == null) {
        break missingId;
      }

      id = R.id.icon_video;
      TextView iconVideo = ViewBindings.findChildViewById(rootView, id);
      if (iconVideo == null) {
        break missingId;
      }

      id = R.id.icons;
      LinearLayout icons = ViewBindings.findChildViewById(rootView, id);
      if (icons == null) {
        break missingId;
      }

      id = R.id.iconsBarrier;
      Barrier iconsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (iconsBarrier == null) {
        break missingId;
      }

      id = R.id.playAudio;
      MaterialButton playAudio = ViewBindings.findChildViewById(rootView, id);
      if (playAudio == null) {
        break missingId;
      }

      id = R.id.play_complete;
      TextView playComplete = ViewBindings.findChildViewById(rootView, id);
      if (playComplete == null) {
        break missingId;
      }

      id = R.id.play_progress;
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

      return new ListitemSermonSerieItemBinding((ConstraintLayout) rootView, cardContent, date,
          divider, download, downloadPlaceholder, downloadProgressBar, iconAudio, iconNotes,
          iconVideo, icons, iconsBarrier, playAudio, playComplete, playProgress, playRemaining,
          title);
    }
    // Example: if date and divider exist but download does not, id still equals R.id.download
    // here, and getResourceName yields a name such as <package>:id/download for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
