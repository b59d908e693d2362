/*
 * Gives typed access to fragment_delete_user_account_flow_container under a CoordinatorLayout
 * root: a background image view, two frame layouts and a completed panel held as its own nested
 * binding. bind looks up the four ids in field order and throws on the first one absent. The
 * completed panel's view is passed to FragmentDeleteUserAccountCompletedBinding.bind as soon as it
 * is found, before the last id is checked.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentDeleteUserAccountFlowContainerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView blurBackground;

  @NonNull
  public final FrameLayout bottomSheetDeleteAccount;

  /**
   * A nested binding for the included completed layout rather than a View; its inner views are
   * reached through it.
   */
  @NonNull
  public final FragmentDeleteUserAccountCompletedBinding completedPanel;

  @NonNull
  public final FrameLayout deleteUserAccountFlowActionForm;

  /**
   * Private; bind supplies the already built nested binding together with the three plain views.
   */
  private FragmentDeleteUserAccountFlowContainerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView blurBackground, @NonNull FrameLayout bottomSheetDeleteAccount,
      @NonNull FragmentDeleteUserAccountCompletedBinding completedPanel,
      @NonNull FrameLayout deleteUserAccountFlowActionForm) {
    this.rootView = rootView;
    this.blurBackground = blurBackground;
    this.bottomSheetDeleteAccount = bottomSheetDeleteAccount;
    this.completedPanel = completedPanel;
    this.deleteUserAccountFlowActionForm = deleteUserAccountFlowActionForm;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteUserAccountFlowContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and false, the root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteUserAccountFlowContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only lends layout params; attaching is done below if requested.
    View root = inflater.inflate(R.layout.fragment_delete_user_account_flow_container, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteUserAccountFlowContainerBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup the block is left with id set to that view's id; nothing after it
    // is looked up.
    missingId: {
      id = R.id.blur_background;
      ImageView blurBackground = ViewBindings.findChildViewById(rootView, id);
      if (blurBackground == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_delete_account;
      FrameLayout bottomSheetDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDeleteAccount == null) {
        break missingId;
      }

      id = R.id.completed_panel;
      // Found as a plain View because it roots an included layout; it becomes a typed binding
      // right after the null check.
      View completedPanel = ViewBindings.findChildViewById(rootView, id);
      if (completedPanel == null) {
        break missingId;
      }
      // Runs before delete_user_account_flow_action_form is checked, so the nested bind still
      // happens when that later lookup fails and the whole call throws.
      FragmentDeleteUserAccountCompletedBinding binding_completedPanel = FragmentDeleteUserAccountCompletedBinding.bind(completedPanel);

      id = R.id.delete_user_account_flow_action_form;
      FrameLayout deleteUserAccountFlowActionForm = ViewBindings.findChildViewById(rootView, id);
      if (deleteUserAccountFlowActionForm == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a CoordinatorLayout.
      return new FragmentDeleteUserAccountFlowContainerBinding((CoordinatorLayout) rootView,
          blurBackground, bottomSheetDeleteAccount, binding_completedPanel,
          deleteUserAccountFlowActionForm);
    }
    // Example: if only delete_user_account_flow_action_form is missing, id holds that id here and
    // the message names it, even though the nested binding was already built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
