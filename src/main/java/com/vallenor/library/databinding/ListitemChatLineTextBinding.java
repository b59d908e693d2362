/*
 * Binds the listitem_chat_line_text layout to seventeen typed child-view fields plus its
 * FrameLayout root. Both inflate overloads build the view tree and pass it to bind. bind resolves
 * each child by ID, one after another in alphabetical field order, and stops at the first one
 * missing, so a partly filled binding is never built. The message field is typed as
 * MentionMessageTextView, so the layout's view under that ID must be that class. Callers with an
 * already inflated root can call bind directly.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListitemChatLineTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView createdAt;

  @NonNull
  public final GridLayout emojiContainer;

  @NonNull
  public final ImageView giphyLogo;

  @NonNull
  public final LinearLayout hiddenMessageContainer;

  @NonNull
  public final TextView hiddenMessageText;

  @NonNull
  public final Chip isLeader;

  @NonNull
  public final ProgressBar loadingMediaProgressBar;

  @NonNull
  public final ConstraintLayout mainMessageContainer;

  @NonNull
  public final ImageView media;

  /**
   * Typed as MentionMessageTextView rather than a plain TextView, so callers can use that class's
   * own methods without casting.
   */
  @NonNull
  public final MentionMessageTextView message;

  @NonNull
  public final ConstraintLayout messageContainer;

  @NonNull
  public final MaterialButton newEmojiButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar sendingMessageProgressBar;

  @NonNull
  public final MaterialButton showHiddenMessageButton;

  /**
   * Private, so only bind constructs instances, and it does so after finding every view; each
   * final field is therefore non-null by the time a caller sees it.
   */
  private ListitemChatLineTextBinding(@NonNull FrameLayout rootView, @NonNull TextView author,
      @NonNull CircleImageView avatar, @NonNull TextView createdAt,
      @NonNull GridLayout emojiContainer, @NonNull ImageView giphyLogo,
      @NonNull LinearLayout hiddenMessageContainer, @NonNull TextView hiddenMessageText,
      @NonNull Chip isLeader, @NonNull ProgressBar loadingMediaProgressBar,
      @NonNull ConstraintLayout mainMessageContainer, @NonNull ImageView media,
      @NonNull MentionMessageTextView message, @NonNull ConstraintLayout messageContainer,
      @NonNull MaterialButton newEmojiButton, @NonNull ImageView playButton,
      @NonNull ProgressBar sendingMessageProgressBar,
      @NonNull MaterialButton showHiddenMessageButton) {
    this.rootView = rootView;
    this.author = author;
    this.avatar = avatar;
    this.createdAt = createdAt;
    this.emojiContainer = emojiContainer;
    this.giphyLogo = giphyLogo;
    this.hiddenMessageContainer = hiddenMessageContainer;
    this.hiddenMessageText = hiddenMessageText;
    this.isLeader = isLeader;
    this.loadingMediaProgressBar = loadingMediaProgressBar;
    this.mainMessageContainer = mainMessageContainer;
    this.media = media;
    this.message = message;
    this.messageContainer = messageContainer;
    this.newEmojiButton = newEmojiButton;
    this.playButton = playButton;
    this.sendingMessageProgressBar = sendingMessageProgressBar;
    this.showHiddenMessageButton = showHiddenMessageButton;
  }

  /**
   * Returns the same FrameLayout that bind received, with a narrower type than the View that the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, because inflating with attach set to true returns
    // the parent instead of this layout's root, and bind would then search the wrong view. With
    // attachToParent true and a null parent, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.listitem_chat_line_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // In this labelled block, a null lookup jumps past the return to the throw below, leaving id
    // set to the failing view's ID. For example, if the layout lacked giphyLogo, the first four
    // lookups succeed, id is R.id.giphyLogo when break runs, and the exception names that
    // resource.
    missingId: {
      id = R.id.author;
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
      GridLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.giphyLogo;
      ImageView giphyLogo = ViewBindings.findChildViewById(rootView, id);
      if (giphyLogo == null) {
        break missingId;
      }

      id = R.id.hidden_message_container;
      LinearLayout hiddenMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (hiddenMessageContainer == null) {
        break missingId;
      }

      id = R.id.hidden_message_text;
      TextView hiddenMessageText = ViewBindings.findChildViewById(rootView, id);
      if (hiddenMessageText == null) {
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

      id = R.id.main_message_container;
      ConstraintLayout mainMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainMessageContainer == null) {
        break missingId;
      }

      id = R.id.media;
      ImageView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      // Assigning the result to MentionMessageTextView casts the found view. If the layout has a
      // plain TextView under this ID, this line throws ClassCastException instead of taking the
      // missing-ID path.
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

      id = R.id.newEmojiButton;
      MaterialButton newEmojiButton = ViewBindings.findChildViewById(rootView, id);
      if (newEmojiButton == null) {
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

      id = R.id.show_hidden_message_button;
      MaterialButton showHiddenMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (showHiddenMessageButton == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the root cast assumes the
      // layout's top view is a FrameLayout.
      return new ListitemChatLineTextBinding((FrameLayout) rootView, author, avatar, createdAt,
          emojiContainer, giphyLogo, hiddenMessageContainer, hiddenMessageText, isLeader,
          loadingMediaProgressBar, mainMessageContainer, media, message, messageContainer,
          newEmojiButton, playButton, sendingMessageProgressBar, showHiddenMessageButton);
    }
    // Runs only after a break: id still holds the ID whose lookup returned null, and it is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
