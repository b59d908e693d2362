/*
 * Binds a menu action layout made of a FrameLayout root and one MaterialButton found by id, giving
 * callers the button as a typed field. The inflate overloads build the tree and pass its root to
 * bind. bind throws a NullPointerException naming the id if the button is absent.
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

public final class MenuActionLeftDrawerLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set only through the private constructor, after bind has found it, so it is never null.
   */
  @NonNull
  public final MaterialButton menuLeftDrawerLoginButton;

  private MenuActionLeftDrawerLoginBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton menuLeftDrawerLoginButton) {
    this.rootView = rootView;
    this.menuLeftDrawerLoginButton = menuLeftDrawerLoginButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuActionLeftDrawerLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; addView does it afterwards, so attachToParent true needs a non-null
   * parent.
   */
  @NonNull
  public static MenuActionLeftDrawerLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_action_left_drawer_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuActionLeftDrawerLoginBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so the error path can name it.
    int id;
    missingId: {
      id = R.id.menu_left_drawer_login_button;
      MaterialButton menuLeftDrawerLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (menuLeftDrawerLoginButton == null) {
        break missingId;
      }

      // The root cast happens only after the button is found, so a missing button is reported
      // before a non-FrameLayout root fails with ClassCastException.
      return new MenuActionLeftDrawerLoginBinding((FrameLayout) rootView,
          menuLeftDrawerLoginButton);
    }
    // Example: when the layout lacks the button, id is R.id.menu_left_drawer_login_button, and
    // getResourceName turns it into a name such as <package>:id/menu_left_drawer_login_button for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
