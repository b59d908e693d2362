/*
 * Provides a settings area for notifications, using its type string as its id and passing its
 * arguments to a new NotificationSettingsFragment.
 */
package com.vallenor.library.area

import com.vallenor.library.R
import com.vallenor.library.features.NotificationSettingsFragment
import com.vallenor.library.model.Church

class NotificationsSettingsArea(church: Church?) :
    AbstractArea(church!!, AREA_NOTIFICATIONS_SETTINGS_TYPE, AREA_NOTIFICATIONS_SETTINGS_TYPE),
    AbstractArea.FragmentProviderArea<NotificationSettingsFragment> {

    init {
        title = application.getString(R.string.settings_notifications_title)
    }

    /**
     * The getter always returns false, so this area never appears in the more menu, whatever value
     * was set.
     */
    override var isShowInMoreMenu: Boolean
        get() = false
        set(value) {
            super.isShowInMoreMenu = value
        }

    override fun getFragment(): NotificationSettingsFragment {
        // Each call creates a fresh fragment instead of reusing one.
        val fragment = NotificationSettingsFragment()
        fragment.arguments = arguments
        return fragment
    }

    companion object {
        const val AREA_NOTIFICATIONS_SETTINGS_TYPE = "notification-settings"
    }
}
