/*
 * Maps the fragment_group_my_details_info layout, whose root is a SwipeRefreshLayout, onto 25
 * typed fields covering text views, cards, text inputs, buttons, the leaders RecyclerView, the
 * privacy switch and the header image views. A caller either inflates through inflate or passes an
 * existing root to bind. bind resolves 24 child views by ID in field order and builds the
 * immutable binding, or throws a NullPointerException naming the first ID it could not find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of fragment_group_my_details_info, the group information tab: header image,
 * name, privacy, description, meeting, leaders and the leave / save buttons. swipeRefresh and the
 * root are the same SwipeRefreshLayout object.
 */
public final class FragmentGroupMyDetailsInfoBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, whose return type is narrowed to SwipeRefreshLayout
   * so callers need no cast.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView defaultLabel;

  @NonNull
  public final TextView description;

  @NonNull
  public final MaterialCardView descriptionCard;

  @NonNull
  public final MaterialButton editButton;

  @NonNull
  public final TextInputLayout editDescription;

  /**
   * editMeetingInfoDay and editMeetingInfoFrequency are TextInputLayout wrappers, so their text is
   * reached through getEditText(), while editMeetingInfoTime is a MaterialButton instead.
   */
  @NonNull
  public final TextInputLayout editMeetingInfoDay;

  @NonNull
  public final TextInputLayout editMeetingInfoFrequency;

  @NonNull
  public final MaterialButton editMeetingInfoTime;

  @NonNull
  public final TextInputLayout editName;

  /**
   * The binding sets no adapter or layout manager in code; filling the list is left to the caller.
   */
  @NonNull
  public final RecyclerView groupLeaders;

  @NonNull
  public final ImageView headerImageGradient;

  @NonNull
  public final ImageView headerImagePreview;

  /**
   * An ImageButton, not a MaterialButton like headerImageSelectButton, so MaterialButton-specific
   * methods do not apply to it.
   */
  @NonNull
  public final ImageButton headerImageRemoveButton;

  @NonNull
  public final MaterialButton headerImageSelectButton;

  @NonNull
  public final MaterialCardView leadersCard;

  @NonNull
  public final MaterialButton leaveButton;

  @NonNull
  public final MaterialCardView meetingCard;

  @NonNull
  public final TextView meetingInfo;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView privateDescription;

  /**
   * SwitchMaterial is a CompoundButton, so its state is read with isChecked and observed with
   * setOnCheckedChangeListener.
   */
  @NonNull
  public final SwitchMaterial privateSwitch;

  @NonNull
  public final LinearLayout privateSwitchContainer;

  @NonNull
  public final TextView privateTitle;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private; instances come only from bind, which passes only non-null views found in, or equal
   * to, the same root.
   */
  private FragmentGroupMyDetailsInfoBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView defaultLabel, @NonNull TextView description,
      @NonNull MaterialCardView descriptionCard, @NonNull MaterialButton editButton,
      @NonNull TextInputLayout editDescription, @NonNull TextInputLayout editMeetingInfoDay,
      @NonNull TextInputLayout editMeetingInfoFrequency,
      @NonNull MaterialButton editMeetingInfoTime, @NonNull TextInputLayout editName,
      @NonNull RecyclerView groupLeaders, @NonNull ImageView headerImageGradient,
      @NonNull ImageView headerImagePreview, @NonNull ImageButton headerImageRemoveButton,
      @NonNull MaterialButton headerImageSelectButton, @NonNull MaterialCardView leadersCard,
      @NonNull MaterialButton leaveButton, @NonNull MaterialCardView meetingCard,
      @NonNull TextView meetingInfo, @NonNull TextView name, @NonNull TextView privateDescription,
      @NonNull SwitchMaterial privateSwitch, @NonNull LinearLayout privateSwitchContainer,
      @NonNull TextView privateTitle, @NonNull MaterialButton saveButton,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.defaultLabel = defaultLabel;
    this.description = description;
    this.descriptionCard = descriptionCard;
    this.editButton = editButton;
    this.editDescription = editDescription;
    this.editMeetingInfoDay = editMeetingInfoDay;
    this.editMeetingInfoFrequency = editMeetingInfoFrequency;
    this.editMeetingInfoTime = editMeetingInfoTime;
    this.editName = editName;
    this.groupLeaders = groupLeaders;
    this.headerImageGradient = headerImageGradient;
    this.headerImagePreview = headerImagePreview;
    this.headerImageRemoveButton = headerImageRemoveButton;
    this.headerImageSelectButton = headerImageSelectButton;
    this.leadersCard = leadersCard;
    this.leaveButton = leaveButton;
    this.meetingCard = meetingCard;
    this.meetingInfo = meetingInfo;
    this.name = name;
    this.privateDescription = privateDescription;
    this.privateSwitch = privateSwitch;
    this.privateSwitchContainer = privateSwitchContainer;
    this.privateTitle = privateTitle;
    this.saveButton = saveButton;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMyDetailsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_width and layout_height from the XML are not turned into
    // layout params until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned View the layout root that bind casts; attaching is
    // done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_group_my_details_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailsInfoBinding bind(@NonNull View rootView) {
    int id;
    // The 24 lookups run in field order, and id is assigned before each one so that a break leaves
    // it naming the failing view. With only private_switch missing, for example, the 20 earlier
    // lookups succeed, the later ones are never attempted, and the message names private_switch.
    missingId: {
      id = R.id.default_label;
      TextView defaultLabel = ViewBindings.findChildViewById(rootView, id);
      if (defaultLabel == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_card;
      MaterialCardView descriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCard == null) {
        break missingId;
      }

      id = R.id.edit_button;
      MaterialButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.edit_description;
      TextInputLayout editDescription = ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.edit_meeting_info_day;
      TextInputLayout editMeetingInfoDay = ViewBindings.findChildViewById(rootView, id);
      if (editMeetingInfoDay == null) {
        break missingId;
      }

      id = R.id.edit_meeting_info_frequency;
      TextInputLayout editMeetingInfoFrequency = ViewBindings.findChildViewById(rootView, id);
      if (editMeetingInfoFrequency == null) {
        break missingId;
      }

      id = R.id.edit_meeting_info_time;
      MaterialButton editMeetingInfoTime = ViewBindings.findChildViewById(rootView, id);
      if (editMeetingInfoTime == null) {
        break missingId;
      }

      id = R.id.edit_name;
      TextInputLayout editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.group_leaders;
      RecyclerView groupLeaders = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaders == null) {
        break missingId;
      }

      id = R.id.header_image_gradient;
      ImageView headerImageGradient = ViewBindings.findChildViewById(rootView, id);
      if (headerImageGradient == null) {
        break missingId;
      }

      id = R.id.header_image_preview;
      ImageView headerImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (headerImagePreview == null) {
        break missingId;
      }

      id = R.id.header_image_remove_button;
      ImageButton headerImageRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (headerImageRemoveButton == null) {
        break missingId;
      }

      id = R.id.header_image_select_button;
      MaterialButton headerImageSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (headerImageSelectButton == null) {
        break missingId;
      }

      id = R.id.leaders_card;
      MaterialCardView leadersCard = ViewBindings.findChildViewById(rootView, id);
      if (leadersCard == null) {
        break missingId;
      }

      id = R.id.leave_button;
      MaterialButton leaveButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
        break missingId;
      }

      id = R.id.meeting_card;
      MaterialCardView meetingCard = ViewBindings.findChildViewById(rootView, id);
      if (meetingCard == null) {
        break missingId;
      }

      id = R.id.meeting_info;
      TextView meetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfo == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, taking the match under the
      // earliest child of the root if an ID repeats, so the root's own ID never satisfies any of
      // these lookups.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.private_description;
      TextView privateDescription = ViewBindings.findChildViewById(rootView, id);
      if (privateDescription == null) {
        break missingId;
      }

      id = R.id.private_switch;
      SwitchMaterial privateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (privateSwitch == null) {
        break missingId;
      }

      id = R.id.private_switch_container;
      LinearLayout privateSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (privateSwitchContainer == null) {
        break missingId;
      }

      id = R.id.private_title;
      TextView privateTitle = ViewBindings.findChildViewById(rootView, id);
      if (privateTitle == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Obtained by casting rather than by lookup, because findChildViewById does not return the
      // root itself. A root of any other type throws ClassCastException here.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      // The argument order must match the constructor's parameters exactly: many parameters share
      // a type, so a swap would still compile and silently put the wrong view in a field.
      return new FragmentGroupMyDetailsInfoBinding((SwipeRefreshLayout) rootView, defaultLabel,
          description, descriptionCard, editButton, editDescription, editMeetingInfoDay,
          editMeetingInfoFrequency, editMeetingInfoTime, editName, groupLeaders,
          headerImageGradient, headerImagePreview, headerImageRemoveButton, headerImageSelectButton,
          leadersCard, leaveButton, meetingCard, meetingInfo, name, privateDescription,
          privateSwitch, privateSwitchContainer, privateTitle, saveButton, swipeRefresh);
    }
    // Reached only through a break; the message carries the full resource name, ending in
    // id/save_button, for example, when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
