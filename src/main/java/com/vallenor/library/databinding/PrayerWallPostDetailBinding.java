/*
 * Holds typed references to the views of the fragment_prayerwall_post layout and creates instances
 * either by inflating that layout or by binding to a view that already holds it. Every inflate and
 * bind overload ends in a library call with R.layout.fragment_prayerwall_post. That means the
 * library decides, from the layout id, which concrete subclass comes back. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(). The protected constructor only
 * stores the fourteen views it is given, so a subclass must look them up before calling it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class PrayerWallPostDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCommitToPray;

  @NonNull
  public final LinearLayout commentsList;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FloatingActionButton newCommentButton;

  @NonNull
  public final TextView prayerwallAuthor;

  @NonNull
  public final LinearLayout prayerwallAuthorBlock;

  @NonNull
  public final TextView prayerwallAuthorLetter;

  @NonNull
  public final TextView prayerwallDate;

  @NonNull
  public final TextView prayerwallPrayCount;

  @NonNull
  public final TextView prayerwallRequest;

  @NonNull
  public final TextView prayerwallTitle;

  @NonNull
  public final TextView selectItem;

  @NonNull
  public final CircularRevealFrameLayout sheet;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * The view parameters are stored in the order they arrive, so a subclass must pass them in
   * exactly this order. _localFieldCount is forwarded to ViewDataBinding as the number of observed
   * fields.
   */
  protected PrayerWallPostDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonCommitToPray, LinearLayout commentsList, LinearLayout content,
      FloatingActionButton newCommentButton, TextView prayerwallAuthor,
      LinearLayout prayerwallAuthorBlock, TextView prayerwallAuthorLetter, TextView prayerwallDate,
      TextView prayerwallPrayCount, TextView prayerwallRequest, TextView prayerwallTitle,
      TextView selectItem, CircularRevealFrameLayout sheet, ProgressBar waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCommitToPray = buttonCommitToPray;
    this.commentsList = commentsList;
    this.content = content;
    this.newCommentButton = newCommentButton;
    this.prayerwallAuthor = prayerwallAuthor;
    this.prayerwallAuthorBlock = prayerwallAuthorBlock;
    this.prayerwallAuthorLetter = prayerwallAuthorLetter;
    this.prayerwallDate = prayerwallDate;
    this.prayerwallPrayCount = prayerwallPrayCount;
    this.prayerwallRequest = prayerwallRequest;
    this.prayerwallTitle = prayerwallTitle;
    this.selectItem = selectItem;
    this.sheet = sheet;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  /**
   * Goes through the component overload, which inflates with a null parent and attachToRoot false,
   * so the new root view is left detached.
   */
  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller choose a parent and whether the inflated root is attached to it, while still
   * using the default component.
   */
  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Names the type argument explicitly, so the generic library call returns this binding type
    // without a cast.
    return ViewDataBinding.<PrayerWallPostDetailBinding>inflateInternal(inflater, R.layout.fragment_prayerwall_post, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the result is the same as calling the three-argument overload with
    // no parent.
    return ViewDataBinding.<PrayerWallPostDetailBinding>inflateInternal(inflater, R.layout.fragment_prayerwall_post, null, false, component);
  }

  /**
   * Expects the root view of a fragment_prayerwall_post hierarchy and uses the default component.
   */
  public static PrayerWallPostDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrayerWallPostDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The unqualified bind resolves to the inherited static bind(Object, View, int), because its
    // argument order (component, view, layout) matches neither overload declared here.
    return (PrayerWallPostDetailBinding)bind(component, view, R.layout.fragment_prayerwall_post);
  }
}
