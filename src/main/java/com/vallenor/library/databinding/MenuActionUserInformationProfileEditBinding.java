/*
 * Binds a menu action layout made of a FrameLayout root and a single MaterialButton, exposing the
 * button as a typed field. Both inflate overloads end in bind, which looks the button up by id and
 * throws a NullPointerException naming that id if it is absent.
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

public final class MenuActionUserInformationProfileEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Only the private constructor assigns this, and only after bind has found the view, so it is
   * never null.
   */
  @NonNull
  public final MaterialButton menuUserProfileEditButton;

  private MenuActionUserInformationProfileEditBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton menuUserProfileEditButton) {
    this.rootView = rootView;
    this.menuUserProfileEditButton = menuUserProfileEditButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuActionUserInformationProfileEditBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; addView runs afterwards when asked, so attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static MenuActionUserInformationProfileEditBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_action_user_information_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuActionUserInformationProfileEditBinding bind(@NonNull View rootView) {
    // Records the id being looked up so the error path can report it.
    int id;
    missingId: {
      id = R.id.menu_user_profile_edit_button;
      MaterialButton menuUserProfileEditButton = ViewBindings.findChildViewById(rootView, id);
      if (menuUserProfileEditButton == null) {
        break missingId;
      }

      // Cast after the lookup, so a missing button is reported before a root that is not a
      // FrameLayout raises ClassCastException.
      return new MenuActionUserInformationProfileEditBinding((FrameLayout) rootView,
          menuUserProfileEditButton);
    }
    // Example: if menu_user_profile_edit_button is absent, id still holds that id here, and the
    // message ends with a name such as <package>:id/menu_user_profile_edit_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
