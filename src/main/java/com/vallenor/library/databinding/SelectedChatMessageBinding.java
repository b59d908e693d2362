/*
 * Binds the selected_chat_message layout and holds direct references to twelve of its child views:
 * text views, images, progress bars, a chip, a ConstraintLayout container and a
 * MentionMessageTextView. inflate creates the view tree and hands it to bind. bind looks up every
 * view in a fixed order and only then constructs the binding, so no binding exists with a view
 * missing. The first lookup that fails stops the rest and is reported by its resource name.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.vallenor.library.features.common.chats.MentionMessageTextView;
import com.google.android.material.chip.Chip;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A view binding implementation for {@code R.layout.selected_chat_message}.
 */
public final class SelectedChatMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView createdAt;

  @NonNull
  public final LinearLayout emojiContainer;

  @NonNull
  public final ImageView giphyLogo;

  @NonNull
  public final Chip isLeader;

  @NonNull
  public final ProgressBar loadingMediaProgressBar;

  @NonNull
  public final ImageView media;

  @NonNull
  public final MentionMessageTextView message;

  @NonNull
  public final ConstraintLayout messageContainer;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar sendingMessageProgressBar;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private SelectedChatMessageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView author,
      @NonNull CircleImageView avatar, @NonNull TextView createdAt,
      @NonNull LinearLayout emojiContainer, @NonNull ImageView giphyLogo, @NonNull Chip isLeader,
      @NonNull ProgressBar loadingMediaProgressBar, @NonNull ImageView media,
      @NonNull MentionMessageTextView message, @NonNull ConstraintLayout messageContainer,
      @NonNull ImageView playButton, @NonNull ProgressBar sendingMessageProgressBar) {
    this.rootView = rootView;
    this.author = author;
    this.avatar = avatar;
    this.createdAt = createdAt;
    this.emojiContainer = emojiContainer;
    this.giphyLogo = giphyLogo;
    this.isLeader = isLeader;
    this.loadingMediaProgressBar = loadingMediaProgressBar;
    this.media = media;
    this.message = message;
    this.messageContainer = messageContainer;
    this.playButton = playButton;
    this.sendingMessageProgressBar = sendingMessageProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attaching is done separately below.
    View root = inflater.inflate(R.layout.selected_chat_message, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedChatMessageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run in field order. If both media and playButton are absent, id still holds
    // R.id.media when the break fires, so only media is named in the exception.
    missingId: {
      id = R.id.author;
      // findChildViewById searches beneath the root, so the root itself never satisfies a lookup.
      // A view of another type under this ID fails this assignment with ClassCastException instead
      // of yielding null.
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.created_at;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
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

      id = R.id.isLeader;
      Chip isLeader = ViewBindings.findChildViewById(rootView, id);
      if (isLeader == null) {
        break missingId;
      }

      id = R.id.loadingMediaProgressBar;
      ProgressBar loadingMediaProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingMediaProgressBar == null) {
        break missingId;
      }

      id = R.id.media;
      ImageView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.message;
      MentionMessageTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_container;
      ConstraintLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.sendingMessageProgressBar;
      ProgressBar sendingMessageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sendingMessageProgressBar == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast requires the layout's top element
      // to be a ConstraintLayout.
      return new SelectedChatMessageBinding((ConstraintLayout) rootView, author, avatar, createdAt,
          emojiContainer, giphyLogo, isLeader, loadingMediaProgressBar, media, message,
          messageContainer, playButton, sendingMessageProgressBar);
    }
    // getResourceName turns the integer ID into a string of the form package:id/name, so a missing
    // avatar is reported with a name ending in id/avatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
