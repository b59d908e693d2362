/*
 * Handles incoming push message data for people-group join requests, sending each one either to an
 * on-screen panel or to a system notification. onMessageReceived reads the type and group_id
 * entries. When the app is in the foreground and the current activity implements
 * SupportsPendingRequestPanel, it opens the panel through showPanel; otherwise it hands the
 * current church and group to the shared LogoLoaderViewModel. That view model loads the home
 * church's icon and logo bitmaps, then, on the main dispatcher, builds a notification whose tap
 * opens ChurchActivity with the church and group ids as extras.
 */
package com.vallenor.library.features.peoplegroups.pendingrequest

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.vallenor.library.notifications.FCMessagesListenerService
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.executeAsyncTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

object PendingRequestUtils  : FCMessagesListenerService.IncomingMessagesHandler {

    /**
     * Taken once, when the object is first used; LogoLoaderViewModel also reads it for context,
     * strings and the home church id.
     */
    internal val mApplication: LibApplication = LibApplication.getInstance()

    /**
     * When true, notifications are still built but never posted.
     */
    private const val DEBUG: Boolean = false

    // Notification grouping
    private const val PENDING_NOTIFICATIONS_GROUP = "PendingNotifications"

    // Intent extras for the pending request notification
    private const val XTRA_ALERT_CHURCH_ID =
        "com.vallenor.peoplegroups.pendingrequests.CHURCH_ID"
    private const val XTRA_ALERT_GROUP_ID = "com.vallenor.peoplegroups.pendingrequests.GROUP_ID"

    /**
     * Opens the pending-requests panel for one group, putting the church id, the fixed area
     * peoplegroups and the group id (as entry id) in the bundle.
     */
    private fun showPanel(activity: LibAbstractActivity<*>, churchId: String?, groupId: String) {
        PendingRequestsFragment.showPendingRequests(activity, bundleOf(
            "com.vallenor.XTRA_CHURCH_ID" to churchId,
            "com.vallenor.XTRA_AREA_ID" to "peoplegroups",
            "com.vallenor.XTRA_ENTRY_ID" to groupId))
    }

    /**
     * A single instance, created with the object and shared by every notification it launches.
     */
    private val viewModel: LogoLoaderViewModel = LogoLoaderViewModel()

    internal class LogoLoaderViewModel: ViewModel() {

        fun launchNotification(church: Church, groupId: String) {

            // Of the three blocks, the first is empty, the second loads the two bitmaps and the
            // third posts the notification built from them.
            viewModelScope.executeAsyncTask({}, {
                try {
                    // Yields null when there is no home church; the icon and logo come from the
                    // home church, not from the church passed in.
                    mApplication.homeChurchId?.let { homeChurchId ->
                        arrayOf(ChurchRepository.loadChurchNotificationIconBitmap(homeChurchId), ChurchRepository.loadChurchLogoBitmap(homeChurchId))
                    }
                }
                catch(e: Exception) {
                    e.printStackTrace()
                    // A failed load gives null, so the third block skips the notification.
                    null
                }
            }, { iconBitmaps -> iconBitmaps?.let { bmaps ->
                withContext(Dispatchers.Main) {
                    try {
                        // The low 32 bits of the millisecond clock serve as both notification id
                        // and PendingIntent request code; two calls in the same millisecond share
                        // an id, and the later notification replaces the earlier one.
                        val uniqueID = System.currentTimeMillis().toInt()
                        val notificationIntent =
                            Intent(mApplication, ChurchActivity::class.java).apply {
                                putExtra(
                                    "com.vallenor.XTRA_CHURCH_ID", mApplication.homeChurchId
                                )
                                putExtra(XTRA_ALERT_CHURCH_ID, church.id)
                                putExtra(XTRA_ALERT_GROUP_ID, groupId)
                                // CLEAR_TOP brings an existing ChurchActivity to the front,
                                // finishing the activities above it, instead of stacking another
                                // one.
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            }

                        // Using the notification id as request code gives each notification its
                        // own PendingIntent, so each keeps its own extras.
                        val contentIntent = PendingIntent.getActivity(mApplication, uniqueID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        val contentTitle = mApplication.getString(R.string.peoplegroups_pendingrequest_notification_title)
                        val contentText = mApplication.getString(R.string.peoplegroups_pendingrequest_notification_message)

                        // Index 0, the notification icon, becomes the small icon and index 1, the
                        // logo, the large icon, following the array order built in the second
                        // block.
                        val builder = NotificationCompat.Builder(mApplication, "groups"
                        ).setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(contentTitle).bigText(contentText))
                            .setSmallIcon(IconCompat.createWithBitmap(bmaps[0]))
                            .setLargeIcon(bmaps[1])
                            .setTicker(contentText).setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentTitle(contentTitle).setContentText(contentText)
                            .setContentIntent(contentIntent).setGroup(PENDING_NOTIFICATIONS_GROUP)

                        if (!DEBUG)
                            NotificationManagerCompat.from(mApplication).notify(uniqueID, builder.build())
                    } catch (e: Exception) {
                        // A failure while building or posting is printed and that notification is
                        // dropped.
                        e.printStackTrace()
                    }
                }
            } })

        }

    }

    override fun onMessageReceived(data: Map<String, String>): Boolean {

        // Any type other than the two handled below returns false.
        val type = data.get("type")

        when(type) {
            "group-join-request" -> {
                val groupId = data.get("group_id")
                // A missing or empty group_id is only logged.
                if (!groupId.isNullOrEmpty()) {
                    val currentActivity = mApplication.currentActivity
                    val currentChurch = ChurchRepository.currentChurch

                    // The notification path runs when the app is in the background or the current
                    // activity cannot host the panel; with no current church, nothing is shown.
                    if(!mApplication.isAppOnForeground || currentActivity !is PendingRequestsFragment.SupportsPendingRequestPanel) {
                        // Notify user
                        currentChurch?.let { church ->

                            viewModel.launchNotification(church, groupId)
                        }
                    }
                    else {
                        // Show pending request panel
                        showPanel(currentActivity, ChurchRepository.currentChurch!!.id, groupId)
                    }

                } else Timber.w("onMessageReceived() Group Join Request notification arrived without group id (group_id parameter)")
                // Returned even when group_id was missing, so this type always counts as handled
                // here.
                return true
            }

            "joined-group" -> { // TODO
                Timber.w("onMessageReceived() type: $type TODO")
                return true
            }

            else -> return false
        }
    }

}
