/*
 * Abstract binding for the listitem_favorite row that holds final references to its seven views
 * and offers static factories to inflate that layout or bind an already inflated view. All
 * factories end in ViewDataBinding, which builds the concrete subclass and fills the fields
 * through the protected constructor; the overloads without a component argument pass
 * DataBindingUtil's default component.
 */
package com.vallenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.R;

public abstract class FavoriteBinding extends ViewDataBinding {
  @NonNull
  public final TextView badget;

  @NonNull
  public final TextView churchAddress;

  @NonNull
  public final ImageView churchLogo;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView home;

  /**
   * Only stores what it is given; the subclass passes the views by position, so the parameter
   * order here must match its argument order.
   */
  protected FavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView badget, TextView churchAddress, ImageView churchLogo, TextView churchName,
      ImageView delete, View divider, TextView home) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badget = badget;
    this.churchAddress = churchAddress;
    this.churchLogo = churchLogo;
    this.churchName = churchName;
    this.delete = delete;
    this.divider = divider;
    this.home = home;
  }

  @NonNull
  public static FavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the inflated row is added to that parent.
    return ViewDataBinding.<FavoriteBinding>inflateInternal(inflater, R.layout.listitem_favorite, root, attachToRoot, component);
  }

  @NonNull
  public static FavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with no parent, so the row comes back detached.
    return ViewDataBinding.<FavoriteBinding>inflateInternal(inflater, R.layout.listitem_favorite, null, false, component);
  }

  public static FavoriteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FavoriteBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated listitem_favorite layout.
    return (FavoriteBinding)ViewDataBinding.bind(component, view, R.layout.listitem_favorite);
  }
}
