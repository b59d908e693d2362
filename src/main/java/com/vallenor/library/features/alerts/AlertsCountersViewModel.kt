/*
 * Builds an UnreadAlertsViewModel and an UnseenAlertsViewModel from the same application and
 * forwards every read and write to one of them unchanged.
 */
package com.vallenor.library.features.alerts

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.vallenor.library.LibApplication

/**
 * The application-wide unread and unseen alert counters, kept by the two counter view models.
 */
class AlertsCountersViewModel(application: LibApplication) : AndroidViewModel(application) {
    private val unread = UnreadAlertsViewModel(application)
    private val unseen = UnseenAlertsViewModel(application)

    /**
     * These custom getters read from the inner objects on each access, and the count arguments
     * below are passed on as given.
     */
    val unreadAlerts: LiveData<Int> get() = unread.unreadAlerts
    val unseenAlerts: LiveData<Int> get() = unseen.unseenAlerts

    fun setUnreadAlerts(count: Int) = unread.setUnreadAlerts(count)

    fun setUnseenAlerts(count: Int) = unseen.setUnseenAlerts(count)

    fun incUnseen() = unseen.inc()

    fun decUnseen() = unseen.dec()
}
