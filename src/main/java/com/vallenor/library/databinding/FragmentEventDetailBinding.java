/*
 * Turns the fragment_event_detail layout into an object holding its FrameLayout root and eight
 * child views: title, date, direction and eventDescription text views, an icon ImageView, a
 * FrameLayout named eventMapBorder, and the register and add-to-calendar buttons. Creation goes
 * through inflate, which inflates detached and optionally attaches, and then through bind, which
 * finds every child by ID and either returns a fully populated, immutable binding or throws a
 * NullPointerException naming a missing view. The fields are final and public, so callers read
 * views straight off the binding without further lookups.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import com.vallenor.library.R;

public final class FragmentEventDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton addToCalendarButton;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView direction;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final FrameLayout eventMapBorder;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final TextView title;

  private FragmentEventDetailBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton addToCalendarButton, @NonNull TextView date, @NonNull TextView direction, @NonNull TextView eventDescription, @NonNull FrameLayout eventMapBorder, @NonNull ImageView icon, @NonNull MaterialButton registerButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.addToCalendarButton = addToCalendarButton;
    this.date = date;
    this.direction = direction;
    this.eventDescription = eventDescription;
    this.eventMapBorder = eventMapBorder;
    this.icon = icon;
    this.registerButton = registerButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_event_detail, parent, false);
    // The layout is inflated detached and added here only on request; calling with attachToParent
    // true and a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block is a single failure exit: any lookup that returns null breaks out to the
    // code after it, where id still holds that view's resource ID.
    missingId: {
      id = R.id.add_to_calendar_button;
      MaterialButton addToCalendarButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarButton == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.direction;
      TextView direction = ViewBindings.findChildViewById(rootView, id);
      if (direction == null) {
        break missingId;
      }

      id = R.id.event_description;
      TextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      // This ID is written in camelCase, unlike the snake_case IDs around it, so the field name
      // matches the ID exactly.
      id = R.id.eventMapBorder;
      FrameLayout eventMapBorder = ViewBindings.findChildViewById(rootView, id);
      if (eventMapBorder == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.register_button;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentEventDetailBinding((FrameLayout) rootView, addToCalendarButton, date, direction, eventDescription, eventMapBorder, icon, registerButton, title);
    }
    // getResourceName gives the full package:type/entry name, so a missing date view, for example,
    // yields a message ending in id/date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
