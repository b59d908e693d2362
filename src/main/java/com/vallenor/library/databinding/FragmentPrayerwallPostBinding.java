/*
 * Binds the fragment_prayerwall_post layout under a CoordinatorLayout root: buttons, a ScrollView,
 * LinearLayouts, a CircularRevealFrameLayout and TextViews for author, author letter, date, pray
 * count, request and title. Two entries are included layouts exposed as nested bindings,
 * DialogPrayerwallNewCommentBinding and IncludeWaitSpinnerBinding; bind finds each include's view
 * by id and delegates to that type's own bind. Fourteen ids are checked in a fixed order, and the
 * first one not found ends binding with an exception naming it. Both inflate overloads lead to
 * bind, the only way to build an instance.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentPrayerwallPostBinding implements ViewBinding {
  /**
   * Root of the bound tree, cast from the view handed to bind, so the layout's root must be a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton buttonCommitToPray;

  @NonNull
  public final LinearLayout commentsList;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final FloatingActionButton newCommentButton;

  /**
   * Nested binding for the included panel, so views inside it are reached through that binding's
   * fields rather than through this class.
   */
  @NonNull
  public final DialogPrayerwallNewCommentBinding newCommmentPanel;

  @NonNull
  public final TextView prayerwallAuthor;

  @NonNull
  public final LinearLayout prayerwallAuthorBlock;

  @NonNull
  public final TextView prayerwallAuthorLetter;

  @NonNull
  public final TextView prayerwallDate;

  @NonNull
  public final TextView prayerwallPrayCount;

  @NonNull
  public final TextView prayerwallRequest;

  @NonNull
  public final TextView prayerwallTitle;

  @NonNull
  public final CircularRevealFrameLayout sheet;

  /**
   * Unlike the ProgressBar fields of the same name in other bindings here, this one is an included
   * layout, so the field is an IncludeWaitSpinnerBinding and any progress view is reached through
   * it.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  /**
   * Takes nested bindings rather than raw views for the two included layouts; bind wraps those
   * views before calling here.
   */
  private FragmentPrayerwallPostBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton buttonCommitToPray, @NonNull LinearLayout commentsList,
      @NonNull ScrollView content, @NonNull FloatingActionButton newCommentButton,
      @NonNull DialogPrayerwallNewCommentBinding newCommmentPanel,
      @NonNull TextView prayerwallAuthor, @NonNull LinearLayout prayerwallAuthorBlock,
      @NonNull TextView prayerwallAuthorLetter, @NonNull TextView prayerwallDate,
      @NonNull TextView prayerwallPrayCount, @NonNull TextView prayerwallRequest,
      @NonNull TextView prayerwallTitle, @NonNull CircularRevealFrameLayout sheet,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.buttonCommitToPray = buttonCommitToPray;
    this.commentsList = commentsList;
    this.content = content;
    this.newCommentButton = newCommentButton;
    this.newCommmentPanel = newCommmentPanel;
    this.prayerwallAuthor = prayerwallAuthor;
    this.prayerwallAuthorBlock = prayerwallAuthorBlock;
    this.prayerwallAuthorLetter = prayerwallAuthorLetter;
    this.prayerwallDate = prayerwallDate;
    this.prayerwallPrayCount = prayerwallPrayCount;
    this.prayerwallRequest = prayerwallRequest;
    this.prayerwallTitle = prayerwallTitle;
    this.sheet = sheet;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrayerwallPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no container layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrayerwallPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with false supplies layout params without attaching; the
    // addView below attaches, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_prayerwall_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrayerwallPostBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every search, so a break leaves the id of the first missing view.
    // Lookups follow field order: if every view through prayerwallPrayCount is found but
    // prayerwallRequest is not, the error names prayerwallRequest and prayerwallTitle, sheet and
    // waitSpinnerProgressBar are never searched.
    missingId: {
      id = R.id.button_commit_to_pray;
      MaterialButton buttonCommitToPray = ViewBindings.findChildViewById(rootView, id);
      if (buttonCommitToPray == null) {
        break missingId;
      }

      id = R.id.commentsList;
      LinearLayout commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.new_comment_button;
      FloatingActionButton newCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (newCommentButton == null) {
        break missingId;
      }

      id = R.id.new_commment_panel;
      // Fetched as a plain View since only presence is checked here; the panel's contents are
      // resolved by DialogPrayerwallNewCommentBinding.bind.
      View newCommmentPanel = ViewBindings.findChildViewById(rootView, id);
      if (newCommmentPanel == null) {
        break missingId;
      }
      // Runs in the middle of the sequence, so any exception from the nested bind propagates out
      // unchanged before prayerwallAuthor and the later ids are checked.
      DialogPrayerwallNewCommentBinding bindingNewCommmentPanel = DialogPrayerwallNewCommentBinding.bind(newCommmentPanel);

      id = R.id.prayerwallAuthor;
      TextView prayerwallAuthor = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallAuthor == null) {
        break missingId;
      }

      id = R.id.prayerwallAuthorBlock;
      LinearLayout prayerwallAuthorBlock = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallAuthorBlock == null) {
        break missingId;
      }

      id = R.id.prayerwallAuthorLetter;
      TextView prayerwallAuthorLetter = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallAuthorLetter == null) {
        break missingId;
      }

      id = R.id.prayerwallDate;
      TextView prayerwallDate = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallDate == null) {
        break missingId;
      }

      id = R.id.prayerwallPrayCount;
      TextView prayerwallPrayCount = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallPrayCount == null) {
        break missingId;
      }

      id = R.id.prayerwallRequest;
      TextView prayerwallRequest = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallRequest == null) {
        break missingId;
      }

      id = R.id.prayerwallTitle;
      TextView prayerwallTitle = ViewBindings.findChildViewById(rootView, id);
      if (prayerwallTitle == null) {
        break missingId;
      }

      id = R.id.sheet;
      CircularRevealFrameLayout sheet = ViewBindings.findChildViewById(rootView, id);
      if (sheet == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      // Looked up as a plain View because the id names an include whose contents
      // IncludeWaitSpinnerBinding.bind resolves.
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // Last step before construction; an exception from the nested bind propagates out and no
      // instance is created.
      IncludeWaitSpinnerBinding bindingWaitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // Reached only when all fourteen lookups and both nested binds succeeded; the cast here
      // fails if the layout's root is not a CoordinatorLayout.
      return new FragmentPrayerwallPostBinding((CoordinatorLayout) rootView, buttonCommitToPray,
          commentsList, content, newCommentButton, bindingNewCommmentPanel, prayerwallAuthor,
          prayerwallAuthorBlock, prayerwallAuthorLetter, prayerwallDate, prayerwallPrayCount,
          prayerwallRequest, prayerwallTitle, sheet, bindingWaitSpinnerProgressBar);
    }
    // getResourceName maps the numeric id to a package:id/entry string, for example one ending in
    // id/sheet, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
