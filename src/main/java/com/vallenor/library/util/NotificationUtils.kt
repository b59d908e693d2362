/*
 * Sets up the app's Android notification channels, reports whether notifications are enabled at
 * app, alerts-channel and alerts-group level, and hands incoming push data to the application's
 * handlers. A launch Intent carrying push extras is recognized by isPostNotificationIntent;
 * processIncomingNotification then converts its extras to a map, passes them to the handler loop
 * and strips the message id. showSystemNotificationsDisabled builds a dialog whose positive button
 * uses the enabled checks to choose which system settings screen to open.
 */
package com.vallenor.library.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.settings.SettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import timber.log.Timber

object NotificationUtils {
    const val ALERTS_CHANNEL = "alerts"                         // For general alerts
    const val CHATS_CHANNEL = "chats"                           // For chat notifications
    const val GROUPS_CHANNEL = "groups"                         // For alerts coming from groups
    const val ALERTS_GROUP = "alerts"                           // Notification group for alerts
    private const val MEDIA_CHANNEL = "media"
    /**
     * This is read once, when the object is first accessed, so LibApplication.instance must
     * already be set by then; every check and the handler loop use it.
     */
    private val application = LibApplication.instance
    private const val DEBUG = false

    /**
     * Before Android O there are no channels and nothing happens. Re-creating an existing channel
     * id keeps the importance the user chose, so repeat calls don't override user changes.
     */
    fun initChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Alerts channel
            var channel = NotificationChannel(ALERTS_CHANNEL,
                context.getString(R.string.notification_channel_alerts_title),
                NotificationManager.IMPORTANCE_HIGH)
            // VISIBILITY_PUBLIC lets the full notification show on the lock screen.
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)

            // Media playback channel
            channel = NotificationChannel(MEDIA_CHANNEL,
                context.getString(R.string.notification_channel_media_title),
                NotificationManager.IMPORTANCE_LOW)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // Vibration stays enabled, but the pattern is a single zero-length entry.
            channel.vibrationPattern = longArrayOf(0)
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)

            // Chats channel
            channel = NotificationChannel(CHATS_CHANNEL,
                context.getString(R.string.notification_channel_chats_title),
                NotificationManager.IMPORTANCE_HIGH)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)

            // Groups channel
            channel = NotificationChannel(GROUPS_CHANNEL,
                context.getString(R.string.notification_channel_groups_title),
                NotificationManager.IMPORTANCE_HIGH)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Verify whether notifications are enabled at APP level. This is what the user "already knows" by default.
     */
    fun isAppNotificationsEnabled(): Boolean {
        val notificationManager = NotificationManagerCompat.from(application)
        return notificationManager.areNotificationsEnabled()
    }

    /**
     * Verify whether notifications are enabled at CHANNEL level. This is where users may want to disable specific categories of notifications while
     * keeping others active.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun isChannelNotificationsEnabled(): Boolean {
        val notificationManager = NotificationManagerCompat.from(application)
        // Starts from the app-wide switch; when the alerts channel exists, its importance replaces
        // that value, e.g. app enabled and channel at IMPORTANCE_NONE gives false. Without the
        // channel, the app-wide value stands.
        var enabled = notificationManager.areNotificationsEnabled()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.getNotificationChannel(ALERTS_CHANNEL)?.let {
                enabled = it.importance != NotificationManager.IMPORTANCE_NONE
            }
        }
        return enabled
    }

    /**
     * Verify whether notifications are enabled at GROUP SYSTEM level. This allows the user to disable ALL notifications by group while keeping
     * others active.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    fun isGroupSystemNotificationsEnabled(): Boolean {
        val notificationManager = NotificationManagerCompat.from(application)
        // Uses the same fallback as the channel check: the app-wide value holds unless an alerts
        // channel group exists, in which case the group's blocked flag decides.
        var areGroupNotificationsEnabled = notificationManager.areNotificationsEnabled()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notificationManager.getNotificationChannelGroup(ALERTS_GROUP)?.let {
                areGroupNotificationsEnabled = !it.isBlocked
            }
        }
        return areGroupNotificationsEnabled
    }

    fun isPostNotificationIntent(intent: Intent): Boolean {
        var isNotificationIntent = false
        intent.extras?.let {
            if (DEBUG) Utils.dumpBundle("isPostNotificationIntent() BUNDLE", it)
            // All three keys must be present; missing any gives false, which is how an intent
            // already stripped of google.message_id stops matching.
            if (it.containsKey("google.message_id") &&
                it.containsKey("google.original_priority") &&
                it.containsKey("google.sent_time")) {
                isNotificationIntent = true
            }
        }
        if (DEBUG) Timber.d("isNotificationIntent() isNotificationIntent ${isNotificationIntent}")
        return isNotificationIntent
    }

    fun processIncomingNotification(intent: Intent) {
        val messageData = intent.extras.bundleToMap() as Map<String, String>
        if (DEBUG) {
            Timber.i("openApplication() messageData ${messageData}")
        }
        // The handler result is ignored, so the message id below is removed whether or not any
        // handler accepted the data.
        processIncomingNotification(messageData)
        // !!!!!!!CAUTION!!!!!!!
        // THIS LINE MUST STAY: we are marking the notification as processed by removing it's ID so it does not get processed again
        intent.extras?.let {
            if (it.containsKey("google.message_id")) {
                intent.removeExtra("google.message_id")
            }
        }
    }

    fun showSystemNotificationsDisabled(activity: ChurchActivity, church: Church): Dialog {
        val builder = MaterialAlertDialogBuilder(activity)
            .setCancelable(true)

        // Configure dialog view
        @SuppressLint("InflateParams")
        val dialogView = activity.layoutInflater.inflate(
            R.layout.dialog_notification_groups_disabled,
            activity.rootLayout, false
        )

        // Title
        activity.themeHelper.setDialogTitlesTextColor(dialogView.findViewById(R.id.title))

        // Big icon
        val notificationsIcon = SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)
        dialogView.findViewById<ImageView>(R.id.image).apply {
            setImageDrawable(notificationsIcon)
            activity.themeHelper.setBackgroundShadowedColor(this)
        }

        // Description
        val label = church.getCustomLabel(Church.CUSTOM_LABEL.settings, R.string.menu_settings)
        // The same label fills both the description text and the positive button's text.
        val descriptionText = activity.getString(R.string.dialog_notifications_groups_device_disabled_description, label)
        dialogView.findViewById<TextView>(R.id.description).text = descriptionText

        // Set dialog properties
        builder.setView(dialogView)
            .setPositiveButton(activity.getString(R.string.dialog_notifications_groups_disabled_open_settings, label)) { _, _ ->
                val intent = Intent()
                // Before O, the settings screen is reached with the action string and the
                // app_package/app_uid extras; from O on, the platform extras below are used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", activity.packageName)
                    intent.putExtra("app_uid", activity.applicationInfo.uid)
                } else {
                    // If only channel based notifications are disabled, jump directly to it
                    val isAppNotificationsEnabled = isAppNotificationsEnabled()
                    val isChannelNotificationsEnabled = isChannelNotificationsEnabled()
                    // Example: app notifications on but the alerts channel at IMPORTANCE_NONE
                    // opens that channel's settings; any other combination, including app
                    // notifications off, opens the app's notification settings.
                    if (isAppNotificationsEnabled && !isChannelNotificationsEnabled) {
                        intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                        intent.putExtra("android.provider.extra.CHANNEL_ID", ALERTS_CHANNEL)
                    } else {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    }
                    // Both O+ branches need the package extra to identify which app's settings to
                    // show.
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                }
                activity.startActivity(intent)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
        val dialog = activity.showDialog(builder)
        activity.maximizeDialogHeight(dialog)

        // The dialog is returned already shown, so callers can dismiss it.
        return dialog
    }

    fun processIncomingNotification(data: Map<String, String>): Boolean {
        var processed = false
        // Handlers are asked in list order, and the first to return true stops the loop: with
        // handlers A, B, C where B accepts, C never sees the message. If none accepts, the warning
        // and data dump are logged even with DEBUG off.
        for (handler in application.firebaseIncomingMessagesHandlers) {
            if (handler.onMessageReceived(data)) {
                // Handled notification
                processed = true
                break
            }
        }
        if (processed) {
            if (DEBUG) {
                // yv_msg_type is read only for this debug log.
                Timber.v("processIncomingNotification() Incoming notification ${data["yv_msg_type"]} was processed fine!")
            }
        } else {
            Timber.w("processIncomingNotification() Unrecognized incoming message type!!")
            Utils.dumpMap("processIncomingNotification() data ", data)
        }
        return processed
    }
}
