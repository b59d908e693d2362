/*
 * Wraps the include_share_bar layout as a data-binding object whose one exposed view is the share
 * button. Every static entry point ends in ViewDataBinding, either inflateInternal for a fresh
 * inflation or bind for an existing view, and always keys it by R.layout.include_share_bar. The
 * overloads without a component argument supply DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Abstract so that a concrete subclass does the view lookups and passes the found button up
 * through this constructor.
 */
public abstract class IncludeShareBarBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton shareButton;

  protected IncludeShareBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton shareButton) {
    super(_bindingComponent, _root, _localFieldCount);
    // Assigned once here; the field is final, so a binding keeps the same button for its whole
    // life.
    this.shareButton = shareButton;
  }

  @NonNull
  public static IncludeShareBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeShareBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeShareBarBinding>inflateInternal(inflater, R.layout.include_share_bar, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeShareBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, so this form and the two-argument form differ only in
    // how the component is picked.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeShareBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attach false, so no parent layout params are applied and the caller
    // must add the returned root itself.
    return ViewDataBinding.<IncludeShareBarBinding>inflateInternal(inflater, R.layout.include_share_bar, null, false, component);
  }

  public static IncludeShareBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeShareBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type; ViewDataBinding.bind resolves it from the include_share_bar
    // layout id.
    return (IncludeShareBarBinding)ViewDataBinding.bind(component, view, R.layout.include_share_bar);
  }
}
