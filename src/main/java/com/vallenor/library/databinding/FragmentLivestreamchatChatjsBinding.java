/*
 * Holds typed references to the views of the fragment_livestreamchat_chatjs layout, including a
 * WebView and a nested binding for an included layout. The inflate overloads build the tree and
 * pass the root to bind. bind finds each required descendant by id, stops at the first one absent,
 * and only then calls the private constructor. The root RelativeLayout is stored twice, as
 * rootView and as talkJsContainer.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentLivestreamchatChatjsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView chatPanel;

  @NonNull
  public final LinearLayout noChatPanel;

  @NonNull
  public final ConstraintLayout noUsernamePanel;

  @NonNull
  public final TextView qwer1;

  @NonNull
  public final TextView qwer2;

  @NonNull
  public final TextView qwer3;

  @NonNull
  public final Button setUsernameButton;

  /**
   * Same object as rootView: bind assigns the cast root here instead of searching for an id.
   */
  @NonNull
  public final RelativeLayout talkJsContainer;

  @NonNull
  public final EditText username;

  @NonNull
  public final TextView usernameIcon;

  /**
   * A binding object rather than a view. Its own fields give access to the views inside the
   * included layout found under waitSpinnerProgressBar.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  /**
   * Private, so within this class only bind calls it, and bind does so after all lookups succeed.
   */
  private FragmentLivestreamchatChatjsBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView chatPanel, @NonNull LinearLayout noChatPanel,
      @NonNull ConstraintLayout noUsernamePanel, @NonNull TextView qwer1, @NonNull TextView qwer2,
      @NonNull TextView qwer3, @NonNull Button setUsernameButton,
      @NonNull RelativeLayout talkJsContainer, @NonNull EditText username,
      @NonNull TextView usernameIcon, @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.chatPanel = chatPanel;
    this.noChatPanel = noChatPanel;
    this.noUsernamePanel = noUsernamePanel;
    this.qwer1 = qwer1;
    this.qwer2 = qwer2;
    this.qwer3 = qwer3;
    this.setUsernameButton = setUsernameButton;
    this.talkJsContainer = talkJsContainer;
    this.username = username;
    this.usernameIcon = usernameIcon;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestreamchatChatjsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestreamchatChatjsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout params. The addView below
    // attaches the root when asked, and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_livestreamchat_chatjs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestreamchatChatjsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.chatPanel;
      WebView chatPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatPanel == null) {
        break missingId;
      }

      id = R.id.noChatPanel;
      LinearLayout noChatPanel = ViewBindings.findChildViewById(rootView, id);
      if (noChatPanel == null) {
        break missingId;
      }

      id = R.id.noUsernamePanel;
      ConstraintLayout noUsernamePanel = ViewBindings.findChildViewById(rootView, id);
      if (noUsernamePanel == null) {
        break missingId;
      }

      // qwer1 to qwer3 are all required; if any one is absent, bind stops with that id in the
      // message.
      id = R.id.qwer1;
      TextView qwer1 = ViewBindings.findChildViewById(rootView, id);
      if (qwer1 == null) {
        break missingId;
      }

      id = R.id.qwer2;
      TextView qwer2 = ViewBindings.findChildViewById(rootView, id);
      if (qwer2 == null) {
        break missingId;
      }

      id = R.id.qwer3;
      TextView qwer3 = ViewBindings.findChildViewById(rootView, id);
      if (qwer3 == null) {
        break missingId;
      }

      id = R.id.setUsernameButton;
      Button setUsernameButton = ViewBindings.findChildViewById(rootView, id);
      if (setUsernameButton == null) {
        break missingId;
      }

      // Cast, not looked up. A root of another class throws ClassCastException here.
      RelativeLayout talkJsContainer = (RelativeLayout) rootView;

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usernameIcon;
      TextView usernameIcon = ViewBindings.findChildViewById(rootView, id);
      if (usernameIcon == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      // Typed as a plain View because it is the root of an included layout, which is then wrapped
      // by that layout's own binding class.
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // The nested bind runs only after the include root was found, so a missing include is
      // reported with this class's message and id.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      return new FragmentLivestreamchatChatjsBinding((RelativeLayout) rootView, chatPanel,
          noChatPanel, noUsernamePanel, qwer1, qwer2, qwer3, setUsernameButton, talkJsContainer,
          username, usernameIcon, binding_waitSpinnerProgressBar);
    }
    // id still holds the failed lookup. For example, with chatPanel present and noChatPanel
    // absent, the message names R.id.noChatPanel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
