/*
 * Binds the sermon_player_control_view layout, which is inflated into a caller-provided parent and
 * exposes seven of its children. These are exoCenterControls as a LinearLayout, exoPrev,
 * exoPlayPause and exoNext as ImageButtons, exoPosition and exoDuration as TextViews, and
 * exoProgress as a media3 DefaultTimeBar. The parent becomes the binding's root. bind checks every
 * child in a fixed order before constructing anything, and the first absent ID stops it with a
 * NullPointerException carrying that ID's resource name.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * A view binding implementation for {@code R.layout.sermon_player_control_view}.
 */
public final class SermonPlayerControlViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout exoCenterControls;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoNext;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final ImageButton exoPrev;

  @NonNull
  public final DefaultTimeBar exoProgress;

  /**
   * Private; only bind calls it, after each of the seven lookups has returned a non-null view.
   */
  private SermonPlayerControlViewBinding(@NonNull View rootView,
      @NonNull LinearLayout exoCenterControls, @NonNull TextView exoDuration,
      @NonNull ImageButton exoNext, @NonNull ImageButton exoPlayPause,
      @NonNull TextView exoPosition, @NonNull ImageButton exoPrev,
      @NonNull DefaultTimeBar exoProgress) {
    this.rootView = rootView;
    this.exoCenterControls = exoCenterControls;
    this.exoDuration = exoDuration;
    this.exoNext = exoNext;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoPrev = exoPrev;
    this.exoProgress = exoProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SermonPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent explicitly, because the annotation is not checked at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's content is attached to parent by this call, so parent, not the return value, is
    // what gets bound.
    inflater.inflate(R.layout.sermon_player_control_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SermonPlayerControlViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups follow this order, so a layout lacking both exo_duration and exo_progress is
    // reported as missing exo_duration, the earlier of the two.
    missingId: {
      id = R.id.exo_center_controls;
      LinearLayout exoCenterControls = ViewBindings.findChildViewById(rootView, id);
      if (exoCenterControls == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_next;
      ImageButton exoNext = ViewBindings.findChildViewById(rootView, id);
      if (exoNext == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_prev;
      ImageButton exoPrev = ViewBindings.findChildViewById(rootView, id);
      if (exoPrev == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      // A view of another class under exo_progress fails this assignment with ClassCastException
      // instead of producing null.
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any container works as root as long as all seven
      // children lie beneath it.
      return new SermonPlayerControlViewBinding(rootView, exoCenterControls, exoDuration, exoNext,
          exoPlayPause, exoPosition, exoPrev, exoProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
