/*
 * Shows a master push-notification switch plus one switch per notification group and per campus
 * member of the current church, and writes each flip to SettingsUtils. Once a church arrives,
 * notifyChurch builds the switches. onCheckedChanged stores each flip, and when the master switch
 * or the church's own campus changes it re-syncs the dependent switches through
 * updateGroupNotifications. onResume seeds a false change flag for every switch id, and each flip
 * inverts its flag. onStop reports to the application only if some flag is still true, so a switch
 * flipped twice counts as unchanged. settingsUtils is assigned in onCreateView, and the later
 * callbacks dereference it with !!.
 */
package com.vallenor.library.features

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.MenuProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.NotificationsSettingsArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.settings.SettingsUtils
import com.vallenor.library.features.userinformation.DrawerFragmentInterface
import com.vallenor.library.model.Church
import com.vallenor.library.util.ThemeHelper

class NotificationSettingsFragment
    : AbstractFragment<NotificationsSettingsArea, ChurchActivity>(), CompoundButton.OnCheckedChangeListener, DrawerFragmentInterface {

    companion object {
        private const val DEBUG = false
    }

    private var settingsUtils: SettingsUtils? = null
    // Inverted on every master flip, so it is true only after an odd number of flips since
    // onResume.
    private var updatedlNotificationsEnabled: Boolean = false
    // Keyed by group id; the keys also decide which ids onResume seeds in updatedGroups.
    private val groupsCheckboxes = HashMap<String, SwitchCompat>()
    // Keyed by member churchId, matching the tag that onCheckedChanged reads back.
    private val membersCheckboxes = HashMap<String, SwitchCompat>()

    // onCheckedChanged casts updatedGroups[groupId] to Boolean, so an id must be seeded here
    // before its switch is flipped, or the cast of a missing entry fails.
    private val updatedGroups = HashMap<String, Boolean>()
    private val updatedMembers = HashMap<String, Boolean>()

    override val drawerMenuProvider: MenuProvider? = null
    override val drawerToolbarTitle: String by lazy {
        LibApplication.instance.getString(R.string.settings_notifications_title)
    }

    // Every switch in one section gets the same view id (base_id), so onCheckedChanged picks the
    // section by id and the item by the tag. A switch is checked only when its section and its
    // item are both enabled. For example, notificationEnabled false and itemEnabled true gives a
    // switch that is unchecked and disabled.
    private fun addCheckBox(inflater: LayoutInflater, parent: ViewGroup, base_id: Int, label: String,
                            id: String, notificationEnabled: Boolean, itemEnabled: Boolean,
                            checkboxes: HashMap<String, SwitchCompat>) {
        val checkbox = inflater.inflate(R.layout.settings_member_checkbox, parent, false) as SwitchCompat
        checkbox.id = base_id
        checkbox.text = label
        checkbox.isChecked = (notificationEnabled && itemEnabled)
        checkbox.isEnabled = notificationEnabled
        // The listener is attached after isChecked is set, so the initial state does not fire
        // onCheckedChanged and is not written back.
        checkbox.setOnCheckedChangeListener(this)
        checkbox.tag = id
        parent.addView(checkbox)
        // Converts 18dp to pixels for the horizontal padding on both sides.
        val padding: Int = ThemeHelper.dipToPixels(18.0f).toInt()
        checkbox.setPadding(padding, 0, padding, 0)
        checkboxes[id] = checkbox
    }

    // Reads enabled state from the church model, not from the switches. Group switches need both
    // the master and church flags, while member switches need only the master flag.
    private fun updateGroupNotifications(masterEnable: Boolean, churchNotification: Boolean) {
        var enableGroups = false

        // Update group checkboxes.
        val enabledGroups = HashSet<String>()
        val church = church!!
        for (group in church.notificationGroups) {
            if (group.isEnabledNotifications) {
                enabledGroups.add(group.id)
            }
        }
        for ((groupId, checkbox) in groupsCheckboxes) {
            // Detaching the listener keeps the programmatic isChecked change from re-entering
            // onCheckedChanged and writing settings or inverting change flags.
            checkbox.setOnCheckedChangeListener(null)
            val checked = enabledGroups.contains(groupId)
            enableGroups = enableGroups || checked
            checkbox.isEnabled = masterEnable && churchNotification
            checkbox.isChecked = masterEnable && churchNotification && checked
            checkbox.setOnCheckedChangeListener(this)
        }

        // Update member checkboxes.
        var enableMembers = false
        val enabledMembers = HashSet<String>()
        for (member in church.members) {
            if (member.isEnabledNotifications) {
                enabledMembers.add(member.churchId)
            }
        }
        for ((memberId, checkbox) in membersCheckboxes) {
            checkbox.setOnCheckedChangeListener(null)
            val checked = enabledMembers.contains(memberId)
            enableMembers = enableMembers || checked
            checkbox.isEnabled = masterEnable
            checkbox.isChecked = masterEnable && checked
            checkbox.setOnCheckedChangeListener(this)
        }

        // If any checkbox is selected but master or church notifications are disabled,
        // show dialog.
        if (enableGroups || enableMembers) {
            if (!masterEnable) {
                requireOwner.createDialog(
                        getString(R.string.settings_notifications_master_enable_dialog_title),
                        getString(R.string.settings_notifications_master_enable_dialog_body)).show()
            } else if (!churchNotification && enableGroups) {
                requireOwner.createDialog(
                        getString(R.string.settings_notifications_church_enable_dialog_title),
                        getString(R.string.settings_notifications_church_enable_dialog_body)).show()
            }
        }
    }

    // Runs only for a non-null church and needs the view and settingsUtils to exist already. It
    // hides a section's label and container when the section has no items.
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch != null) {
            val settingsUtils = settingsUtils!!
            val masterNotificationEnabled = settingsUtils.isPushNotificationsEnabled
            val church = church!!
            val churchNotificationEnabled = church.isEnabledNotifications
            val notifications = requireView().findViewById<SwitchCompat>(R.id.settings_push_notifications)
            // Set before the listener is attached, so loading the stored value does not count as a
            // user change.
            notifications.isChecked = (masterNotificationEnabled)
            notifications.setOnCheckedChangeListener(this)

            // Notification groups section
            val groupLabel = requireView().findViewById<View>(R.id.settings_group_push_notifications) as TextView?
            val groupContainer = requireView().findViewById<View>(R.id.groups) as LinearLayout?
            if (church.notificationGroups.size > 0) {
                // Resets the map so it holds only the switches built for this church.
                groupsCheckboxes.clear()
                for (group in church.notificationGroups) {
                    addCheckBox(layoutInflater, groupContainer!!, R.id.settings_notification_group,
                            group.name, group.id, masterNotificationEnabled && churchNotificationEnabled,
                            group.isEnabledNotifications, groupsCheckboxes)
                }
            } else {
                groupLabel!!.visibility = View.GONE
                groupContainer!!.visibility = View.GONE
            }

            // Campus members section
            val campusLabel = requireView().findViewById<View>(R.id.settings_campus_push_notifications) as TextView?
            val campusContainer = requireView().findViewById<View>(R.id.members) as LinearLayout?
            if (church.getAreaByType<AbstractArea>("multicampus") != null && church.members.size > 0) {
                campusLabel!!.setText(R.string.settings_notifications_campus_section)
                membersCheckboxes.clear()
                for (campus in church.members) {
                    addCheckBox(layoutInflater, campusContainer!!, R.id.settings_notification_member,
                            campus.name, campus.churchId, masterNotificationEnabled, campus.isEnabledNotifications, membersCheckboxes)
                }
            } else {
                campusLabel!!.visibility = View.GONE
                campusContainer!!.visibility = View.GONE
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val id = buttonView.id
        if (id == R.id.settings_push_notifications) {
            settingsUtils!!.isPushNotificationsEnabled = isChecked
            // Inverted rather than set, so flipping the switch back cancels the pending report.
            updatedlNotificationsEnabled = !updatedlNotificationsEnabled
            val church = church!!
            // The master value passed in is the new switch state; the church flag comes from the
            // model.
            updateGroupNotifications(isChecked, church.isEnabledNotifications)

        } else if (id == R.id.settings_notification_group) {
            val groupId = buttonView.tag as String
            settingsUtils!!.setGroupPushNotificationsEnabled(church!!, groupId, isChecked)
            updatedGroups[groupId] = !(updatedGroups[groupId] as Boolean)

        } else if (id == R.id.settings_notification_member) {
            val memberId = buttonView.tag as String
            // Member settings are stored under the church's masterCampusId together with the
            // member id.
            settingsUtils!!.setMemberPushNotificationsEnabled(church!!.masterCampusId, memberId, isChecked)
            updatedMembers[memberId] = !(updatedMembers[memberId] as Boolean)
            // When the flipped member is the church itself, its flag gates the group switches, so
            // the model is updated first and the groups are re-synced with the new value.
            if ((church!!.id == memberId)) {
                church!!.isEnabledNotifications = isChecked
                updateGroupNotifications(settingsUtils!!.isPushNotificationsEnabled, isChecked)
            }
            // Keeps the member entry in the church model in step with the stored setting.
            church!!.setMemberEnabledNotifications(memberId, isChecked)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_notifications, container, false)
        // Must run before notifyChurch or onCheckedChanged, both of which dereference
        // settingsUtils with !!.
        this.settingsUtils = this.application.settingsUtils
        return view
    }

    // Starts a fresh baseline each time the screen resumes. Only ids whose switches exist at that
    // moment are seeded.
    override fun onResume() {
        super.onResume()
        requireOwner.setTitle(R.string.settings_notifications_title)
        updatedlNotificationsEnabled = false
        updatedGroups.clear()
        for (groupId in groupsCheckboxes.keys) {
            updatedGroups[groupId] = false
        }
        updatedMembers.clear()
        for (memberId in membersCheckboxes.keys) {
            updatedMembers[memberId] = false
        }
    }

    // Scans the master flag, then group flags, then member flags, and stops at the first true one.
    // The application is notified at most once per stop.
    override fun onStop() {
        super.onStop()
        var reportChanges = updatedlNotificationsEnabled
        if (!reportChanges) {
            for ((_, value) in updatedGroups) {
                if (value) {
                    reportChanges = true
                    break
                }
            }
        }
        if (!reportChanges) {
            for ((_, value) in updatedMembers) {
                if (value) {
                    reportChanges = true
                    break
                }
            }
        }
        if (reportChanges) {
            application.reportHomeOrFavoritesChanges()
        }
    }
}
