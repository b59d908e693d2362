package com.vallenor.library.features.alerts

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.view.VisibilityScrollListener

class AlertsVisibilityScrollListener(layoutManager: LinearLayoutManager, val alertsArea:AlertsArea) : VisibilityScrollListener(layoutManager) {
    /**
     * Positions outside entries are ignored, so a stale adapter position cannot throw.
     */
    override fun markAsViewed(position: Int, view: View) {
        // check if the object is already marked as seen, otherwise mark it as seen and notify manager.
        alertsArea.entries.takeIf{ position>=0 && position<it.size}?.get(position)?.let{ (it)?.let { alert ->
            //the event will only be channeled if seen changes from false to true otherwise we don't need to notify
            if (!alert.isSeen) {
                // Setting the flag first means the decrement happens once per alert, matching the
                // single increment made at decode.
                alert.isSeen = true
                val libApp = LibApplication.getInstance()
                AlertsNotificationUtils.setAlertSeen(alert)
                libApp.alertsCountersViewModel.decUnseen()
            }
        }
        }
    }

}
