/*
 * Holds the views of a listitem_giving_history row: a LinearLayout root with five TextViews for
 * amount, currency, date, fund and source-and-status. bind resolves each by id in that order and
 * stops at the first one that is absent, throwing a NullPointerException with its resource name.
 * Only a complete set reaches the private constructor. The inflate overloads build the tree first
 * and then call bind.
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

public final class ListitemGivingHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView fund;

  @NonNull
  public final TextView sourceAndStatus;

  /**
   * All five child parameters share the type TextView, so a swapped argument compiles silently.
   * The order must match the field order, as the call in bind does.
   */
  private ListitemGivingHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView amount,
      @NonNull TextView currency, @NonNull TextView date, @NonNull TextView fund,
      @NonNull TextView sourceAndStatus) {
    this.rootView = rootView;
    this.amount = amount;
    this.currency = currency;
    this.date = date;
    this.fund = fund;
    this.sourceAndStatus = sourceAndStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGivingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGivingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params here; attaching happens just below.
    View root = inflater.inflate(R.layout.listitem_giving_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGivingHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.currency;
      TextView currency = ViewBindings.findChildViewById(rootView, id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.fund;
      TextView fund = ViewBindings.findChildViewById(rootView, id);
      if (fund == null) {
        break missingId;
      }

      id = R.id.source_and_status;
      TextView sourceAndStatus = ViewBindings.findChildViewById(rootView, id);
      if (sourceAndStatus == null) {
        break missingId;
      }

      return new ListitemGivingHistoryBinding((LinearLayout) rootView, amount, currency, date, fund,
          sourceAndStatus);
    }
    // getResourceName turns the integer id into its full resource name, so a missing
    // source_and_status yields a message ending in id/source_and_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
