/*
 * Defines the typed binding for the bank-account list item. It holds four view fields, filled
 * through the protected constructor, and static factories that inflate the layout or attach to an
 * existing view. The factories cast the object that ViewDataBinding returns for
 * listitem_giving_bank_account. For this layout, GivingBankAccountBindingImpl supplies the
 * concrete behaviour.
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

public abstract class GivingBankAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView baAccountNumber;

  @NonNull
  public final TextView baBankName;

  @NonNull
  public final TextView baRoutingNumber;

  @NonNull
  public final ConstraintLayout cardContent;

  /**
   * _localFieldCount is the number of observable fields the binding tracks. It is passed straight
   * to ViewDataBinding.
   */
  protected GivingBankAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView baAccountNumber, TextView baBankName, TextView baRoutingNumber,
      ConstraintLayout cardContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baAccountNumber = baAccountNumber;
    this.baBankName = baBankName;
    this.baRoutingNumber = baRoutingNumber;
    this.cardContent = cardContent;
  }

  @NonNull
  public static GivingBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, so only callers that need another component
    // call the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. The cast holds because the
    // layout id is fixed to this item's layout.
    return (GivingBankAccountBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_bank_account, root, attachToRoot,
        component);
  }

  @NonNull
  public static GivingBankAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GivingBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form with no parent and no attachment, so the root's XML layout
    // parameters are not resolved against a parent.
    return (GivingBankAccountBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_bank_account, null, false,
        component);
  }

  public static GivingBankAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GivingBankAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails if view was not inflated from listitem_giving_bank_account, because the mapping is
    // looked up by this layout id.
    return (GivingBankAccountBinding) ViewDataBinding.bind(component, view, R.layout.listitem_giving_bank_account);
  }
}
