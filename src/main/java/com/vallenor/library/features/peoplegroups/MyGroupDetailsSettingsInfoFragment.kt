/*
 * Shows one people group's details (header image, name, privacy, description, meeting and leaders)
 * and lets a group leader edit and save them. onCreateView inflates the layout and wires the edit,
 * leave and save buttons. Once notifyChurch sees both a church and a live view, it takes the
 * owner's view model and observes two streams: group data, which redraws the display fields, and
 * join status, which drives the leave and save buttons. Edit mode swaps labels for input fields.
 * Saving compares those fields with the last received group and sends only what changed.
 */
package com.vallenor.library.features.peoplegroups

import android.app.Dialog
import android.app.TimePickerDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TimePicker

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsInfoBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.mediapicker.MediaPickerActivity
import com.vallenor.library.features.peoplegroups.model.GroupAccess
import com.vallenor.library.features.peoplegroups.model.UpdateGroupData
import com.vallenor.library.model.Church
import com.vallenor.library.model.GroupMeeting
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.util.AnimationHelper
import com.vallenor.library.util.FileUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.MaterialAutoCompleteTextView

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

import java.util.Date

import timber.log.Timber

/**
 * Fields starting with an underscore hold objects tied to the current view. onDestroyView clears
 * them, and the matching getters assert non-null, so those getters work only between onCreateView
 * and onDestroyView.
 */
class MyGroupDetailsSettingsInfoFragment :
    AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {
    /**
     * Assigned only in notifyChurch when a church and a view both exist; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: UserGroupViewModel
    private var _binding: FragmentGroupMyDetailsInfoBinding? = null
    private var _recycler: RecyclerView? = null

    /**
     * Flipped only by onEditButtonClick; setGroupHeaderImage also reads it to decide whether the
     * remove-image button may appear.
     */
    private var editMode = false
    /**
     * Last join state applied to the buttons. It filters out repeated emissions, and
     * onLeaveButtonClick opens its dialog only when this is JOINED.
     */
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null
    /**
     * Last non-null group received; edit fields are filled from it and save compares against it.
     */
    private var group: PeopleGroup? = null

    /**
     * Lazy because creating it needs requireOwner, which is only usable once attached; the leave
     * and save buttons share this one drawable.
     */
    private val loadAnimation: AnimatedVectorDrawableCompat by lazy {
        createLoadAnimation()
    }

    /**
     * Built in the order of GroupMeeting.weekDays; save turns a label's position back into the key
     * at the same position, so the two orders must agree.
     */
    private val weekDaysLabels: Array<String> by lazy {
        initWeekDayLabels()
    }

    /**
     * Frequency keys mapped to label resources. Save looks up the picked label's position in
     * GroupMeeting.frequency.keys, so this map's order links each label to a key.
     */
    private val frequency = mapOf(
        "not_specified" to R.string.peoplegroups_details_meeting_frequency_selector_notspecified,
        "weekly" to R.string.peoplegroups_details_meeting_frequency_selector_weekly,
        "biWeekly" to R.string.peoplegroups_details_meeting_frequency_selector_biWeekly,
        "monthly" to R.string.peoplegroups_details_meeting_frequency_selector_monthly,
    )

    /**
     * Lazy because getString needs the fragment attached to a context.
     */
    private val frequencyLabels: Array<String> by lazy {
        frequency.values.map { getString(it) }.toTypedArray()
    }

    /**
     * Picker limited to still images (no Giphy, no video), cropped to a fixed rectangle and
     * written as JPEG at quality 90.
     */
    private val mediaPickerOptions= MediaPickerActivity.MediaPickerOptions().apply {
        allowTypeGiphy = false
        allowTypeVideo = false
        cropOptions = CropImageOptions().apply {
            scaleType = CropImageView.ScaleType.FIT_CENTER
            cropShape = CropImageView.CropShape.RECTANGLE
            guidelines = CropImageView.Guidelines.ON_TOUCH
            // With fixAspectRatio set, every crop is 3:2, e.g. 300 wide by 200 high.
            aspectRatioX = 3
            aspectRatioY = 2
            maxZoom = 4
            autoZoomEnabled = false
            multiTouchEnabled = false
            centerMoveEnabled = true
            showCropOverlay = true
            allowFlipping = true
            snapRadius = 3f
            touchRadius = 48f
            initialCropWindowPaddingRatio = 0.1f
            borderLineThickness = 4f
            borderLineColor = Color.argb(150, 0, 0, 0)
            borderCornerThickness = 0f
            borderCornerOffset = 0f
            borderCornerLength = 0f
            borderCornerColor = Color.DKGRAY
            guidelinesThickness = 0f
            guidelinesColor = Color.DKGRAY
            backgroundColor = Color.argb(150, 66, 66, 66)
            // The 300 by 200 minimums keep the same 3:2 ratio as the crop frame.
            minCropWindowWidth = 300
            minCropWindowHeight = 200
            minCropResultWidth = 300
            minCropResultHeight = 200
            // 99999 / 66666 is 1.5, the same 3:2 ratio.
            maxCropResultWidth = 99999
            maxCropResultHeight = 66666
            activityTitle = ""
            activityMenuIconColor = 0
            customOutputUri = null
            outputCompressFormat = Bitmap.CompressFormat.JPEG
            outputCompressQuality = 90
            outputRequestWidth = 0
            outputRequestHeight = 0
            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
            initialCropWindowRectangle = null
            initialRotation = 0
            allowCounterRotation = false
            flipHorizontally = false
            flipVertically = false
            cropMenuCropButtonTitle = null
            cropMenuCropButtonIcon = 0
            allowRotation = true
            noOutputImage = false
            fixAspectRatio = true
        }
    }

    /**
     * Holds the group's current image URL (set by setGroupHeaderImage), a data URI for a newly
     * picked image, or null once the image is reset to the default. Save sends it when it differs
     * from the group's URL.
     */
    private var selectedHeaderImage: String? = null

    /**
     * Registered as a field initializer, so registration happens before the fragment starts, as
     * the Activity Result API requires.
     */
    private val mediaPickerLauncher =
        registerForActivityResult(MediaPickerActivity.PickMedia()) {
            if (it != null) {
                // Order matters: setGroupHeaderImage shows the local file and stores its URI
                // string here, then the next line replaces it with the encoded content. If the
                // stream can't be opened, the value ends up null.
                setGroupHeaderImage(church!!, it.imageUri.toString())
                selectedHeaderImage = getBase64Image(it.imageUri.toString())
            }
        }

    /**
     * Built on first use against the current binding and cached; onDestroyView drops it so a
     * recreated view gets a helper bound to its own views.
     */
    private var _leadersCardAnimator: AnimationHelper? = null
    private val leadersCardAnimator: AnimationHelper
        get() = _leadersCardAnimator
            ?: AnimationHelper.showHide(binding.leadersCard).also { _leadersCardAnimator = it }

    private var _buttonsAnimator: AnimationHelper? = null
    private val buttonsAnimator: AnimationHelper
        get() = _buttonsAnimator
            ?: AnimationHelper.swap(binding.leaveButton, binding.saveButton).also { _buttonsAnimator = it }

    /**
     * Redraws the display-mode views on each non-null group; null emissions are ignored. It also
     * resets selectedHeaderImage through setGroupHeaderImage.
     */
    private val onGroupChange = Observer<PeopleGroup?> {
        if (it != null) {
            this.group = it
            setGroupHeaderImage(church!!, it.imageURL)
            // Only leaders get the edit button; before the first group it stays hidden from
            // onCreateView.
            binding.editButton.visibility = if (it.amILeader) View.VISIBLE else View.GONE;
            binding.name.text = it.title
            if (it.isPrivate) {
                binding.privateTitle.setText(R.string.peoplegroups_details_private_group)
                // Private groups show the lock icon at the start of the title; the public branch
                // clears all four compound drawables.
                binding.privateTitle.setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(resources,R.drawable.ic_private,null),
                    null,
                    null,
                    null
                );
                binding.privateDescription.setText(R.string.peoplegroups_details_private_group_description)
            } else {
                binding.privateTitle.setText(R.string.peoplegroups_details_public_group)
                binding.privateTitle.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                );
                binding.privateDescription.setText(R.string.peoplegroups_details_public_group_description)
            }
            if(!it.summary.isNullOrBlank()) {
                binding.descriptionCard.visibility = View.VISIBLE
                binding.description.text = it.summary
            }else {
                binding.descriptionCard.visibility = View.GONE
            }
            // Fills the hidden edit fields now, so showEditMode only has to reveal them. The `!!`
            // lookups need the meeting's day and frequency to be keys in the GroupMeeting maps.
            if(it.meeting != null) {
                binding.meetingCard.visibility = View.VISIBLE
                // show
                binding.meetingInfo.visibility = View.VISIBLE
                binding.meetingInfo.text = it.meetingString
                // hide
                binding.editMeetingInfoDay.visibility = View.GONE
                binding.editMeetingInfoTime.visibility = View.GONE
                binding.editMeetingInfoFrequency.visibility = View.GONE
                // update fields
                binding.editMeetingInfoDay.editText!!.setText(getString(GroupMeeting.weekDays[it.meeting!!.day]!!))
                // Written in the locale time format; TimePickerFragment and onSaveButtonClick
                // parse this text back with the same format.
                binding.editMeetingInfoTime.text =
                    it.meeting!!.timeAsDate?.let { time -> DateFormat.getTimeFormat(context).format(time) }
                binding.editMeetingInfoTime.setOnClickListener {
                    TimePickerFragment().show(childFragmentManager, "timePicker")
                }
                binding.editMeetingInfoFrequency.editText!!.setText(getString(GroupMeeting.frequency[it.meeting!!.frequency]!!))
            }else {
                binding.meetingCard.visibility = View.GONE
            }
            // A new adapter is built from the leaders list on every emission.
            if (!it.leaders.isNullOrEmpty()) {
                binding.leadersCard.visibility = View.VISIBLE
                binding.groupLeaders.adapter = GroupsDetailsLeadersListAdapter(this, it.leaders)
            } else {
                binding.leadersCard.visibility = View.GONE
            }

            Timber.d("onGroupChange() editmode : $editMode")
        }
    }
    /**
     * Ignores a state equal to the last applied one, and any state that arrives before a group and
     * a church are known. A dropped state does not update previousJoinState.
     */
    private val onGroupJoinStateChange = Observer<PeopleGroup.JOIN_STATE> { joinState ->
        if (previousJoinState == joinState || group == null || church == null) {
            return@Observer
        }
        previousJoinState = joinState

        // The leave button is shown for every state, including the save-related ones.
        binding.leaveButton.visibility = View.VISIBLE
        when (joinState) {
            PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                binding.leaveButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_checkmark_24,null)
                binding.leaveButton.setText(R.string.peoplegroups_details_info_group_left_button)
                requireOwner.showSnackBar(
                    getString(R.string.peoplegroups_details_info_leave_success_title),
                    getString(R.string.peoplegroups_details_info_leave_success_message, group!!.title)
                )
            }
            PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                binding.leaveButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_pending_16, null)
                binding.leaveButton.setText(R.string.peoplegroups_details_info_pending_approval_button)
            }
            PeopleGroup.JOIN_STATE.JOINED -> {
                binding.leaveButton.icon = null
                binding.leaveButton.setText(R.string.peoplegroups_details_info_leave_group_button)
            }
            // JOINING blanks the label so only the spinner shows; LEAVING keeps a text label
            // beside it.
            PeopleGroup.JOIN_STATE.JOINING -> {
                binding.leaveButton.icon = loadAnimation
                binding.leaveButton.text = ""
                loadAnimation.start()
            }
            PeopleGroup.JOIN_STATE.LEAVING -> {
                binding.leaveButton.icon = loadAnimation
                loadAnimation.start()
                binding.leaveButton.setText(R.string.peoplegroups_details_info_leaving_button)
            }
            // The save states use the same loadAnimation drawable on the save button; SAVE_ERROR
            // and SAVED stop it and restore the label.
            PeopleGroup.JOIN_STATE.SAVING -> {
                binding.saveButton.icon = loadAnimation
                binding.saveButton.text = ""
                loadAnimation.start()
            }
            PeopleGroup.JOIN_STATE.SAVE_ERROR -> {
                binding.saveButton.icon = null
                binding.saveButton.setText(R.string.save)
                loadAnimation.stop()
            }
            PeopleGroup.JOIN_STATE.SAVED -> {
                binding.saveButton.icon = null
                binding.saveButton.setText(R.string.save)
                loadAnimation.stop()
                requireOwner.showSnackBar(
                    getString(R.string.peoplegroups_details_info_update_success_title),
                    getString(R.string.peoplegroups_details_info_update_success_message)
                )
            }
        }
    }

    /**
     * Assumes the loading drawable resource always loads; a null result throws here.
     */
    private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
        return AnimatedVectorDrawableCompat.create(requireOwner, R.drawable.avd_loading)!!
    }

    /**
     * Opens the content URI and wraps its bytes as a JPEG data URI, matching the crop's JPEG
     * output. Returns null when there is no context or no stream.
     */
    private fun getBase64Image(imageUrl: String): String? {
        return context?.contentResolver?.openInputStream(Uri.parse(imageUrl))?.let {
            "data:image/jpeg;base64," + FileUtils.inputStreamToBase64(it)
        }
    }

    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding: FragmentGroupMyDetailsInfoBinding
        get() = _binding!!

    private val recycler: RecyclerView
        get() = _recycler!!

    companion object {
        private const val DEBUG = false

        /**
         * Passes the given bundle through unchanged as the fragment's arguments.
         */
        fun newInstance(args:Bundle?) : MyGroupDetailsSettingsInfoFragment {
            val fragment = MyGroupDetailsSettingsInfoFragment();
            fragment.arguments = args
            return fragment;
        }
    }

    private fun initWeekDayLabels(): Array<String> {
        return GroupMeeting.weekDays.values.map { getString(it) }.toTypedArray()
    }

    /**
     * Returns to display mode and turns pull-to-refresh back on. Resetting the header from
     * group?.imageURL discards a picked but unsaved image, because setGroupHeaderImage puts
     * selectedHeaderImage back to the group's URL or null.
     */
    private fun hideEditMode() {
        Timber.d("hideEditMode() editmode : $editMode")
        binding.swipeRefresh.isEnabled = true
        requireOwner.hideSoftKeyboard()
        binding.editButton.setText(R.string.edit)
        binding.name.visibility = View.VISIBLE
        binding.editName.visibility = View.GONE
        binding.privateDescription.visibility = View.VISIBLE
        binding.privateSwitchContainer.visibility = View.GONE
        setGroupHeaderImage(church!!, group?.imageURL)
        binding.headerImageSelectButton.visibility = View.GONE
        binding.headerImageRemoveButton.visibility = View.GONE
        binding.meetingInfo.visibility = View.VISIBLE
        binding.editMeetingInfoDay.visibility = View.GONE
        binding.editMeetingInfoTime.visibility = View.GONE
        binding.editMeetingInfoFrequency.visibility = View.GONE
        // Recomputed from the group, because edit mode forces the card visible even when there is
        // no summary.
        binding.descriptionCard.visibility = if(group?.summary.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.description.visibility = View.VISIBLE
        binding.editDescription.visibility = View.GONE
        binding.saveButton.visibility = View.VISIBLE

        leadersCardAnimator.reverse()
        buttonsAnimator.reverse()
    }

    /**
     * Edit mode turns off pull-to-refresh so a reload can't run mid-edit. `group!!` relies on the
     * edit button only becoming visible from onGroupChange, which has already stored a group.
     */
    private fun showEditMode() {
        Timber.d("showEditMode() editmode : $editMode")
        binding.swipeRefresh.isEnabled = false
        binding.editButton.setText(R.string.cancel)
        binding.name.visibility = View.GONE
        binding.editName.visibility = View.VISIBLE
        binding.editName.editText!!.setText(group?.title)
        binding.editName.requestFocus()
        binding.headerImageSelectButton.visibility = View.VISIBLE
        // The remove button appears only if there is currently an image to remove.
        binding.headerImageRemoveButton.visibility = if(selectedHeaderImage != null) View.VISIBLE else View.GONE
        binding.privateDescription.visibility = View.GONE
        binding.privateSwitchContainer.visibility = View.VISIBLE
        binding.privateSwitch.isChecked = group?.isPrivate ?: false
        if(group!!.meeting != null) {
            binding.meetingInfo.visibility = View.GONE
            binding.editMeetingInfoDay.visibility = View.VISIBLE
            binding.editMeetingInfoTime.visibility = View.VISIBLE
            binding.editMeetingInfoFrequency.visibility = View.VISIBLE
            (binding.editMeetingInfoDay.editText as MaterialAutoCompleteTextView).let {
                it.setAdapter(
                    ArrayAdapter(
                        requireContext(),
                        R.layout.dropdownitem_single_line, 0, weekDaysLabels
                    )
                )
            }
            (binding.editMeetingInfoFrequency.editText as MaterialAutoCompleteTextView).let {
                it.setAdapter(
                    ArrayAdapter(
                        requireContext(),
                        R.layout.dropdownitem_single_line, 0, frequencyLabels
                    )
                )
            }
        }
        binding.descriptionCard.visibility = View.VISIBLE
        binding.description.visibility = View.GONE
        binding.editDescription.visibility = View.VISIBLE
        binding.editDescription.editText!!.setText(group?.summary)

        leadersCardAnimator.start()
        buttonsAnimator.start()
    }

    /**
     * Each click toggles between the two modes and stops any running refresh spinner.
     */
    private fun onEditButtonClick() {
        editMode = !editMode
        binding.swipeRefresh.isRefreshing = false
        if (editMode) {
            showEditMode()
        } else {
            hideEditMode()
        }
    }

    /**
     * Only a JOINED member gets the confirmation dialog; clicks in pending, joining or leaving
     * states do nothing. Confirming calls viewModel.leave, and its progress comes back through
     * onGroupJoinStateChange.
     */
    private fun onLeaveButtonClick() {
        if (church != null && previousJoinState == PeopleGroup.JOIN_STATE.JOINED) {
            requireOwner.showDialog(
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.peoplegroups_confirm_dialog_title)
                    .setMessage(getString(R.string.peoplegroups_details_info_leave_group_dialog_message, group!!.title))
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        // do nothing
                    }
                    .setPositiveButton(R.string.peoplegroups_details_info_leave_group_dialog_confirm_button) { _, _ ->
                        viewModel.leave()
                    })
        }
    }


    /**
     * Shown through childFragmentManager, so requireParentFragment reaches the details fragment,
     * and the cast requires that parent type. Looking the button up on each access keeps it
     * working after both fragments are recreated.
     */
    class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {
        /**
         * The button of the fragment that shows this picker as its child, found again when both
         * are recreated.
         */
        private val editMeetingInfoTime: MaterialButton
            get() = (requireParentFragment() as MyGroupDetailsSettingsInfoFragment).binding.editMeetingInfoTime

        /**
         * The button text must be in the locale time format; otherwise java.text.DateFormat.parse
         * throws ParseException.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the time shown on the button as the default values for the picker
            val date = DateFormat.getTimeFormat(context).parse(editMeetingInfoTime.text.toString())
            // The parsed Date falls on the formatter's default day; reading it in the system zone
            // gives back the hour and minute shown, e.g. "7:30 PM" becomes 19 and 30.
            val time = LocalDateTime.ofInstant(date!!.toInstant(), ZoneId.systemDefault())

            // Create a new instance of TimePickerDialog and return it
            return TimePickerDialog(activity, this, time.hour, time.minute,
                DateFormat.is24HourFormat(activity))
        }

        /**
         * Only updates the button text; nothing is sent until save reads that text back.
         */
        override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
            // The date part is arbitrary, only the time of day is used
            val dateTime = LocalTime.of(hourOfDay, minute).atDate(LocalDate.of(2021, 1,1))
            val date = dateTime
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .let { Date.from(it) }
            Timber.d("onTimeSet() hourOfDay: $hourOfDay, minute: $minute, time: $date, text: ${DateFormat.getTimeFormat(context).format(date)}")
            editMeetingInfoTime.text =
                DateFormat.getTimeFormat(context).format(date)
        }
    }

    /**
     * Builds UpdateGroupData with null for each unchanged field and sends it only if something
     * changed. Either way it ends by toggling edit mode off. Nothing happens without a church.
     */
    private fun onSaveButtonClick() {
        if (church != null) {
            requireOwner.hideSoftKeyboard()
            val name = binding.editName.editText!!.text.toString()
            val description = binding.editDescription.editText!!.text.toString()
            val isPrivate = binding.privateSwitch.isChecked
            // The meeting is rebuilt only if the group already has one. The day and frequency are
            // positions in the label arrays mapped to keys, so the dropdown text must match a
            // label exactly: a mismatch gives index -1 and the list access throws. The time is
            // parsed with the locale format and reformatted with GroupMeeting.parser.
            val meeting = if (this.group?.meeting!=null) {
                com.vallenor.library.features.peoplegroups.model.GroupMeeting(
                    GroupMeeting.weekDays.keys.toMutableList()[weekDaysLabels.indexOf(binding.editMeetingInfoDay.editText!!.text.toString())],
                    GroupMeeting.parser.format(DateFormat.getTimeFormat(requireContext())
                        .parse(binding.editMeetingInfoTime.text.toString())),
                    GroupMeeting.frequency.keys.toMutableList()[frequencyLabels.indexOf(binding.editMeetingInfoFrequency.editText!!.text.toString())]
                )
            } else null
            val data = UpdateGroupData(
                if (name == group?.title) null else name,
                if (description == group?.summary) null else description,
                if (group != null && isPrivate == group!!.isPrivate) null else if(isPrivate) GroupAccess.PRIVATE else GroupAccess.PUBLIC,
                if (meeting == (group?.meeting ?: meeting)) null else meeting,
                if (selectedHeaderImage != group?.imageURL) selectedHeaderImage ?: "" else null
            )
            // Every field null means nothing changed, so no update is requested.
            if (data.name == null && data.description == null && data.groupAccess == null && data.meeting == null && data.avatarImage == null) {
                // no changes
            } else {
                Timber.d("onSaveClick() updating group with changes $data")
                viewModel.updateGroup(data)
            }
            // Leaves edit mode, so the display shows the last received group until the update
            // arrives through onGroupChange.
            onEditButtonClick()
        }
    }

    /**
     * Tints the gradient with the church theme colour. A blank URL falls back to the default
     * image. Otherwise the URL is loaded and stored as selectedHeaderImage, so a later save sees
     * no image change.
     */
    private fun setGroupHeaderImage(church: Church, imageURL: String?) {
        binding.headerImageGradient.setColorFilter(church.themeColor, PorterDuff.Mode.SRC_IN)
        if (imageURL.isNullOrBlank()) {
            showDefaultImageState(binding)
        } else {
            Glide.with(this)
                .load(imageURL)
                .centerCrop()
                .into(binding.headerImagePreview)
            binding.headerImageSelectButton.text =
                getString(R.string.peoplegroups_details_header_image_replace_button)
            binding.defaultLabel.visibility = View.GONE
            if(editMode) binding.headerImageRemoveButton.visibility = View.VISIBLE
            selectedHeaderImage = imageURL
        }
    }

    /**
     * Clearing selectedHeaderImage here is what makes the next save send "" when the group had an
     * image.
     */
    private fun showDefaultImageState(binding: FragmentGroupMyDetailsInfoBinding) {
        selectedHeaderImage = null
        Glide.with(this)
            .load(R.drawable.bg_groups_default)
            .centerCrop()
            .into(binding.headerImagePreview)
        binding.headerImageSelectButton.text =
            getString(R.string.peoplegroups_details_header_image_choose_button)
        binding.defaultLabel.visibility = View.VISIBLE
        binding.headerImageRemoveButton.visibility = View.GONE
    }

    /**
     * Wiring happens only when both a church and a view exist. Observers are tied to
     * viewLifecycleOwner, so they go away with the view. Repeat calls pass the same observer
     * instances, which LiveData does not add twice for the same owner.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch != null && _binding != null) {
            viewModel = requireOwner.viewModel
            viewModel.group.observe(viewLifecycleOwner, onGroupChange)
            viewModel.joinStatus.observe(viewLifecycleOwner, onGroupJoinStateChange)
            binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
            binding.swipeRefresh.setOnRefreshListener {
                // The spinner is stopped at once; refreshed data arrives later through
                // onGroupChange.
                binding.swipeRefresh.isRefreshing = false
                viewModel.refreshGroup()
            }
            binding.headerImageSelectButton.setOnClickListener {
                requireOwner.hideSoftKeyboard()
                mediaPickerLauncher.launch(mediaPickerOptions)
            }
            // Only resets the preview and selection locally; the removal is sent when the user
            // saves.
            binding.headerImageRemoveButton.setOnClickListener {
                showDefaultImageState(binding)
            }
        }
    }

    /**
     * The edit, leave and save buttons start hidden; the group and join-state observers reveal the
     * edit and leave buttons once data arrives.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGroupMyDetailsInfoBinding.inflate(inflater, container, false)
        _recycler = binding.groupLeaders
        recycler.setHasFixedSize(true)
        recycler.clipChildren = false
        binding.editButton.visibility = View.GONE
        binding.editButton.setOnClickListener { onEditButtonClick() }
        binding.leaveButton.visibility = View.GONE
        binding.leaveButton.setOnClickListener {
            onLeaveButtonClick()
        }
        binding.saveButton.visibility = View.GONE
        binding.saveButton.setOnClickListener {
            onSaveButtonClick()
        }
        return binding.root
    }

    /**
     * Releases every view-bound reference; loadAnimation and the label arrays are not tied to a
     * view and are kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _recycler = null
        _leadersCardAnimator = null
        _buttonsAnimator = null
    }
}
