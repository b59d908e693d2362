/*
 * Binds the media player preview layout: a RelativeLayout root holding a debug text view, a play
 * action image and a media3 PlayerView. The inflate overloads build the tree and pass the root to
 * bind. bind resolves the three children by id in order, then uses the root itself for the root
 * field, so getRoot() and root return the same object.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class MediaplayerExoplayerPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView debugTextView;

  @NonNull
  public final ImageView playAction;

  @NonNull
  public final PlayerView playerView;

  /**
   * Same object as rootView and getRoot(); bind never searches for it by id.
   */
  @NonNull
  public final RelativeLayout root;

  private MediaplayerExoplayerPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView debugTextView, @NonNull ImageView playAction,
      @NonNull PlayerView playerView, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.debugTextView = debugTextView;
    this.playAction = playAction;
    this.playerView = playerView;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerExoplayerPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never attaches during inflation; addView does it afterwards. So attachToParent true requires a
   * non-null parent.
   */
  @NonNull
  public static MediaplayerExoplayerPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mediaplayer_exoplayer_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing child id, or ClassCastException if all
   * children exist but the root is not a RelativeLayout.
   */
  @NonNull
  public static MediaplayerExoplayerPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.debug_text_view;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

      id = R.id.playAction;
      ImageView playAction = ViewBindings.findChildViewById(rootView, id);
      if (playAction == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Cast only after all three children are found, so a missing child is reported before a
      // wrong root type can fail here.
      RelativeLayout root = (RelativeLayout) rootView;

      return new MediaplayerExoplayerPreviewBinding((RelativeLayout) rootView, debugTextView,
          playAction, playerView, root);
    }
    // Example: if debug_text_view and playAction exist but player_view does not, id is
    // R.id.player_view here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
