/*
 * Gives typed access to fragment_bible under a FrameLayout root: an index panel, a text view, a
 * scroll view, next and previous buttons, tabs, a ViewPager2 and an included wait spinner. The
 * spinner is held not as a plain view but as its own binding, built by passing the found view to
 * IncludeWaitSpinnerBinding.bind. inflate always ends in bind, so a layout missing any of the
 * eight ids fails when the binding is created rather than on first use.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import com.vallenor.library.R;

public final class FragmentBibleBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bibleIndex;

  @NonNull
  public final TextView content;

  @NonNull
  public final FloatingActionButton next;

  @NonNull
  public final FloatingActionButton prev;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * A nested binding for the included spinner layout rather than a View; its inner views are
   * reached through it.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  /**
   * Private, so only bind creates instances, and only after all eight lookups have succeeded.
   */
  private FragmentBibleBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bibleIndex, @NonNull TextView content, @NonNull FloatingActionButton next, @NonNull FloatingActionButton prev, @NonNull ScrollView scroll, @NonNull TabLayout tabs, @NonNull ViewPager2 viewpager, @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bibleIndex = bibleIndex;
    this.content = content;
    this.next = next;
    this.prev = prev;
    this.scroll = scroll;
    this.tabs = tabs;
    this.viewpager = viewpager;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBibleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if present, only informs the root's layout params; attaching happens below.
    View root = inflater.inflate(R.layout.fragment_bible, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBibleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow field order; at each null the block is left with id pointing at the missing
    // view.
    missingId: {
      id = R.id.bible_index;
      LinearLayout bibleIndex = ViewBindings.findChildViewById(rootView, id);
      if (bibleIndex == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.next;
      FloatingActionButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.prev;
      FloatingActionButton prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      // Looked up as a plain View because it is the root of an included layout; its typed holder
      // is built after the null check.
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // Runs only after the include root was found, so a missing include is reported with id
      // waitSpinnerProgressBar rather than inside the nested bind.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new FragmentBibleBinding((FrameLayout) rootView, bibleIndex, content, next, prev, scroll, tabs, viewpager, binding_waitSpinnerProgressBar);
    }
    // Example: if every view except prev is present, id holds R.id.prev here and the message names
    // it; scroll, tabs, viewpager and the spinner are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
