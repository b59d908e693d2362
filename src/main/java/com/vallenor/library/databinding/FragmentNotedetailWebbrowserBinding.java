/*
 * Gives typed access to the fragment_notedetail_webbrowser layout: two MaterialButtons, a
 * ConstraintLayout, a ProgressBar and a RelativeLayout field named as a web view placeholder, all
 * under a RelativeLayout root. Inflating through either overload leads to bind, which resolves the
 * five ids in a fixed order, stops at the first missing one with an exception naming it, and
 * otherwise stores the views in final fields through the private constructor. Callers then reach
 * each view through these fields without further lookups.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentNotedetailWebbrowserBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the received view to RelativeLayout, so a different root
   * type fails at that cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton emailNotesButton;

  @NonNull
  public final ConstraintLayout notesButtonGroup;

  @NonNull
  public final MaterialButton saveNotesButton;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * Declared as a RelativeLayout, so the view carrying the webViewPlaceholder id in this layout
   * must be a RelativeLayout or subclass; the result of findChildViewById is assigned to this type
   * and any other type fails there.
   */
  @NonNull
  public final RelativeLayout webViewPlaceholder;

  private FragmentNotedetailWebbrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton emailNotesButton, @NonNull ConstraintLayout notesButtonGroup,
      @NonNull MaterialButton saveNotesButton, @NonNull ProgressBar waitSpinnerProgressBar,
      @NonNull RelativeLayout webViewPlaceholder) {
    this.rootView = rootView;
    this.emailNotesButton = emailNotesButton;
    this.notesButtonGroup = notesButtonGroup;
    this.saveNotesButton = saveNotesButton;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    this.webViewPlaceholder = webViewPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotedetailWebbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither given container layout params nor attached
    // to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotedetailWebbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent while attachment is left to the addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_notedetail_webbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotedetailWebbrowserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before searching, so breaking out leaves the id of the first missing
    // view. Order is email_notes_button, notes_button_group, save_notes_button,
    // waitSpinnerProgressBar, webViewPlaceholder; if only the last is missing, the error names
    // webViewPlaceholder after the first four lookups succeed.
    missingId: {
      id = R.id.email_notes_button;
      MaterialButton emailNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (emailNotesButton == null) {
        break missingId;
      }

      id = R.id.notes_button_group;
      ConstraintLayout notesButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (notesButtonGroup == null) {
        break missingId;
      }

      id = R.id.save_notes_button;
      MaterialButton saveNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (saveNotesButton == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      id = R.id.webViewPlaceholder;
      RelativeLayout webViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (webViewPlaceholder == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views.
      return new FragmentNotedetailWebbrowserBinding((RelativeLayout) rootView, emailNotesButton,
          notesButtonGroup, saveNotesButton, waitSpinnerProgressBar, webViewPlaceholder);
    }
    // getResourceName maps the numeric id to a package:id/entry string so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
