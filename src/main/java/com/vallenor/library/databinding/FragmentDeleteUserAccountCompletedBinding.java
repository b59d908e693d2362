/*
 * Binds the delete user account completed layout, whose root is a RelativeLayout. It keeps final
 * fields for the close and home buttons, the detail and title text views and a ConstraintLayout
 * panel. bind finds the five children in a fixed order and throws on the first absent one, naming
 * its resource.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentDeleteUserAccountCompletedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView detail;

  @NonNull
  public final Button homeButton;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final TextView title;

  private FragmentDeleteUserAccountCompletedBinding(@NonNull RelativeLayout rootView,
      @NonNull Button closeButton, @NonNull TextView detail, @NonNull Button homeButton,
      @NonNull ConstraintLayout panel, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.detail = detail;
    this.homeButton = homeButton;
    this.panel = panel;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteUserAccountCompletedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteUserAccountCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that its root is returned. A true attachToParent needs
    // a non-null parent, and the root is added before bind runs.
    View root = inflater.inflate(R.layout.fragment_delete_user_account_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteUserAccountCompletedBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the exception below names the missing one.
    int id;
    // For example, if detail is the first absent view, close_button has already been found and the
    // break leaves id at R.id.detail, so the message names detail.
    missingId: {
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.home_button;
      Button homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.panel;
      ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only here, after every child is found. A root of the wrong type therefore
      // raises ClassCastException only once every lookup has passed.
      return new FragmentDeleteUserAccountCompletedBinding((RelativeLayout) rootView, closeButton,
          detail, homeButton, panel, title);
    }
    // Reached only by a break; getResourceName gives the readable name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
