/*
 * Gives typed access to the avatar, member container and online indicator of chats_member_item,
 * plus one bindable Boolean. Each static inflate or bind entry point resolves the layout through
 * ViewDataBinding, using either the default binding component or one the caller supplies. Because
 * the class is abstract, the concrete instance returned by those entry points provides
 * setIsSmallSize.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ChatsMemberItemBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final RelativeLayout member;

  @NonNull
  public final ImageView online;

  /**
   * Holds the isSmallSize variable as a Boolean object, so it can be null as well as true or
   * false.
   */
  @Bindable
  protected Boolean mIsSmallSize;

  /**
   * Passes the component, root view and local field count up to ViewDataBinding, then keeps the
   * three views found in the layout.
   */
  protected ChatsMemberItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatar, RelativeLayout member, ImageView online) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.member = member;
    this.online = online;
  }

  /**
   * Abstract: the concrete binding returned by inflate or bind supplies the implementation.
   */
  public abstract void setIsSmallSize(@Nullable Boolean isSmallSize);

  @Nullable
  public Boolean getIsSmallSize() {
    return mIsSmallSize;
  }

  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, the same one the non-deprecated bind overload
    // uses.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates chats_member_item into root, attaching only when attachToRoot is
    // true, and the explicit type argument types the result.
    return ViewDataBinding.<ChatsMemberItemBinding>inflateInternal(inflater, R.layout.chats_member_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false mean the view comes back detached, with no layout params taken from a
    // parent.
    return ViewDataBinding.<ChatsMemberItemBinding>inflateInternal(inflater, R.layout.chats_member_item, null, false, component);
  }

  public static ChatsMemberItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatsMemberItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from chats_member_item, because ViewDataBinding.bind
    // picks the binding by that layout id.
    return (ChatsMemberItemBinding)ViewDataBinding.bind(component, view, R.layout.chats_member_item);
  }
}
