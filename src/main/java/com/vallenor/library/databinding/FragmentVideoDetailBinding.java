/*
 * Wraps the fragment_video_detail layout in typed fields: a FrameLayout root with three
 * TextSwitchers, a RecyclerView and a FragmentContainerView. Both inflate overloads end in bind,
 * and bind also accepts a view inflated elsewhere. bind looks each child up once, so callers read
 * the fields instead of searching the view tree.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentVideoDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextSwitcher date;

  @NonNull
  public final RecyclerView horizontalViewPager;

  @NonNull
  public final FragmentContainerView mediaContainer;

  @NonNull
  public final TextSwitcher summary;

  @NonNull
  public final TextSwitcher title;

  private FragmentVideoDetailBinding(@NonNull FrameLayout rootView, @NonNull TextSwitcher date, @NonNull RecyclerView horizontalViewPager, @NonNull FragmentContainerView mediaContainer, @NonNull TextSwitcher summary, @NonNull TextSwitcher title) {
    this.rootView = rootView;
    this.date = date;
    this.horizontalViewPager = horizontalViewPager;
    this.mediaContainer = mediaContainer;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot still lets the parent supply layout parameters. The call then
    // returns the layout's own root rather than the parent, which is what bind must receive, and
    // attaching happens below instead.
    View root = inflater.inflate(R.layout.fragment_video_detail, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this fixed order and stop at the first view that is not found, leaving its ID
    // in id for the message below. If both summary and title are missing, only summary is
    // reported.
    missingId: {
      id = R.id.date;
      TextSwitcher date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.horizontal_view_pager;
      RecyclerView horizontalViewPager = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewPager == null) {
        break missingId;
      }

      id = R.id.mediaContainer;
      FragmentContainerView mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.summary;
      TextSwitcher summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextSwitcher title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five views were found; a root that is not a FrameLayout fails this
      // cast with ClassCastException.
      return new FragmentVideoDetailBinding((FrameLayout) rootView, date, horizontalViewPager, mediaContainer, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
