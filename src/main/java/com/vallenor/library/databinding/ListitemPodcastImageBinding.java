/*
 * Binds the listitem_podcast_image row to typed fields for its image, arrow, divider, title,
 * description, registration button, progress bar and text container. The root layout itself is
 * also stored as cardContent. Both inflate overloads create the tree and pass it to bind. bind
 * resolves each child by id in a fixed order and throws a NullPointerException naming the first
 * that is missing. Otherwise it returns an immutable holder. Because cardContent is the root, it
 * is never looked up and cannot cause that exception.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemPodcastImageBinding implements ViewBinding {
  /**
   * The same instance as cardContent. getRoot exposes it as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ConstraintLayout cardContent;

  /**
   * Typed as plain View, so this field offers no widget-specific methods.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final Button itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final LinearLayout textContainer;

  private ListitemPodcastImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ConstraintLayout cardContent, @NonNull View divider,
      @NonNull TextView itemDescription1, @NonNull ImageView itemImage,
      @NonNull Button itemRegistrationButton, @NonNull TextView itemTitle,
      @NonNull ProgressBar playProgress, @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.cardContent = cardContent;
    this.divider = divider;
    this.itemDescription1 = itemDescription1;
    this.itemImage = itemImage;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
    this.playProgress = playProgress;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemPodcastImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemPodcastImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attachment is done manually after inflation, and a
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.listitem_podcast_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemPodcastImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is assigned before its lookup, so a break leaves the missing view's id. For example,
    // an absent divider leaves R.id.divider.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // cardContent is taken from the root itself, with no lookup and no null check. The cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout cardContent = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.itemDescription1;
      TextView itemDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription1 == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemRegistrationButton;
      // The generic lookup is cast to Button, so a view of an unrelated class under this id fails
      // with ClassCastException.
      Button itemRegistrationButton = ViewBindings.findChildViewById(rootView, id);
      if (itemRegistrationButton == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.play_progress;
      ProgressBar playProgress = ViewBindings.findChildViewById(rootView, id);
      if (playProgress == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as cardContent, so both fields hold
      // the same view.
      return new ListitemPodcastImageBinding((ConstraintLayout) rootView, arrow, cardContent,
          divider, itemDescription1, itemImage, itemRegistrationButton, itemTitle, playProgress,
          textContainer);
    }
    // Only the first missing id is reported, because no lookups after the break run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
