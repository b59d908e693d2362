/*
 * Builds the groups toolbar menu and keeps its items and badges in step with GroupsFragment's view
 * models. onCreateMenu inflates the menu and attaches the fragment's two badges to their toolbar
 * items. onPrepareMenu runs again whenever the fragment invalidates the menu and recomputes item
 * visibility and badge numbers from the current LiveData values. onMenuItemSelected routes the two
 * items to the pending-requests screen and the chats area.
 */
package com.vallenor.library.features.peoplegroups

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.view.ColorizedMenuProvider
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.badge.ExperimentalBadgeUtils

class GroupsMenuProvider(val fragment: GroupsFragment, activity: ChurchActivity) :
    ColorizedMenuProvider(activity) {

    @ExperimentalBadgeUtils
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Clearing first keeps repeated creation from duplicating items.
        menu.clear()
        menuInflater.inflate(R.menu.menu_peoplegroups, menu)

        BadgeUtils.attachBadgeDrawable(fragment.pendingRequestsBadge, fragment.requireOwner.toolbar!!, R.id.menu_peoplegroups_pending_requests)
        BadgeUtils.attachBadgeDrawable(fragment.unreadChatMessagesBadge, fragment.requireOwner.toolbar!!, R.id.menu_peoplegroups_chats)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_peoplegroups_pending_requests -> {
                PendingRequestsFragment.showPendingRequests(fragment.requireOwner)
                return true
            }

            R.id.menu_peoplegroups_chats -> {
                // Throws if the church or its "chats" area is null.
                fragment.requireOwner.selectArea(fragment.church!!.getAreaById<GroupsChatsArea>("chats")!!.id)
                return true
            }
            else -> false
        }
    }




    override fun onPrepareMenu(menu: Menu) {
        val meAsMember = AppsUsersRepository.getMeAsMember()
        // Counts groups the user leads; `meAsMember!!` is evaluated only when the list is
        // non-empty. With 3 groups and 1 led, the pending item shows; with 0 led, it is hidden
        // whatever the request count.
        val leadershipCount = fragment.groupsListViewModel?.myGroupsList?.value?.filter { it.isLeader(meAsMember!!) }?.size ?: 0
        val pendingRequestCount = fragment.pendingRequestViewModel?.pendingJoinRequests?.value?.size ?: 0

        menu.findItem(R.id.menu_peoplegroups_pending_requests).apply { isVisible = leadershipCount > 0  }
        fragment.pendingRequestsBadge.apply {
            number = pendingRequestCount
            isVisible = pendingRequestCount > 0
        }
        // With zero chats the item is hidden and the unread badge is left with its previous number
        // and visibility.
        val chatCount = fragment.chatsListViewModel?.allChatsList?.value?.size ?: 0
        menu.findItem(R.id.menu_peoplegroups_chats).apply { isVisible = chatCount > 0  }
        if (chatCount > 0) {
            fragment.unreadChatMessagesBadge.apply {
                number = fragment.unreadChatMessagesCount
                isVisible = fragment.unreadChatMessagesCount > 0
            }
        }

        super.onPrepareMenu(menu)
    }

}
