/*
 * Gives typed access to the chat_mediaplayer_exoplayer layout: a FrameLayout root holding close
 * and download buttons, a debug text view, an emoji container and a media3 PlayerView. inflate
 * creates the layout unattached, optionally adds it to the parent, and hands it to bind. bind
 * checks five children in a fixed order and throws a NullPointerException naming the first one
 * absent. The public root field and getRoot return the same FrameLayout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class ChatMediaplayerExoplayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final TextView debugTextView;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final LinearLayout emojiContainer;

  @NonNull
  public final PlayerView playerView;

  /**
   * The same object as rootView: bind assigns it by casting the root, not from a child lookup.
   */
  @NonNull
  public final FrameLayout root;

  private ChatMediaplayerExoplayerBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton closeButton, @NonNull TextView debugTextView,
      @NonNull MaterialButton downloadButton, @NonNull LinearLayout emojiContainer,
      @NonNull PlayerView playerView, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.debugTextView = debugTextView;
    this.downloadButton = downloadButton;
    this.emojiContainer = emojiContainer;
    this.playerView = playerView;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMediaplayerExoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMediaplayerExoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_mediaplayer_exoplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMediaplayerExoplayerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    // Checks run closeButton, debug_text_view, downloadButton, emoji_container, then player_view;
    // if the debug view and the player view are both missing, only debug_text_view is reported
    // because it is checked first.
    missingId: {
      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.debug_text_view;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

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

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // No lookup is involved, so this step cannot reach the missing-view path; a root that is not
      // a FrameLayout fails with ClassCastException.
      FrameLayout root = (FrameLayout) rootView;

      return new ChatMediaplayerExoplayerBinding((FrameLayout) rootView, closeButton, debugTextView,
          downloadButton, emojiContainer, playerView, root);
    }
    // id holds whichever lookup failed last, and getResourceName turns it into the full resource
    // name, such as the package-qualified name of player_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
