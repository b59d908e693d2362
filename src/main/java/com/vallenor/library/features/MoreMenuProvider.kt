package com.vallenor.library.features

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.view.ColorizedMenuProvider
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

class MoreMenuProvider(
    private val fragment: MoreFragment,
    activity: ChurchActivity,
) : ColorizedMenuProvider(activity) {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Cleared first so that rebuilding the menu does not add its items twice.
        menu.clear()
        menuInflater.inflate(R.menu.menu_more, menu)

        if (fragment.settingsArea != null) {
            fragment.settingsArea!!.icon!!.setAsMenuIcon(fragment.church!!, menu.findItem(R.id.menu_more_settings))
        }

        if (fragment.alertsArea != null) {
            fragment.alertsArea!!.icon!!.setAsMenuIcon(fragment.church!!, menu.findItem(R.id.menu_more_inbox))
            // A badge exists only while alertsArea is set. onPrepareMenu dereferences it under the
            // same condition.
            fragment.alertsBadge = BadgeDrawable.create(fragment.requireContext())
            // Limits the badge to 3 characters, so for example 150 is shown as "99+".
            fragment.alertsBadge!!.maxCharacterCount = 3
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_more_inbox -> {
                (fragment.owner as ChurchActivity).selectTopSubArea(fragment.alertsArea!!, null)
                return true
            }
            R.id.menu_more_settings -> {
                (fragment.owner as  ChurchActivity).selectTopSubArea(fragment.settingsArea!!, null)
                return true
            }
        }
        return false
    }

    override fun onPrepareMenu(menu: Menu) {
        menu.findItem(R.id.menu_more_settings)?.setVisible(fragment.settingsArea != null)
        menu.findItem(R.id.menu_more_inbox)?.let { inboxItem ->
            inboxItem.setVisible(fragment.alertsArea != null)
            if (fragment.alertsArea != null) {
                val newBadges = fragment.application.getBadgetCount(fragment.church!!.id)
                if (newBadges > 0) {
                    // Attach the badge only if it is not already showing a number
                    if (!fragment.alertsBadge!!.hasNumber()) {
                        BadgeUtils.attachBadgeDrawable(fragment.alertsBadge!!, fragment.requireOwner.toolbar!!, inboxItem.getItemId())
                    }

                    fragment.alertsBadge!!.number = newBadges
                } else {
                    // The number is cleared together with the detach, so hasNumber stays false
                    // exactly while the badge is detached.
                    if (fragment.alertsBadge!!.hasNumber()) {
                        fragment.alertsBadge!!.clearNumber()
                        BadgeUtils.detachBadgeDrawable(fragment.alertsBadge, fragment.requireOwner.toolbar!!, inboxItem.getItemId())
                    }
                }
            }
        }
        super.onPrepareMenu(menu)
    }
}
