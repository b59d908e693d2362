/*
 * Abstract binding for the fragment_podcast_detail screen, holding final references to its
 * buttons, progress bars, text views, layouts and media container, plus the binding of the
 * included share bar. The static factories inflate that layout or bind an existing view through
 * ViewDataBinding, which builds the concrete subclass and fills these fields via the protected
 * constructor; the overloads without a component use DataBindingUtil's default one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vallenor.library.R;

public abstract class PodCastDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView authorName;

  @NonNull
  public final ConstraintLayout buttonPanel;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView date;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final RelativeLayout downloadButtonContainer;

  @NonNull
  public final ProgressBar downloadButtonProgressBar;

  @NonNull
  public final ImageButton imageDownloadButton;

  @NonNull
  public final FragmentContainerView mediaContainer;

  @NonNull
  public final Button notesButton;

  @NonNull
  public final Button playButton;

  @NonNull
  public final TextView selectItem;

  @NonNull
  public final TextView seriesTitle;

  /**
   * Unlike the other fields this is a child binding, not a view; the subclass forwards
   * invalidation, pending checks, the lifecycle owner and execution to it, so the share bar's
   * views are reached through it rather than directly.
   */
  @NonNull
  public final IncludeShareBarBinding shareBar;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * Stores each argument as given; the subclass passes nineteen values by position, so this
   * parameter order must match its argument list exactly, and a swap of two like-typed views such
   * as divider1 and divider2 would not be caught by the compiler.
   */
  protected PodCastDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView authorName, ConstraintLayout buttonPanel, LinearLayout content, TextView date,
      View divider1, View divider2, Button downloadButton, RelativeLayout downloadButtonContainer,
      ProgressBar downloadButtonProgressBar, ImageButton imageDownloadButton,
      FragmentContainerView mediaContainer, Button notesButton, Button playButton,
      TextView selectItem, TextView seriesTitle, IncludeShareBarBinding shareBar, TextView summary,
      TextView title, ProgressBar waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorName = authorName;
    this.buttonPanel = buttonPanel;
    this.content = content;
    this.date = date;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.downloadButton = downloadButton;
    this.downloadButtonContainer = downloadButtonContainer;
    this.downloadButtonProgressBar = downloadButtonProgressBar;
    this.imageDownloadButton = imageDownloadButton;
    this.mediaContainer = mediaContainer;
    this.notesButton = notesButton;
    this.playButton = playButton;
    this.selectItem = selectItem;
    this.seriesTitle = seriesTitle;
    this.shareBar = shareBar;
    this.summary = summary;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is true the inflated screen is added to that parent;
    // otherwise it comes back unattached.
    return ViewDataBinding.<PodCastDetailBinding>inflateInternal(inflater, R.layout.fragment_podcast_detail, root, attachToRoot, component);
  }

  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the returned root is not attached to any view.
    return ViewDataBinding.<PodCastDetailBinding>inflateInternal(inflater, R.layout.fragment_podcast_detail, null, false, component);
  }

  public static PodCastDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PodCastDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated fragment_podcast_detail layout, whose
    // included share bar is bound along with it.
    return (PodCastDetailBinding)ViewDataBinding.bind(component, view, R.layout.fragment_podcast_detail);
  }
}
