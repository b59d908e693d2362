/*
 * Binds the main church screen. Its activity_church_drawer_menu layout holds a drawer with its
 * toolbar and content frame, a main content frame, a bottom navigation menu, splash and overlay
 * images, wait spinners and an included authentication bottom sheet. inflate builds the tree, and
 * bind looks up fourteen children by ID in a fixed order, wrapping the two included layouts in
 * nested bindings and reusing the root for churchActivityDrawerMenuRoot. The first lookup that
 * returns null ends the search and the method throws with that ID's resource name, so a layout
 * edit that drops or renames any of these IDs fails here when bound.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityChurchDrawerMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding over the included bottom sheet, so its children are reached through this
   * field rather than through IDs on this class.
   */
  @NonNull
  public final BottomSheetAuthenticationBinding bottomSheetAuthentication;

  @NonNull
  public final ImageView churchActivityBlur;

  /**
   * Refers to the same view as rootView.
   */
  @NonNull
  public final CoordinatorLayout churchActivityDrawerMenuRoot;

  @NonNull
  public final ImageView churchActivitySmokeScreen;

  /**
   * The included layout with a logo, held as a nested binding, unlike the waitSpinner and
   * waitSpinnerProgressBar fields, which are plain views.
   */
  @NonNull
  public final IncludeWaitSpinnerWithLogoBinding churchActivityWaitSpinnerLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout leftDrawer;

  @NonNull
  public final FragmentContainerView leftDrawerContentFrame;

  @NonNull
  public final MaterialToolbar leftDrawerToolbar;

  @NonNull
  public final FragmentContainerView mainContentFrame;

  @NonNull
  public final BottomNavigationView menu;

  @NonNull
  public final ImageView splashBg;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final RelativeLayout waitSpinner;

  /**
   * A plain ProgressBar here, whereas other screens in this package hold a field of the same name
   * as an included spinner binding.
   */
  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  private ActivityChurchDrawerMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetAuthenticationBinding bottomSheetAuthentication,
      @NonNull ImageView churchActivityBlur,
      @NonNull CoordinatorLayout churchActivityDrawerMenuRoot,
      @NonNull ImageView churchActivitySmokeScreen,
      @NonNull IncludeWaitSpinnerWithLogoBinding churchActivityWaitSpinnerLayout,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout leftDrawer,
      @NonNull FragmentContainerView leftDrawerContentFrame,
      @NonNull MaterialToolbar leftDrawerToolbar, @NonNull FragmentContainerView mainContentFrame,
      @NonNull BottomNavigationView menu, @NonNull ImageView splashBg,
      @NonNull ImageView splashLogo, @NonNull RelativeLayout waitSpinner,
      @NonNull ProgressBar waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bottomSheetAuthentication = bottomSheetAuthentication;
    this.churchActivityBlur = churchActivityBlur;
    this.churchActivityDrawerMenuRoot = churchActivityDrawerMenuRoot;
    this.churchActivitySmokeScreen = churchActivitySmokeScreen;
    this.churchActivityWaitSpinnerLayout = churchActivityWaitSpinnerLayout;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.leftDrawerContentFrame = leftDrawerContentFrame;
    this.leftDrawerToolbar = leftDrawerToolbar;
    this.mainContentFrame = mainContentFrame;
    this.menu = menu;
    this.splashBg = splashBg;
    this.splashLogo = splashLogo;
    this.waitSpinner = waitSpinner;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is done below and then
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_church_drawer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The include is found by its ID, and its own views are then bound by
      // BottomSheetAuthenticationBinding.bind, which can throw for a view missing inside the
      // sheet.
      id = R.id.bottom_sheet_authentication;
      View bottomSheetAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAuthentication == null) {
        break missingId;
      }
      BottomSheetAuthenticationBinding binding_bottomSheetAuthentication = BottomSheetAuthenticationBinding.bind(bottomSheetAuthentication);

      id = R.id.church_activity_blur;
      ImageView churchActivityBlur = ViewBindings.findChildViewById(rootView, id);
      if (churchActivityBlur == null) {
        break missingId;
      }

      // Taken from rootView by cast with no lookup, because findChildViewById searches only
      // descendants and would not find the root's own ID; id is left unchanged.
      CoordinatorLayout churchActivityDrawerMenuRoot = (CoordinatorLayout) rootView;

      id = R.id.church_activity_smoke_screen;
      ImageView churchActivitySmokeScreen = ViewBindings.findChildViewById(rootView, id);
      if (churchActivitySmokeScreen == null) {
        break missingId;
      }

      id = R.id.churchActivityWaitSpinnerLayout;
      View churchActivityWaitSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (churchActivityWaitSpinnerLayout == null) {
        break missingId;
      }
      IncludeWaitSpinnerWithLogoBinding binding_churchActivityWaitSpinnerLayout = IncludeWaitSpinnerWithLogoBinding.bind(churchActivityWaitSpinnerLayout);

      // Reordering these blocks only changes which ID is reported when several are missing; with
      // all of them present, the result is the same.
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.left_drawer;
      LinearLayout leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.left_drawer_content_frame;
      FragmentContainerView leftDrawerContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerContentFrame == null) {
        break missingId;
      }

      id = R.id.left_drawer_toolbar;
      MaterialToolbar leftDrawerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerToolbar == null) {
        break missingId;
      }

      id = R.id.main_content_frame;
      FragmentContainerView mainContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainContentFrame == null) {
        break missingId;
      }

      id = R.id.menu;
      // menu is matched as a BottomNavigationView; a view with this ID of another type fails with
      // ClassCastException instead of the missing-view error.
      BottomNavigationView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.splash_bg;
      ImageView splashBg = ViewBindings.findChildViewById(rootView, id);
      if (splashBg == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      // waitSpinner is a RelativeLayout and waitSpinnerProgressBar a ProgressBar; both are
      // required, so a layout that keeps only the included spinner fails here.
      id = R.id.waitSpinner;
      RelativeLayout waitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinner == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      // Sixteen arguments: the root, the two nested bindings and thirteen views, with
      // churchActivityDrawerMenuRoot being the root again.
      return new ActivityChurchDrawerMenuBinding((CoordinatorLayout) rootView,
          binding_bottomSheetAuthentication, churchActivityBlur, churchActivityDrawerMenuRoot,
          churchActivitySmokeScreen, binding_churchActivityWaitSpinnerLayout, drawerLayout,
          leftDrawer, leftDrawerContentFrame, leftDrawerToolbar, mainContentFrame, menu, splashBg,
          splashLogo, waitSpinner, waitSpinnerProgressBar);
    }
    // Example: if left_drawer_toolbar is absent, id holds R.id.left_drawer_toolbar here and the
    // message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
