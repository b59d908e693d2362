/*
 * Gives typed access to the fragment_not_loged_in layout: a MaterialButton, two TextViews and an
 * ImageView under a NestedScrollView root. Either inflate overload inflates the layout and hands
 * the root to bind, which resolves each child by id in a fixed order and passes them to the
 * private constructor; the first id that cannot be found stops binding with an exception naming
 * it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentNotLogedInBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the received view to NestedScrollView, so the layout's root
   * must be that type or a subclass.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView noGroupImage;

  @NonNull
  public final TextView title;

  private FragmentNotLogedInBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton loginButton, @NonNull TextView message,
      @NonNull ImageView noGroupImage, @NonNull TextView title) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.message = message;
    this.noGroupImage = noGroupImage;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotLogedInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotLogedInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout params but never attached by the
    // inflater; the addView below does that, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_not_loged_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotLogedInBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run as login_button, message, no_group_image, title; because id is set before each
    // search, a break leaves the id of the first missing one for the error below.
    missingId: {
      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.no_group_image;
      ImageView noGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (noGroupImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four views were found.
      return new FragmentNotLogedInBinding((NestedScrollView) rootView, loginButton, message,
          noGroupImage, title);
    }
    // Converts the numeric id to its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
