/*
 * Binds the podcast audio player screen. inflate builds the view tree from
 * R.layout.activity_podcast_audio_player and passes the root to bind. bind looks up text labels,
 * an image, a media3 PlayerControlView, a guideline, two buttons, an included toolbar and a
 * progress bar, in a fixed order. The toolbar is wrapped in its own binding, and the root
 * ConstraintLayout is stored twice: once as rootView and once as the public root field. If any
 * looked-up view is missing, bind throws with its resource name and no binding is created.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.media3.ui.PlayerControlView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityPodcastAudioPlayerBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as root, because bind passes the cast rootView for
   * both constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final PlayerControlView playerControlView;

  /**
   * A Guideline is a View, so it is found and null-checked like the others. A layout without it
   * fails to bind even though it draws nothing.
   */
  @NonNull
  public final Guideline quickGiveButtonHorizGuideline;

  @NonNull
  public final MaterialButton rateButton;

  /**
   * Holds the same instance as rootView. bind sets it from a direct cast of the root and never
   * searches for it.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView seriesTitle;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  /**
   * A nested binding over the included toolbar layout. Its views are reached through this object
   * rather than through fields here.
   */
  @NonNull
  public final IncludeToolbarBinding toolbar;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  private ActivityPodcastAudioPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView authorName, @NonNull TextView date, @NonNull ImageView image,
      @NonNull PlayerControlView playerControlView, @NonNull Guideline quickGiveButtonHorizGuideline,
      @NonNull MaterialButton rateButton, @NonNull ConstraintLayout root,
      @NonNull TextView seriesTitle, @NonNull MaterialButton shareButton, @NonNull TextView status,
      @NonNull TextView title, @NonNull IncludeToolbarBinding toolbar,
      @NonNull ProgressBar waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.authorName = authorName;
    this.date = date;
    this.image = image;
    this.playerControlView = playerControlView;
    this.quickGiveButtonHorizGuideline = quickGiveButtonHorizGuideline;
    this.rateButton = rateButton;
    this.root = root;
    this.seriesTitle = seriesTitle;
    this.shareButton = shareButton;
    this.status = status;
    this.title = title;
    this.toolbar = toolbar;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPodcastAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPodcastAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the parent only supplies layout parameters. When attachToParent
    // is true, the next lines add the view themselves and need a non-null parent.
    View root = inflater.inflate(R.layout.activity_podcast_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPodcastAudioPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its ID in id. A break therefore leaves id naming the first view not
    // found, and no later lookups run.
    missingId: {
      id = R.id.authorName;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.playerControlView;
      PlayerControlView playerControlView = ViewBindings.findChildViewById(rootView, id);
      if (playerControlView == null) {
        break missingId;
      }

      id = R.id.quick_give_button_horiz_guideline;
      Guideline quickGiveButtonHorizGuideline = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonHorizGuideline == null) {
        break missingId;
      }

      id = R.id.rateButton;
      MaterialButton rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      // The root view itself is this field, so there is no child search and no missing-ID exit for
      // it. If the root is not a ConstraintLayout, the cast fails here, before the remaining
      // lookups.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.seriesTitle;
      TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      id = R.id.shareButton;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Stored as a plain View because it is the root of an included layout. It is wrapped on the
      // next line.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Builds the nested toolbar binding before waitSpinnerProgressBar is looked up. A failure
      // inside it surfaces before that last check.
      IncludeToolbarBinding binding_toolbar = IncludeToolbarBinding.bind(toolbar);

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      // Reached only when all twelve child lookups succeeded. The root is passed twice, once as
      // rootView and once as root.
      return new ActivityPodcastAudioPlayerBinding((ConstraintLayout) rootView, authorName, date,
          image, playerControlView, quickGiveButtonHorizGuideline, rateButton, root, seriesTitle,
          shareButton, status, title, binding_toolbar, waitSpinnerProgressBar);
    }
    // Converts the last tried ID into its resource name so the message identifies which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
