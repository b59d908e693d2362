/*
 * Holds typed references to the views of the fragment_livestream_video_chat_player layout, so
 * callers need no repeated id lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds fourteen required descendants by id, fails on the first one absent, and
 * only then calls the private constructor with all of them. The holder cannot change after
 * construction: every reference is final and set once, and getRoot returns the same RelativeLayout
 * that livestreamRoot also points to.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentLivestreamVideoChatPlayerBinding implements ViewBinding {
  /**
   * The layout's root. getRoot exposes it, and bind fills it by casting the view it is given to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView livestreamBlur;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and rootView always
   * hold the same object.
   */
  @NonNull
  public final RelativeLayout livestreamRoot;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messagesPanel;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView veil;

  @NonNull
  public final ConstraintLayout video;

  @NonNull
  public final TextView videoCountDown;

  @NonNull
  public final ImageView videoCountDownChurchLogo;

  @NonNull
  public final TextView videoCountDownMessage;

  @NonNull
  public final ConstraintLayout videoMessagesPanel;

  @NonNull
  public final FragmentContainerView videoPanel;

  /**
   * Private, so within this class an instance comes only from bind, which calls this only after
   * every lookup has succeeded. The arguments are stored as given.
   */
  private FragmentLivestreamVideoChatPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView churchName, @NonNull Guideline guideline,
      @NonNull ImageView livestreamBlur, @NonNull RelativeLayout livestreamRoot,
      @NonNull TextView message, @NonNull LinearLayout messagesPanel, @NonNull ViewPager2 pager,
      @NonNull TabLayout tabLayout, @NonNull ImageView veil, @NonNull ConstraintLayout video,
      @NonNull TextView videoCountDown, @NonNull ImageView videoCountDownChurchLogo,
      @NonNull TextView videoCountDownMessage, @NonNull ConstraintLayout videoMessagesPanel,
      @NonNull FragmentContainerView videoPanel) {
    this.rootView = rootView;
    this.churchName = churchName;
    this.guideline = guideline;
    this.livestreamBlur = livestreamBlur;
    this.livestreamRoot = livestreamRoot;
    this.message = message;
    this.messagesPanel = messagesPanel;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.veil = veil;
    this.video = video;
    this.videoCountDown = videoCountDown;
    this.videoCountDownChurchLogo = videoCountDownChurchLogo;
    this.videoCountDownMessage = videoCountDownMessage;
    this.videoMessagesPanel = videoMessagesPanel;
    this.videoPanel = videoPanel;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so parent is used only to resolve the
    // root's layout params. Attachment happens in the explicit addView step below.
    View root = inflater.inflate(R.layout.fragment_livestream_video_chat_player, parent, false);
    // When attachToParent is true the caller must supply a non-null parent, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.churchName;
      // findChildViewById searches below rootView and returns null when no descendant has the id.
      // A view that has the id but the wrong class is not null; it fails the implicit cast on
      // assignment with ClassCastException instead of the missing-view error.
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.livestream_blur;
      ImageView livestreamBlur = ViewBindings.findChildViewById(rootView, id);
      if (livestreamBlur == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a RelativeLayout throws
      // ClassCastException here, before the later lookups run.
      RelativeLayout livestreamRoot = (RelativeLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messagesPanel;
      LinearLayout messagesPanel = ViewBindings.findChildViewById(rootView, id);
      if (messagesPanel == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.veil;
      ImageView veil = ViewBindings.findChildViewById(rootView, id);
      if (veil == null) {
        break missingId;
      }

      id = R.id.video;
      ConstraintLayout video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.videoCountDown;
      TextView videoCountDown = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDown == null) {
        break missingId;
      }

      id = R.id.videoCountDownChurchLogo;
      ImageView videoCountDownChurchLogo = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDownChurchLogo == null) {
        break missingId;
      }

      id = R.id.videoCountDownMessage;
      TextView videoCountDownMessage = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDownMessage == null) {
        break missingId;
      }

      id = R.id.videoMessagesPanel;
      ConstraintLayout videoMessagesPanel = ViewBindings.findChildViewById(rootView, id);
      if (videoMessagesPanel == null) {
        break missingId;
      }

      id = R.id.videoPanel;
      FragmentContainerView videoPanel = ViewBindings.findChildViewById(rootView, id);
      if (videoPanel == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. rootView is cast again for the root field,
      // which is the same object as livestreamRoot.
      return new FragmentLivestreamVideoChatPlayerBinding((RelativeLayout) rootView, churchName,
          guideline, livestreamBlur, livestreamRoot, message, messagesPanel, pager, tabLayout, veil,
          video, videoCountDown, videoCountDownChurchLogo, videoCountDownMessage,
          videoMessagesPanel, videoPanel);
    }
    // Reached only through a break, so id holds the lookup that failed. For example, if churchName
    // is found but guideline is not, id is R.id.guideline and the message ends with its full
    // resource name in the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
