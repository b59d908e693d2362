/*
 * Holds typed references to the nine views of the fragment_video_detail layout and creates
 * instances by inflating that layout or by binding to an existing root view. The inflate and bind
 * overloads delegate to the library with R.layout.fragment_video_detail. The variants that take no
 * component argument fill in DataBindingUtil.getDefaultComponent(). The protected constructor only
 * stores the views, in the order a subclass passes them.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

public abstract class VideoDetailBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView horizontalViewPager;

  @NonNull
  public final FragmentContainerView mediaContainer;

  @NonNull
  public final TextView selectItem;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * The subclass must pass the views in this parameter order. _localFieldCount goes to
   * ViewDataBinding as the number of observed fields.
   */
  protected VideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView content, TextView date, View divider, RecyclerView horizontalViewPager,
      FragmentContainerView mediaContainer, TextView selectItem, TextView summary, TextView title,
      ProgressBar waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.date = date;
    this.divider = divider;
    this.horizontalViewPager = horizontalViewPager;
    this.mediaContainer = mediaContainer;
    this.selectItem = selectItem;
    this.summary = summary;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  /**
   * Ends in inflateInternal with a null parent and attachToRoot false, so the returned root is not
   * attached anywhere.
   */
  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The caller picks the parent and whether to attach, and the default component is used.
   */
  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Relies on type inference for inflateInternal's generic result, so no cast is needed.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_video_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as passing a null root and false to the four-argument overload.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_video_detail, null, false, component);
  }

  /**
   * The view given must be the root of a fragment_video_detail hierarchy.
   */
  public static VideoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Qualified explicitly as ViewDataBinding.bind, so the call reaches the library's
    // three-argument method rather than one of these overloads.
    return (VideoDetailBinding)ViewDataBinding.bind(component, view, R.layout.fragment_video_detail);
  }
}
