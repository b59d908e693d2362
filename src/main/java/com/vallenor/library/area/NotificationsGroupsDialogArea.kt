package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.features.NotificationsGroupDialog
import com.vallenor.library.model.Church

/**
 * Hidden area that opens the dialog where the user picks the notification groups of the church.
 * The type string also serves as the id.
 */
class NotificationsGroupsDialogArea(church: Church) :
    AbstractArea(church, AREA_TYPE, AREA_TYPE) {

    override var isShowInMoreMenu: Boolean
        get() = false
        set(value) {
            super.isShowInMoreMenu = value
        }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        NotificationsGroupDialog().showDialog(activity, church)
        return true
    }

    companion object {
        // SettingsUtils.checkNotificationGroupsUpdated selects the area by this id.
        const val AREA_TYPE = "show-group-notifications"
    }
}
