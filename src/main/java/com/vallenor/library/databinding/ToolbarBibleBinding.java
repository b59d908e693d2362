/*
 * Ties the toolbar_bible layout to its FrameLayout root, a LinearLayout bibleBookChapter, a
 * loading TextView and book and chapter TextViews. bind looks each one up by id, in field order,
 * and builds the binding only when all four are found. Otherwise the first absent id is named in a
 * NullPointerException. The inflate overloads build the tree and then bind it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ToolbarBibleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Lookups in bind search at any depth below the root, so views nested inside this group are
   * found too.
   */
  @NonNull
  public final LinearLayout bibleBookChapter;

  @NonNull
  public final TextView bibleLoading;

  @NonNull
  public final TextView book;

  @NonNull
  public final TextView chapter;

  private ToolbarBibleBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bibleBookChapter, @NonNull TextView bibleLoading, @NonNull TextView book, @NonNull TextView chapter) {
    this.rootView = rootView;
    this.bibleBookChapter = bibleBookChapter;
    this.bibleLoading = bibleLoading;
    this.book = book;
    this.chapter = chapter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBibleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. The returned view is the toolbar root, attached
    // below if asked.
    View root = inflater.inflate(R.layout.toolbar_bible, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBibleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.bibleBookChapter;
      // The LinearLayout type comes from this assignment. A view with this id of another type
      // throws ClassCastException here instead of reaching the null check.
      LinearLayout bibleBookChapter = ViewBindings.findChildViewById(rootView, id);
      if (bibleBookChapter == null) {
        break missingId;
      }

      id = R.id.bible_loading;
      TextView bibleLoading = ViewBindings.findChildViewById(rootView, id);
      if (bibleLoading == null) {
        break missingId;
      }

      id = R.id.book;
      TextView book = ViewBindings.findChildViewById(rootView, id);
      if (book == null) {
        break missingId;
      }

      id = R.id.chapter;
      TextView chapter = ViewBindings.findChildViewById(rootView, id);
      if (chapter == null) {
        break missingId;
      }

      // The root must be a FrameLayout; getRoot returns it as that type.
      return new ToolbarBibleBinding((FrameLayout) rootView, bibleBookChapter, bibleLoading, book, chapter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
