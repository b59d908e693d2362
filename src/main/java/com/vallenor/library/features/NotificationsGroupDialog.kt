/*
 * Shows the dialog for switching a church's push-notification groups on or off, or a dialog
 * explaining why notifications are off. The public showDialog stores the church, then checks the
 * system's app, channel and group notification states, the app's master push setting and the
 * church's own flag, and opens one of three dialogs. The groups dialog adds one switch per group
 * and records each starting state in groupsEnabled. The instance also listens to those switches
 * and updates the map, which the finish button saves. mChurch must be set by showDialog before
 * either private builder runs, because both dereference it with !!.
 */
package com.vallenor.library.features

import android.app.Dialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.settings.SettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.NotificationUtils
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.HashMap

/**
 * The instance is the checked-change listener for every switch it creates, so all toggles reach
 * one shared groupsEnabled map.
 */
class NotificationsGroupDialog : OnCheckedChangeListener {
    companion object {
        private const val DEBUG = false
    }

    private lateinit var mApplication: LibApplication
    private var mChurch: Church? = null
    /**
     * Maps each group id to its switch; it is cleared and filled again each time a church with
     * groups gets the groups dialog.
     */
    private val groupsCheckboxes: MutableMap<String, SwitchCompat> = HashMap()
    /**
     * The current on/off choice per group id: it starts from each group's stored flag, follows
     * every toggle, and is passed whole to settings on finish.
     */
    private val groupsEnabled: MutableMap<String, Boolean> = HashMap()

    init {
        mApplication = LibApplication.instance
    }

    /**
     * Every switch gets the same view id; the group id in its tag is what tells switches apart. A
     * duplicate group id overwrites both map entries with the later switch and state.
     */
    private fun addCheckBox(
        inflater: LayoutInflater,
        parent: ViewGroup,
        idCheckBox: Int,
        title: String?,
        groupId: String,
        sentable: Boolean,
        enabled: Boolean,
        checkboxes: MutableMap<String, SwitchCompat>
    ) {
        val sw = inflater.inflate(R.layout.settings_member_checkbox, parent, false) as SwitchCompat
        sw.id = idCheckBox
        sw.text = title
        // The checked state is set before this listener is attached, so the starting value fires
        // no onCheckedChanged; the map entry written at the end records it instead.
        sw.isChecked = enabled
        sw.isEnabled = sentable
        sw.setOnCheckedChangeListener(this)
        // onCheckedChanged casts this tag back to String, so it must stay the group id.
        sw.tag = groupId
        parent.addView(sw)
        // 18 dp is converted to pixels for the current screen density and applied only to the left
        // and right sides.
        val padding = ThemeHelper.dipToPixels(18f).toInt()
        sw.setPadding(padding, 0, padding, 0)
        checkboxes[groupId] = sw
        this.groupsEnabled[groupId] = enabled
    }

    private fun showMasterNotificationsDisabled(activity: ChurchActivity): Dialog {
        val builder = MaterialAlertDialogBuilder(activity)
            .setCancelable(true)
        val inflater = activity.layoutInflater
        val layout = inflater.inflate(
            R.layout.dialog_notification_groups_disabled,
            activity.rootLayout, false
        )
        activity.themeHelper.setDialogTitlesTextColor(
            layout.findViewById<View>(
                R.id.title
            ) as TextView?
        )
        val drawable =
            SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)
        val image = layout.findViewById<View>(R.id.image) as ImageView
        image.setImageDrawable(drawable)
        activity.themeHelper.setBackgroundShadowedColor(image)
        // The church's custom label for settings, or the menu_settings string, fills both the
        // description and the positive button text.
        val customLabelSettings = mChurch!!.getCustomLabel(
            Church.CUSTOM_LABEL.settings,
            R.string.menu_settings
        )
        val description = activity.getString(
            R.string.dialog_notifications_groups_disabled_description,
            customLabelSettings
        )
        (layout.findViewById<View>(R.id.description) as TextView).text =
            description
        val openSettings = activity.getString(
            R.string.dialog_notifications_groups_disabled_open_settings,
            customLabelSettings
        )
        builder.setView(layout)
            .setPositiveButton(openSettings) { dialog: DialogInterface?, id: Int ->
                val area =
                    mChurch!!.getAreaById<AbstractArea>("notification-settings")
                activity.selectArea(area!!, null)
            }
            .setNegativeButton(R.string.cancel) { dialog: DialogInterface?, id: Int -> }
        return activity.showDialog(builder)
    }

    private fun showNotificationsGroupsDialog(activity: ChurchActivity): Dialog {
        val builder = MaterialAlertDialogBuilder(activity)
            .setCancelable(true)
        val inflater = activity.layoutInflater
        val layout = inflater.inflate(
            R.layout.dialog_notification_groups,
            activity.rootLayout, false
        )
        activity.themeHelper.setDialogTitlesTextColor(
            layout.findViewById<View>(
                R.id.title
            ) as TextView?,
            layout.findViewById<View>(R.id.description) as TextView?
        )
        val groupArea = layout.findViewById<View>(R.id.groups) as LinearLayout?
        if (mChurch!!.notificationGroups.isNotEmpty()) {
            groupsCheckboxes.clear()
            groupsEnabled.clear()
            for (group in mChurch!!.notificationGroups) {
                addCheckBox(
                    inflater,
                    groupArea!!,
                    R.id.settings_notification_group,
                    group.name,
                    group.id,
                    true,
                    group.isEnabledNotifications,
                    groupsCheckboxes
                )
            }
        }
        val drawable =
            SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)
        val image = layout.findViewById<View>(R.id.image) as ImageView
        image.setImageDrawable(drawable)
        activity.themeHelper.setBackgroundShadowedColor(image)
        builder.setView(layout)
            .setPositiveButton(R.string.dialog_notifications_groups_finish) { dialog: DialogInterface?, id: Int ->
                val settingsUtils =
                    mApplication.settingsUtils
                // Sends every group's state, including groups the user never touched.
                settingsUtils.setGroupPushNotificationsEnabled(mChurch!!, groupsEnabled)
            }
            .setNegativeButton(R.string.cancel) { dialog: DialogInterface?, id: Int ->
                mApplication.reportHomeOrFavoritesChanges()
            }
        val dialog = activity.showDialog(builder)
        // Done after showDialog returns the shown dialog.
        activity.maximizeDialogHeight(dialog)
        return dialog
    }


    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val groupId = buttonView.tag as String
        groupsEnabled[groupId] = isChecked
    }

    fun showDialog(activity: ChurchActivity, church: Church?): Dialog {
        mChurch = church
        val settingsUtils =
            mApplication.settingsUtils
        val appNotificationsEnabled = NotificationUtils.isAppNotificationsEnabled()
        val channelNotificationsEnabled = NotificationUtils.isChannelNotificationsEnabled()
        val groupSystemNotificationsEnabled = NotificationUtils.isGroupSystemNotificationsEnabled()
        val master = settingsUtils.isPushNotificationsEnabled
        val churchNotificationsEnabled = mChurch!!.isEnabledNotifications
        // Any disabled system state gives the system dialog, whatever the master setting. For
        // example, with all three system checks true, master true and the church flag false, the
        // master-disabled dialog is shown.
        if (appNotificationsEnabled && channelNotificationsEnabled && groupSystemNotificationsEnabled) {
            return if (master && churchNotificationsEnabled) {
                showNotificationsGroupsDialog(activity)
            } else {
                showMasterNotificationsDisabled(activity)
            }
        } else {
            return NotificationUtils.showSystemNotificationsDisabled(activity, mChurch!!)
        }
    }
}
