/*
 * Binds the user information settings layout, whose only required child is a
 * FragmentContainerView, to a typed field. inflate expands the layout and passes its root to bind.
 * bind looks up that one container, throws a NullPointerException naming its id if it is absent,
 * and otherwise casts the root to FrameLayout and builds the binding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentUserInformationSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView userInformationSettings;

  private FragmentUserInformationSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView userInformationSettings) {
    this.rootView = rootView;
    this.userInformationSettings = userInformationSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInformationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInformationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is refused here so the inflater returns the layout root, not parent; the next
    // step attaches it and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_user_information_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInformationSettingsBinding bind(@NonNull View rootView) {
    // With a single view there is no labeled block; the missing-id check and the exception sit
    // inline.
    int id = R.id.user_information_settings;
    FragmentContainerView userInformationSettings = ViewBindings.findChildViewById(rootView, id);
    if (userInformationSettings == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FragmentUserInformationSettingsBinding((FrameLayout) rootView,
        userInformationSettings);
  }
}
