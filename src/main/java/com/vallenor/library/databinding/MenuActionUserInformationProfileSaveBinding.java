/*
 * Wraps the menu_action_user_information_profile_save layout so callers reach its save button
 * through a field rather than a manual lookup. Both inflate overloads end in bind. bind finds the
 * button under the root and builds the binding. If the button is absent, it throws a
 * NullPointerException that names the missing ID.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * A view binding implementation for {@code R.layout.menu_action_user_information_profile_save}.
 */
public final class MenuActionUserInformationProfileSaveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton menuUserProfileSaveButton;

  private MenuActionUserInformationProfileSaveBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton menuUserProfileSaveButton) {
    this.rootView = rootView;
    this.menuUserProfileSaveButton = menuUserProfileSaveButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuActionUserInformationProfileSaveBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuActionUserInformationProfileSaveBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent's layout parameters without
    // adding the view, so attaching happens only in the next step; attachToParent true therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_action_user_information_profile_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuActionUserInformationProfileSaveBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw below, so a root lacking the button
    // never reaches the constructor.
    missingId: {
      id = R.id.menu_user_profile_save_button;
      MaterialButton menuUserProfileSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (menuUserProfileSaveButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a FrameLayout.
      return new MenuActionUserInformationProfileSaveBinding((FrameLayout) rootView,
          menuUserProfileSaveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
