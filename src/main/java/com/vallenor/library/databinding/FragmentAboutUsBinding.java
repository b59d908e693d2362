/*
 * Holds typed references to the seven views of fragment_about_us under its ScrollView root: three
 * buttons, three text views and a map container. Callers either inflate the layout, which then
 * goes through bind, or call bind on an existing tree. Either way every field is filled or an
 * exception is thrown, so no field is null afterwards.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.vallenor.library.R;

public final class FragmentAboutUsBinding implements ViewBinding {
  /**
   * getRoot returns this field; it is kept private so callers reach the root only through that
   * typed getter.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton callButton;

  @NonNull
  public final TextView churchAddress;

  @NonNull
  public final TextView churchDescription;

  @NonNull
  public final TextView churchName;

  /**
   * The binding only finds this container; nothing in this class adds children to it.
   */
  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final MaterialButton servicesButton;

  @NonNull
  public final MaterialButton websiteButton;

  /**
   * Private, so the only way to get an instance is through bind, which passes in views it has
   * already checked for null.
   */
  private FragmentAboutUsBinding(@NonNull ScrollView rootView, @NonNull MaterialButton callButton, @NonNull TextView churchAddress, @NonNull TextView churchDescription, @NonNull TextView churchName, @NonNull FrameLayout mapContainer, @NonNull MaterialButton servicesButton, @NonNull MaterialButton websiteButton) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.churchAddress = churchAddress;
    this.churchDescription = churchDescription;
    this.churchName = churchName;
    this.mapContainer = mapContainer;
    this.servicesButton = servicesButton;
    this.websiteButton = websiteButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false yields a detached ScrollView with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive the root's layout params while leaving
    // attachment to the step below.
    View root = inflater.inflate(R.layout.fragment_about_us, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutUsBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups run in declaration order; the first one that returns null breaks out and
    // leaves its id for the error message.
    missingId: {
      id = R.id.callButton;
      MaterialButton callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.churchAddress;
      TextView churchAddress = ViewBindings.findChildViewById(rootView, id);
      if (churchAddress == null) {
        break missingId;
      }

      // This id uses underscores while callButton and churchAddress use camel case; the layout
      // must declare each name exactly as written.
      id = R.id.church_description;
      TextView churchDescription = ViewBindings.findChildViewById(rootView, id);
      if (churchDescription == null) {
        break missingId;
      }

      id = R.id.church_name;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.servicesButton;
      MaterialButton servicesButton = ViewBindings.findChildViewById(rootView, id);
      if (servicesButton == null) {
        break missingId;
      }

      id = R.id.websiteButton;
      MaterialButton websiteButton = ViewBindings.findChildViewById(rootView, id);
      if (websiteButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; otherwise it throws
      // ClassCastException.
      return new FragmentAboutUsBinding((ScrollView) rootView, callButton, churchAddress, churchDescription, churchName, mapContainer, servicesButton, websiteButton);
    }
    // Example: a layout with every view except websiteButton reaches this line with id equal to
    // R.id.websiteButton, so the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
