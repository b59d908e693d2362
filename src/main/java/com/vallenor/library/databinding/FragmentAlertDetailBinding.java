/*
 * Gives typed access to the fragment_alert_detail layout: a RelativeLayout root with a ScrollView,
 * text views for date, description, header and title, a link button, and two included layouts.
 * inflate creates the layout unattached, optionally adds it to the parent, then calls bind. bind
 * finds each child in a fixed order. For the two included layouts it passes the found view to
 * IncludeBannerBinding.bind or IncludeWaitSpinnerBinding.bind, so the binding exposes nested
 * bindings instead of raw views. The first missing child, or any failure inside a nested bind,
 * stops the process.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentAlertDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding over the included banner layout; its own child views are reached through it,
   * not through fields here.
   */
  @NonNull
  public final IncludeBannerBinding bannerContainer;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final Button link;

  @NonNull
  public final TextView title;

  /**
   * A nested binding over the included wait spinner layout, built the same way as bannerContainer.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private FragmentAlertDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeBannerBinding bannerContainer, @NonNull ScrollView content,
      @NonNull TextView date, @NonNull TextView description, @NonNull TextView header,
      @NonNull Button link, @NonNull TextView title,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.content = content;
    this.date = date;
    this.description = description;
    this.header = header;
    this.link = link;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_alert_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlertDetailBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    // The order is banner_container, content, date, description, header, link, title, then
    // waitSpinnerProgressBar; when several are missing, the earliest in that list is reported.
    missingId: {
      id = R.id.banner_container;
      // Found as a plain View because its concrete type and children are handled by
      // IncludeBannerBinding.bind.
      View bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws propagates
      // before content, date and the others are checked.
      IncludeBannerBinding binding_bannerContainer = IncludeBannerBinding.bind(bannerContainer);

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.link;
      Button link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // This is the last step that can fail; once the nested bind returns, every field is non-null
      // and the binding can be built.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // The cast requires the layout's root to be a RelativeLayout; any other root throws
      // ClassCastException.
      return new FragmentAlertDetailBinding((RelativeLayout) rootView, binding_bannerContainer,
          content, date, description, header, link, title, binding_waitSpinnerProgressBar);
    }
    // Only direct lookups reach this point; failures inside the nested bind calls propagate from
    // those methods instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
