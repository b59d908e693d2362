/*
 * Binds the sermon_player_control_ffwd_button layout, which is inflated straight into a parent
 * supplied by the caller instead of producing a standalone root. That parent becomes the binding's
 * root. bind searches it for the exo_ffwd_with_amount button and throws a NullPointerException
 * carrying the ID's name if the button is absent.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * A view binding implementation for {@code R.layout.sermon_player_control_ffwd_button}.
 */
public final class SermonPlayerControlFfwdButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button exoFfwdWithAmount;

  private SermonPlayerControlFfwdButtonBinding(@NonNull View rootView,
      @NonNull Button exoFfwdWithAmount) {
    this.rootView = rootView;
    this.exoFfwdWithAmount = exoFfwdWithAmount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SermonPlayerControlFfwdButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is rejected here before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's content to parent and returns parent, which
    // is why the result is discarded and parent itself is bound.
    inflater.inflate(R.layout.sermon_player_control_ffwd_button, parent);
    return bind(parent);
  }

  @NonNull
  public static SermonPlayerControlFfwdButtonBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.exo_ffwd_with_amount;
      Button exoFfwdWithAmount = ViewBindings.findChildViewById(rootView, id);
      if (exoFfwdWithAmount == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, since it is whatever container the caller
      // passed.
      return new SermonPlayerControlFfwdButtonBinding(rootView, exoFfwdWithAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
