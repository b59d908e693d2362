/*
 * Binds the sermon_player_control_rewind_button layout by inflating its content directly into a
 * caller-supplied parent. The binding then treats that parent as its root. bind looks up
 * exo_rew_with_amount beneath the parent and throws a NullPointerException naming that ID when it
 * cannot be found.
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
 * A view binding implementation for {@code R.layout.sermon_player_control_rewind_button}.
 */
public final class SermonPlayerControlRewindButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button exoRewWithAmount;

  private SermonPlayerControlRewindButtonBinding(@NonNull View rootView,
      @NonNull Button exoRewWithAmount) {
    this.rootView = rootView;
    this.exoRewWithAmount = exoRewWithAmount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SermonPlayerControlRewindButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null argument, so the check rejects it before the
    // inflater touches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this inflate overload adds the layout's content to parent and
    // returns parent, so parent is what bind receives.
    inflater.inflate(R.layout.sermon_player_control_rewind_button, parent);
    return bind(parent);
  }

  @NonNull
  public static SermonPlayerControlRewindButtonBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.exo_rew_with_amount;
      Button exoRewWithAmount = ViewBindings.findChildViewById(rootView, id);
      if (exoRewWithAmount == null) {
        break missingId;
      }

      // No cast is applied, because the root may be any container type the caller inflated into.
      return new SermonPlayerControlRewindButtonBinding(rootView, exoRewWithAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
