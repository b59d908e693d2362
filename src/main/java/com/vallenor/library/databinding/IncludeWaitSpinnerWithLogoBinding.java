/*
 * Binds the include_wait_spinner_with_logo layout, a RelativeLayout root holding two image views
 * and a text view. Each inflate overload inflates the layout unattached, adds it to the parent
 * when asked, and passes the root to bind. bind looks up the three children in the order blur,
 * image, text and stops at the first one absent, throwing an exception that names it. The
 * constructor is private, so every instance comes from a successful bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class IncludeWaitSpinnerWithLogoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView blur;

  @NonNull
  public final ImageView logoWaitSpinnerImage;

  @NonNull
  public final TextView logoWaitSpinnerText;

  private IncludeWaitSpinnerWithLogoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView blur, @NonNull ImageView logoWaitSpinnerImage,
      @NonNull TextView logoWaitSpinnerText) {
    this.rootView = rootView;
    this.blur = blur;
    this.logoWaitSpinnerImage = logoWaitSpinnerImage;
    this.logoWaitSpinnerText = logoWaitSpinnerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeWaitSpinnerWithLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeWaitSpinnerWithLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned root is the RelativeLayout itself, which bind
    // then searches and casts.
    View root = inflater.inflate(R.layout.include_wait_spinner_with_logo, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeWaitSpinnerWithLogoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On any failed lookup, control leaves this block with id naming the absent view and reaches
    // the throw below.
    missingId: {
      id = R.id.blur;
      ImageView blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      // Checked after blur, so a layout missing both views reports blur.
      id = R.id.logo_wait_spinner_image;
      ImageView logoWaitSpinnerImage = ViewBindings.findChildViewById(rootView, id);
      if (logoWaitSpinnerImage == null) {
        break missingId;
      }

      id = R.id.logo_wait_spinner_text;
      TextView logoWaitSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (logoWaitSpinnerText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new IncludeWaitSpinnerWithLogoBinding((RelativeLayout) rootView, blur,
          logoWaitSpinnerImage, logoWaitSpinnerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name resolved from id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
