/*
 * Binds the media picker layout to typed fields. inflate builds the tree from
 * R.layout.activity_media_picker, attaches it to a parent only when asked, and hands the root to
 * bind. bind finds fifteen views under the root in a fixed order: the grapple image, the bottom
 * sheet, panels, buttons, the GIPHY grid, the library RecyclerView, the search field and two
 * labels. It then stores them with the root in final fields. No binding is built unless every
 * lookup succeeds; the first missing view stops the sequence and raises an exception that names
 * its resource ID.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityMediaPickerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to CoordinatorLayout, so a root of another type
   * fails with ClassCastException instead of the missing-ID exception.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final RelativeLayout bottomSheetMediaPicker;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final MaterialButton giphyButton;

  @NonNull
  public final RelativeLayout giphyPanel;

  @NonNull
  public final GiphyGridView giphyPicker;

  @NonNull
  public final LinearLayout libraryAccessLayout;

  @NonNull
  public final MaterialButton libraryButton;

  @NonNull
  public final RelativeLayout libraryPanel;

  @NonNull
  public final RecyclerView libraryPicker;

  @NonNull
  public final MaterialButton requestLibraryAccess;

  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView title;

  /**
   * Called only from bind, after every lookup has returned non-null, so each field stays set for
   * the life of the binding.
   */
  private ActivityMediaPickerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView bottomSheetGrapple, @NonNull RelativeLayout bottomSheetMediaPicker,
      @NonNull LinearLayout buttonLayout, @NonNull MaterialButton giphyButton,
      @NonNull RelativeLayout giphyPanel, @NonNull GiphyGridView giphyPicker,
      @NonNull LinearLayout libraryAccessLayout, @NonNull MaterialButton libraryButton,
      @NonNull RelativeLayout libraryPanel, @NonNull RecyclerView libraryPicker,
      @NonNull MaterialButton requestLibraryAccess, @NonNull TextInputLayout search,
      @NonNull TextInputEditText searchInput, @NonNull TextView statusLabel,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.bottomSheetMediaPicker = bottomSheetMediaPicker;
    this.buttonLayout = buttonLayout;
    this.giphyButton = giphyButton;
    this.giphyPanel = giphyPanel;
    this.giphyPicker = giphyPicker;
    this.libraryAccessLayout = libraryAccessLayout;
    this.libraryButton = libraryButton;
    this.libraryPanel = libraryPanel;
    this.libraryPicker = libraryPicker;
    this.requestLibraryAccess = requestLibraryAccess;
    this.search = search;
    this.searchInput = searchInput;
    this.statusLabel = statusLabel;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // attached nowhere. The caller must place it, for example as an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout parameters without
    // attaching. Attaching happens on the next line, and that line needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every failed lookup breaks out of this block and falls through to the throw below. Only a
    // complete set of views reaches the return inside it.
    missingId: {
      // Lookups run in field order, and id is overwritten before each one. After a break, id names
      // the view that was missing, and views later in the list are never searched.
      id = R.id.bottomSheetGrapple;
      // findChildViewById is generic, so its result is cast at this assignment. A view with the
      // right ID but the wrong class raises ClassCastException here rather than taking the
      // missing-ID path.
      ImageView bottomSheetGrapple = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrapple == null) {
        break missingId;
      }

      // Resource IDs mix snake_case and camelCase, while the fields are always camelCase. For
      // example, R.id.bottom_sheet_media_picker fills bottomSheetMediaPicker.
      id = R.id.bottom_sheet_media_picker;
      RelativeLayout bottomSheetMediaPicker = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMediaPicker == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.giphy_button;
      MaterialButton giphyButton = ViewBindings.findChildViewById(rootView, id);
      if (giphyButton == null) {
        break missingId;
      }

      id = R.id.giphy_panel;
      RelativeLayout giphyPanel = ViewBindings.findChildViewById(rootView, id);
      if (giphyPanel == null) {
        break missingId;
      }

      id = R.id.giphy_picker;
      GiphyGridView giphyPicker = ViewBindings.findChildViewById(rootView, id);
      if (giphyPicker == null) {
        break missingId;
      }

      id = R.id.library_access_layout;
      LinearLayout libraryAccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (libraryAccessLayout == null) {
        break missingId;
      }

      id = R.id.library_button;
      MaterialButton libraryButton = ViewBindings.findChildViewById(rootView, id);
      if (libraryButton == null) {
        break missingId;
      }

      id = R.id.library_panel;
      RelativeLayout libraryPanel = ViewBindings.findChildViewById(rootView, id);
      if (libraryPanel == null) {
        break missingId;
      }

      id = R.id.library_picker;
      RecyclerView libraryPicker = ViewBindings.findChildViewById(rootView, id);
      if (libraryPicker == null) {
        break missingId;
      }

      id = R.id.request_library_access;
      MaterialButton requestLibraryAccess = ViewBindings.findChildViewById(rootView, id);
      if (requestLibraryAccess == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchInput;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.status_label;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root is cast here, so a wrong root
      // type fails only after every child was found.
      return new ActivityMediaPickerBinding((CoordinatorLayout) rootView, bottomSheetGrapple,
          bottomSheetMediaPicker, buttonLayout, giphyButton, giphyPanel, giphyPicker,
          libraryAccessLayout, libraryButton, libraryPanel, libraryPicker, requestLibraryAccess,
          search, searchInput, statusLabel, title);
    }
    // Converts the last tried integer ID into its resource name so the message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
