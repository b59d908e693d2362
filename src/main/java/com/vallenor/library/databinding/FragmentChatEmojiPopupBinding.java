/*
 * Holds typed references to the emoji popup layout's views: eight EmojiButtons, a
 * ConstraintLayout, a CardView, a Flow helper and the root container. inflate creates the view
 * tree and passes its root to bind, which checks for each child by ID and hands them all to the
 * private constructor. A missing child ends bind with an exception naming it, so an instance
 * always has every field filled. emojiPopupContainer and getRoot() refer to the same root view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji2.widget.EmojiButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentChatEmojiPopupBinding implements ViewBinding {
  /**
   * Returned by getRoot(); also stored as emojiPopupContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmojiButton emoji1;

  @NonNull
  public final EmojiButton emoji2;

  @NonNull
  public final EmojiButton emoji3;

  @NonNull
  public final EmojiButton emoji4;

  @NonNull
  public final EmojiButton emoji5;

  @NonNull
  public final EmojiButton emoji6;

  @NonNull
  public final EmojiButton emoji7;

  @NonNull
  public final EmojiButton emoji8;

  @NonNull
  public final ConstraintLayout emojiButtons;

  @NonNull
  public final CardView emojiPopup;

  /**
   * Not a child view: bind fills it with the root itself.
   */
  @NonNull
  public final RelativeLayout emojiPopupContainer;

  @NonNull
  public final Flow flow1;

  /**
   * Only bind calls this, after confirming every view is present.
   */
  private FragmentChatEmojiPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull EmojiButton emoji1, @NonNull EmojiButton emoji2, @NonNull EmojiButton emoji3,
      @NonNull EmojiButton emoji4, @NonNull EmojiButton emoji5, @NonNull EmojiButton emoji6,
      @NonNull EmojiButton emoji7, @NonNull EmojiButton emoji8, @NonNull ConstraintLayout emojiButtons,
      @NonNull CardView emojiPopup, @NonNull RelativeLayout emojiPopupContainer,
      @NonNull Flow flow1) {
    this.rootView = rootView;
    this.emoji1 = emoji1;
    this.emoji2 = emoji2;
    this.emoji3 = emoji3;
    this.emoji4 = emoji4;
    this.emoji5 = emoji5;
    this.emoji6 = emoji6;
    this.emoji7 = emoji7;
    this.emoji8 = emoji8;
    this.emojiButtons = emojiButtons;
    this.emojiPopup = emojiPopup;
    this.emojiPopupContainer = emojiPopupContainer;
    this.flow1 = flow1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply LayoutParams for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root rather than parent. The
    // optional attach happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_chat_emoji_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    // id is set before every lookup, so the break below leaves it holding the missing view's ID.
    // With emoji3 and flow1 both absent, emoji3 is reported because it is checked first.
    missingId: {
      id = R.id.emoji1;
      EmojiButton emoji1 = ViewBindings.findChildViewById(rootView, id);
      if (emoji1 == null) {
        break missingId;
      }

      id = R.id.emoji2;
      EmojiButton emoji2 = ViewBindings.findChildViewById(rootView, id);
      if (emoji2 == null) {
        break missingId;
      }

      id = R.id.emoji3;
      EmojiButton emoji3 = ViewBindings.findChildViewById(rootView, id);
      if (emoji3 == null) {
        break missingId;
      }

      id = R.id.emoji4;
      EmojiButton emoji4 = ViewBindings.findChildViewById(rootView, id);
      if (emoji4 == null) {
        break missingId;
      }

      id = R.id.emoji5;
      EmojiButton emoji5 = ViewBindings.findChildViewById(rootView, id);
      if (emoji5 == null) {
        break missingId;
      }

      id = R.id.emoji6;
      EmojiButton emoji6 = ViewBindings.findChildViewById(rootView, id);
      if (emoji6 == null) {
        break missingId;
      }

      id = R.id.emoji7;
      EmojiButton emoji7 = ViewBindings.findChildViewById(rootView, id);
      if (emoji7 == null) {
        break missingId;
      }

      id = R.id.emoji8;
      EmojiButton emoji8 = ViewBindings.findChildViewById(rootView, id);
      if (emoji8 == null) {
        break missingId;
      }

      id = R.id.emoji_buttons;
      ConstraintLayout emojiButtons = ViewBindings.findChildViewById(rootView, id);
      if (emojiButtons == null) {
        break missingId;
      }

      id = R.id.emoji_popup;
      CardView emojiPopup = ViewBindings.findChildViewById(rootView, id);
      if (emojiPopup == null) {
        break missingId;
      }

      // The root itself; a root of another type throws ClassCastException here rather than the
      // missing-view exception.
      RelativeLayout emojiPopupContainer = (RelativeLayout) rootView;

      // Although Flow is a ConstraintLayout helper, it is found by ID like any child view and is
      // just as required.
      id = R.id.flow1;
      Flow flow1 = ViewBindings.findChildViewById(rootView, id);
      if (flow1 == null) {
        break missingId;
      }

      return new FragmentChatEmojiPopupBinding((RelativeLayout) rootView, emoji1, emoji2, emoji3,
          emoji4, emoji5, emoji6, emoji7, emoji8, emojiButtons, emojiPopup, emojiPopupContainer,
          flow1);
    }
    // Reached only through a break, so id always names a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
