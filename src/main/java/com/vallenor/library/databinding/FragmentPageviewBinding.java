/*
 * Binds the fragment_pageview layout, whose RelativeLayout root holds a SwipeRefreshLayout, a
 * ProgressBar, a FrameLayout placeholder and an included banner layout. The banner is exposed as
 * an IncludeBannerBinding rather than a plain view: bind finds the include's view by id and passes
 * it to IncludeBannerBinding.bind to resolve the views inside it. Both inflate overloads end in
 * bind, the only path to an instance.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentPageviewBinding implements ViewBinding {
  /**
   * Root of the bound tree, cast from the view given to bind, so the layout's root must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the included banner, so views inside the banner are reached through its
   * fields rather than through this class.
   */
  @NonNull
  public final IncludeBannerBinding bannerContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  @NonNull
  public final FrameLayout webViewPlaceholder;

  private FragmentPageviewBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeBannerBinding bannerContainer, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ProgressBar waitSpinnerProgressBar, @NonNull FrameLayout webViewPlaceholder) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.swipeRefresh = swipeRefresh;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    this.webViewPlaceholder = webViewPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only for layout params; the addView below attaches the root and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pageview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break leaves the id of the first missing view for the
    // exception below.
    missingId: {
      id = R.id.banner_container;
      // Fetched as a plain View because only its presence is checked here; resolving the banner's
      // contents is left to IncludeBannerBinding.bind.
      View bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from the nested bind leaves this
      // method unchanged and before swipe_refresh, the spinner or the placeholder are checked.
      IncludeBannerBinding bindingBannerContainer = IncludeBannerBinding.bind(bannerContainer);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      id = R.id.webViewPlaceholder;
      FrameLayout webViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (webViewPlaceholder == null) {
        break missingId;
      }

      // Reached only after the banner binding was built and all three remaining views were found.
      return new FragmentPageviewBinding((RelativeLayout) rootView, bindingBannerContainer,
          swipeRefresh, waitSpinnerProgressBar, webViewPlaceholder);
    }
    // Turns the numeric id into its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
