/*
 * Wraps a layout whose root is itself a RecyclerView, giving typed access to that list. Both
 * inflate overloads end in bind, which casts the root and stores the same object twice: privately
 * as the root and publicly as horizontalViewPager.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class GriditemHorizontalCardsListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView horizontalViewPager;

  private GriditemHorizontalCardsListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView horizontalViewPager) {
    this.rootView = rootView;
    this.horizontalViewPager = horizontalViewPager;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemHorizontalCardsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemHorizontalCardsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here, because inflation never attaches;
    // attaching happens in the next step, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.griditem_horizontal_cards_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemHorizontalCardsListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView fails here with ClassCastException.
    RecyclerView horizontalViewPager = (RecyclerView) rootView;

    return new GriditemHorizontalCardsListBinding((RecyclerView) rootView, horizontalViewPager);
  }
}
