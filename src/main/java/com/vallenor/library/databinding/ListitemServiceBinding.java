/*
 * Carries a listitem_service row: a LinearLayout root with three TextViews for a service's day,
 * start and title. inflate creates the tree and passes it to bind. bind finds service_day,
 * service_start and service_title in that order. The first id not found is reported by resource
 * name in a NullPointerException, so an instance always has all three views.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ListitemServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView serviceDay;

  @NonNull
  public final TextView serviceStart;

  @NonNull
  public final TextView serviceTitle;

  /**
   * All three children are TextView, so the arguments must keep the order day, start, title; a
   * swap compiles but fills the wrong field.
   */
  private ListitemServiceBinding(@NonNull LinearLayout rootView, @NonNull TextView serviceDay, @NonNull TextView serviceStart, @NonNull TextView serviceTitle) {
    this.rootView = rootView;
    this.serviceDay = serviceDay;
    this.serviceStart = serviceStart;
    this.serviceTitle = serviceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is left detached and gets no container layout params; the
    // caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemServiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.service_day;
      TextView serviceDay = ViewBindings.findChildViewById(rootView, id);
      if (serviceDay == null) {
        break missingId;
      }

      id = R.id.service_start;
      TextView serviceStart = ViewBindings.findChildViewById(rootView, id);
      if (serviceStart == null) {
        break missingId;
      }

      id = R.id.service_title;
      TextView serviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (serviceTitle == null) {
        break missingId;
      }

      return new ListitemServiceBinding((LinearLayout) rootView, serviceDay, serviceStart, serviceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
