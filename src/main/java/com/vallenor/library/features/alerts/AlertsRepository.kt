package com.vallenor.library.features.alerts

import com.vallenor.library.LibApplication
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import org.w3c.dom.Element

/**
 * Decodes each alert, then applies stored read, seen and archived state, and counts it if it is
 * still unseen.
 */
class AlertsRepository : AbstractXMLFeedRepository<AlertsArea, Alert>() {
    override fun decodeRecentEntryFromXML(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        //when we receive the event the seen and read information maybe already exist and hence the
        //Alert has already been seen or read
        val alert = super.decodeRecentEntryFromXML(entry, church, e, baseUrl, useIgnore)
        (alert as Alert?)?.let {
            val libApp = LibApplication.getInstance()
            val alertFromDate = AlertsNotificationUtils.getAlertReadFromDate()
            //alerts older than alertFromDate are treated as seen, and as read where a read status exists
            val isHistorical =
                (it.date?.before(alertFromDate) ?: false)
            AlertsNotificationUtils.getAlertReadStatus(it.id, church)?.let { ra ->
                if (ra.isArchived) {
                    //archived alerts are not returned at all
                    return null
                }
                // Read is only overwritten when a stored row exists; otherwise the decoded value
                // stands.
                it.isRead = ra.isRead || isHistorical
            }
            it.isSeen = AlertsNotificationUtils.getAlertSeenStatus(it.id, church) != null || isHistorical
            // Each unseen alert decoded adds one here; the scroll listener takes one off when it
            // is first shown.
            if(!it.isSeen)
                libApp.alertsCountersViewModel.incUnseen()
        }
        return alert
    }

    override fun buildEntryFromXML(church: Church?, e: Element?): Alert {
        return Alert(church)
    }

    companion object {
        private const val DEBUG = false
    }

}
