/*
 * Binds the chat image viewer screen from activity_chat_image_viewer: a download button, an emoji
 * container, a logo image, a zoomable PhotoView and an included wait spinner, all under a
 * RelativeLayout root. The root appears twice, as the private rootView returned by getRoot and as
 * the public root field, and both refer to the same view object.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;

public final class ActivityChatImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final LinearLayout emojiContainer;

  @NonNull
  public final ImageView giphyLogo;

  @NonNull
  public final PhotoView image;

  /**
   * Same object as rootView; it is taken by casting, not looked up, because findChildViewById
   * searches only below the root.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private ActivityChatImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton downloadButton, @NonNull LinearLayout emojiContainer,
      @NonNull ImageView giphyLogo, @NonNull PhotoView image, @NonNull RelativeLayout root,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.emojiContainer = emojiContainer;
    this.giphyLogo = giphyLogo;
    this.image = image;
    this.root = root;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the view is added by hand here after
    // inflating with attach false.
    View root = inflater.inflate(R.layout.activity_chat_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatImageViewerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Checked in declaration order; the first null stops the search, and the views already found
      // are discarded.
      id = R.id.downloadButton;
      MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.emoji_container;
      LinearLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.giphyLogo;
      ImageView giphyLogo = ViewBindings.findChildViewById(rootView, id);
      if (giphyLogo == null) {
        break missingId;
      }

      id = R.id.image;
      // The result is cast to PhotoView on assignment, so a view with this ID of another type
      // fails with ClassCastException, not the missing-view error.
      PhotoView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root needs no lookup or null check, so id is not updated here.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // The nested bind may throw for a view missing inside the included spinner layout.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      return new ActivityChatImageViewerBinding((RelativeLayout) rootView, downloadButton,
          emojiContainer, giphyLogo, image, root, binding_waitSpinnerProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
