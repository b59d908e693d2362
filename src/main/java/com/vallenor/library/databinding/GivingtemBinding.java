/*
 * Abstract binding for the listitem_giving row that holds final references to its five text views
 * and one guideline, with static factories to inflate that layout or bind an existing view. Each
 * factory ends in ViewDataBinding, which builds the concrete subclass and fills these fields
 * through the protected constructor; overloads without a component use DataBindingUtil's default
 * one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class GivingtemBinding extends ViewDataBinding {
  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView fund;

  @NonNull
  public final Guideline horizGuideline;

  @NonNull
  public final TextView sourceAndStatus;

  /**
   * Only stores the views; the subclass passes them by position, so this parameter order has to
   * match its argument list.
   */
  protected GivingtemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView amount, TextView currency, TextView date, TextView fund, Guideline horizGuideline,
      TextView sourceAndStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amount = amount;
    this.currency = currency;
    this.date = date;
    this.fund = fund;
    this.horizGuideline = horizGuideline;
    this.sourceAndStatus = sourceAndStatus;
  }

  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the row is added to that parent.
    return ViewDataBinding.<GivingtemBinding>inflateInternal(inflater, R.layout.listitem_giving, root, attachToRoot, component);
  }

  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the row is returned detached.
    return ViewDataBinding.<GivingtemBinding>inflateInternal(inflater, R.layout.listitem_giving, null, false, component);
  }

  public static GivingtemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GivingtemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an inflated listitem_giving layout.
    return (GivingtemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_giving);
  }
}
