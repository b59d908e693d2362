/*
 * Defines the typed binding for the "new payment method" list item. It exposes the card container
 * and a holder text view, and has static factories that inflate listitem_giving_new_payment_method
 * or attach to an existing view. Each factory casts what ViewDataBinding returns for that layout.
 * GivingNewPaymentMethodBindingImpl is the concrete class.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class GivingNewPaymentMethodBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final TextView holder;

  /**
   * Only two views are bound, so this constructor takes just the container and the text view after
   * the base arguments.
   */
  protected GivingNewPaymentMethodBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardContent, TextView holder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.holder = holder;
  }

  @NonNull
  public static GivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent, so most callers never pick a component
    // themselves.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on inflateInternal returning the binding registered for this exact layout
    // id.
    return (GivingNewPaymentMethodBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_new_payment_method, root, attachToRoot,
        component);
  }

  @NonNull
  public static GivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment. The caller adds the returned root to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (GivingNewPaymentMethodBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_new_payment_method, null, false,
        component);
  }

  public static GivingNewPaymentMethodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GivingNewPaymentMethodBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding by this layout id, so the view must come from
    // listitem_giving_new_payment_method.
    return (GivingNewPaymentMethodBinding) ViewDataBinding.bind(component, view, R.layout.listitem_giving_new_payment_method);
  }
}
