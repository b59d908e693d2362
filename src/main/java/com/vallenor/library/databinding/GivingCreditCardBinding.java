/*
 * Defines the typed binding for the credit-card list item. It holds five view fields, filled
 * through the protected constructor, and static factories that inflate listitem_giving_credit_card
 * or attach to an already inflated view. Each factory casts the object returned by ViewDataBinding
 * for that layout. GivingCreditCardBindingImpl is the concrete class for it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class GivingCreditCardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final ImageView ccCompany;

  @NonNull
  public final TextView ccExpDate;

  @NonNull
  public final TextView ccHolder;

  @NonNull
  public final TextView ccNumber;

  /**
   * The view parameters are in alphabetical order, which is not the order of the slots in the
   * Impl's id table. The Impl maps them one by one.
   */
  protected GivingCreditCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardContent, ImageView ccCompany, TextView ccExpDate, TextView ccHolder,
      TextView ccNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.ccCompany = ccCompany;
    this.ccExpDate = ccExpDate;
    this.ccHolder = ccHolder;
    this.ccNumber = ccNumber;
  }

  @NonNull
  public static GivingCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent. Only callers that need another component
    // use the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal both inflates and binds. The cast is valid because the layout id is fixed to
    // the credit-card item.
    return (GivingCreditCardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_credit_card, root, attachToRoot,
        component);
  }

  @NonNull
  public static GivingCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the XML layout parameters on the root are not resolved against a
    // container.
    return (GivingCreditCardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_credit_card, null, false, component);
  }

  public static GivingCreditCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GivingCreditCardBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by this layout id, so a view from another layout does not yield a
    // GivingCreditCardBinding.
    return (GivingCreditCardBinding) ViewDataBinding.bind(component, view, R.layout.listitem_giving_credit_card);
  }
}
