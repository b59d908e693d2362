/*
 * Turns incoming alert push messages for the home church into either an in-app dialog or a system
 * notification, and stores each alert's read, archived and seen state. onMessageReceived filters
 * the message data and hands it to the nested view model. The view model loads the church icon and
 * logo in the background, then shows a dialog in the foreground activity or posts a notification
 * whose intent carries the alert as extras. processAlertNotification later reads those extras back
 * to show the same dialog. Read, archived and seen flags live in database tables and are changed
 * on one shared single-thread executor, and each change refreshes the unread and unseen counters.
 * A "read from" date for the home church is kept in shared preferences as text.
 */
package com.vallenor.library.features.alerts

import android.app.PendingIntent
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.features.alerts.db.ReadAlert
import com.vallenor.library.features.alerts.db.SeenAlert
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.Alert
import com.vallenor.library.model.BasicClickTarget
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.notifications.FCMessagesListenerService
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.HttpClientFactory
import com.vallenor.library.util.XMLUtils
import com.vallenor.library.util.Utils
import com.vallenor.library.util.executeAsyncTask
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Single shared instance that acts as the push-message handler for alerts. It also holds the
 * duplicate-suppression state shared by the notification and dialog paths.
 */
object AlertsNotificationUtils : FCMessagesListenerService.IncomingMessagesHandler {
    /**
     * When true, the two-minute duplicate check in launchNotification is bypassed, so every
     * message is shown.
     */
    private const val DEBUG = false

    private val mApplication = LibApplication.getInstance()
    /**
     * Created directly rather than through a ViewModelProvider, so nothing calls onCleared and its
     * viewModelScope is never cancelled while this object exists.
     */
    private val alertsViewModel = AlertsNotificationViewModel()
    private const val XTRA_ALERT_BASE = "com.vallenor.AlertsNotificationUtils"
    /**
     * processAlertNotification uses this extra to tell an alert-launch intent from any other
     * intent; it is the only key it requires.
     */
    internal const val XTRA_ALERT_CHURCH_ID = "${XTRA_ALERT_BASE}.ALERT_CHURCH_ID"
    private const val XTRA_ALERT_TITLE = "${XTRA_ALERT_BASE}.ALERT_TITLE"
    private const val XTRA_ALERT_SUBJECT = "${XTRA_ALERT_BASE}.ALERT_SUBJECT"
    private const val XTRA_ALERT_MESSAGE = "${XTRA_ALERT_BASE}.ALERT_MESSAGE"
    private const val XTRA_ALERT_IMAGE_URL = "${XTRA_ALERT_BASE}.ALERT_IMAGE_URL"
    private const val XTRA_ALERT_WEB_LINK = "${XTRA_ALERT_BASE}.ALERT_WEB_LINK"

    /**
     * The last alert that was shown, used to drop repeated deliveries. A message is skipped only
     * if its church, subject and message all match these values and lastAlertTime is less than
     * 120000 ms (two minutes) old.
     */
    internal var lastAlertChurchId = ""
    internal var lastAlertSubject = ""
    internal var lastAlertMessage: String? = ""
    internal var lastAlertTime: Long = 0
    /**
     * Runs alert presentation and counter updates in its own coroutine scope, away from the
     * object's plain functions.
     */
    class AlertsNotificationViewModel: ViewModel() {
        /**
         * Pending delayed reload of the alerts area, kept so that a newer call to
         * updateUnseenUnreadCount can cancel it first.
         */
        private var updateAlertsCountJob: Job? = null

        /**
         * The second block loads two bitmaps, the notification icon at index 0 and the logo at
         * index 1, and its result goes to the third block. The third block then decides between a
         * dialog and a notification.
         */
        fun launchNotification(churchId: String, subject: String, message: String, imageUrl: String?, webLink: String?) {
            viewModelScope.executeAsyncTask(
                {},
                {

                    try {
                        // The bitmaps come from the home church, not from churchId;
                        // onMessageReceived only calls this when the two are equal. With no home
                        // church the block yields null and nothing is shown.
                        mApplication.homeChurchId?.let {
                            arrayOf(
                                ChurchRepository.loadChurchNotificationIconBitmap(it),
                                ChurchRepository.loadChurchLogoBitmap(it)
                            )
                        }

                    } catch (e: Exception) {
                        // Any loading failure also yields null, which silently skips the alert.
                        e.printStackTrace()
                        null
                    }
                }, {
                        iconLogoBitmaps: Array<Bitmap?>?  ->

                    if (iconLogoBitmaps != null) {
                        // The shared lastAlert* fields and the UI calls below are only touched on
                        // the main dispatcher, so two messages cannot update the dedupe state at
                        // the same time.
                        withContext(Dispatchers.Main) {
                            try {
                                var showNotification = true
                                val now = Date()
                                // Example: the same church, subject and message arriving 90000 ms
                                // after the last one fails every test and is dropped; at 121000 ms
                                // the time test passes and it is shown again. Any different field
                                // shows it at once.
                                if (DEBUG || now.time - lastAlertTime >= 120000L
                                    || churchId != lastAlertChurchId
                                    || subject != lastAlertSubject
                                    || message != lastAlertMessage
                                ) {
                                    lastAlertTime = now.time
                                    lastAlertChurchId = churchId
                                    lastAlertSubject = subject
                                    lastAlertMessage = message
                                    // Current milliseconds cut to an Int, so each notification
                                    // gets a new id and does not replace earlier ones. Ids could
                                    // only collide within the same millisecond.
                                    val notificationId = System.currentTimeMillis().toInt()
                                    // The raw message is split into a title (part 0) and a body
                                    // (part 1). The body is converted from XML for the dialog and
                                    // the intent extras, while the notification text below uses
                                    // the unconverted message.
                                    val messageParts = mApplication.getAlertMessageParts(message)
                                    val title = messageParts[0]
                                    val newMessage =
                                        XMLUtils.getPreformattedFromXML(messageParts[1])
                                    val currentActivity = mApplication.currentActivity
                                    // With the app visible, the alert appears as a dialog in the
                                    // current activity instead of the tray.
                                    if (mApplication.isAppOnForeground && currentActivity != null) {
                                        showAndResetAlertDialog(
                                            currentActivity, churchId,
                                            title, subject, newMessage, iconLogoBitmaps[1], webLink
                                        )
                                        showNotification = false
                                    }
                                    if (showNotification) {
                                        val intent = Intent(mApplication, ChurchActivity::class.java)
                                        // This extra opens the home church in ChurchActivity; the
                                        // alert extras that follow are what
                                        // processAlertNotification reads back.
                                        intent.putExtra("com.vallenor.XTRA_CHURCH_ID", mApplication.homeChurchId)
                                        intent.putExtra(XTRA_ALERT_CHURCH_ID, churchId)
                                        intent.putExtra(XTRA_ALERT_TITLE, title)
                                        intent.putExtra(XTRA_ALERT_SUBJECT, subject)
                                        intent.putExtra(XTRA_ALERT_MESSAGE, newMessage)
                                        intent.putExtra(XTRA_ALERT_IMAGE_URL, imageUrl)
                                        intent.putExtra(XTRA_ALERT_WEB_LINK, webLink)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        // Request code 0 with FLAG_UPDATE_CURRENT means every
                                        // alert intent maps to the same PendingIntent, whose
                                        // extras are replaced by those of the latest alert.
                                        // FLAG_IMMUTABLE stops the receiver from changing them.
                                        val pending = PendingIntent.getActivity(
                                            mApplication, 0, intent,
                                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                        )
                                        // Uses the "alerts" channel id and group. The expanded
                                        // BigTextStyle repeats the subject and full message so
                                        // that long text is not cut off.
                                        val builder =
                                            NotificationCompat.Builder(
                                                mApplication,
                                                "alerts"
                                            )
                                                .setStyle(
                                                    NotificationCompat.BigTextStyle()
                                                        .setBigContentTitle(subject)
                                                        .bigText(message)
                                                )
                                                .setTicker(message)
                                                .setAutoCancel(true)
                                                .setSound(
                                                    RingtoneManager.getDefaultUri(
                                                        RingtoneManager.TYPE_NOTIFICATION
                                                    )
                                                )
                                                .setContentTitle(subject)
                                                .setContentText(message)
                                                .setContentIntent(pending)
                                                .setGroup("alerts")
                                                .setLargeIcon(iconLogoBitmaps[1])
                                                .setSmallIcon(IconCompat.createWithBitmap(iconLogoBitmaps[0]!!))
                                        val notification = builder.build()
                                        val notificationManager = NotificationManagerCompat.from(
                                            mApplication
                                        )
                                        notificationManager.notify(
                                            notificationId,
                                            notification
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                // Failures while building or posting are logged only; the
                                // lastAlert* fields may already hold this alert at that point.
                                e.printStackTrace()
                            }
                        }
                    }
                }
            )
        }

        /**
         * Raises both counters by newAlertsCount at once, then reloads the alerts area after a
         * 2000 ms delay. Each call cancels the previous pending reload, so a burst of messages
         * within two seconds causes just one reload. It does nothing when the current church has
         * no "alert" area.
         */
        fun updateUnseenUnreadCount(newAlertsCount: Int) {
            val alertsArea = ChurchRepository.churchViewModel.church.value?.getAreaByType("alert") as AlertsArea?
            if (alertsArea != null) {
                // Cancel previous update, as I'm about to launch
                updateAlertsCountJob?.cancel()
                updateAlertsCountJob = viewModelScope.executeAsyncTask(
                    {},
                    {
                        try {
                            delay(2000L)
                            alertsArea.clearEntries()
                            alertsArea.loadInitial()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    },
                    {}
                )
                mApplication.alertsCountersViewModel.apply {
                    // Assumes both counter LiveData values were already set; a null value would
                    // throw here.
                    setUnreadAlerts(unreadAlerts.value!! + newAlertsCount)
                    setUnseenAlerts(unseenAlerts.value!! + newAlertsCount)
                }
            }
        }

        /**
         * The second block works out whether this intent's alert is new and loads the logo for it.
         * The third block shows the dialog only if a logo came back, so a null result means the
         * dialog is skipped.
         */
        fun processAlertNotification(
            activity: ChurchActivity,
            intent: Intent
        ) {
            viewModelScope.executeAsyncTask(
                {},
                {

                    val bundle = intent.extras
                    val churchId = bundle?.getString(XTRA_ALERT_CHURCH_ID)
                    if (bundle != null && churchId != null) {
                        // The church id plus the message text identifies the alert. If the same
                        // extras are delivered again, the id matches mLastAlertNotificationId and
                        // the block returns null.
                        val nextAlertId = "$churchId-${bundle.getString(XTRA_ALERT_MESSAGE)}"
                        if (nextAlertId != mLastAlertNotificationId) {
                            mLastAlertNotificationId = nextAlertId
                            ChurchRepository.loadChurchLogoBitmap(churchId)
                        } else null
                    } else null
                },
                {

                    // Reached only when the background block found the extras and a new alert id,
                    // so the non-null assertions below rely on that check.
                    it?.let { logoBitmap ->
                        val bundle = intent.extras!!
                        val churchId = bundle.getString(XTRA_ALERT_CHURCH_ID)!!
                        val title = bundle.getString(XTRA_ALERT_TITLE)
                        val subject = bundle.getString(XTRA_ALERT_SUBJECT)
                        val message = bundle.getString(XTRA_ALERT_MESSAGE)
                        val webLink = bundle.getString(XTRA_ALERT_WEB_LINK)

                        showAndResetAlertDialog(activity, churchId, title, subject, message, logoBitmap, webLink)
                    }
                }
            )
        }
    }

    private const val ALERTS_READ_FROM_DATE = "${XTRA_ALERT_BASE}.ALERTS_READ_FROM_DATE"

    /**
     * Reads a string set whose entries are "key&value". Each entry is split on '&' and the first
     * two parts form a pair; a missing key gives an empty list.
     */
    private fun getListOfStringPairsFromSharedPreferences(key: String): List<Pair<String,String>> {
        val stringSet = mApplication.settings.getStringSet(key, null)
        return stringSet?.map {
            val parts = it.split("&")
            Pair(parts[0], parts[1])
        } ?: emptyList()
    }

    /**
     * Replaces the whole stored set with the given list; entries not in the list are dropped.
     * apply() writes asynchronously.
     */
    private fun saveListOfStringPairsToSharedPreferences(key: String, list: List<Pair<String,String>> ) {
        val editor = mApplication.settings.edit()
        val stringSet = list.map {
            "${it.first}&${it.second}"
        }.toSet()
        editor.putStringSet( key, stringSet )
        editor.apply()
    }

    /**
     * Returns the value of the first pair whose key matches, or null when the key is null or not
     * present.
     */
    private fun getValueOfListOfStringPairsFromSharedPreferences(listKey: String, pairKey: String?): String? {
        if (pairKey==null) return null

        return getListOfStringPairsFromSharedPreferences(listKey).firstOrNull{ it.first == pairKey }?.second
    }

    fun getAlertSeenStatus(
        alertId: String, church: Church
    ): SeenAlert? {
        return mApplication.database.seenAlertDao().loadById(alertId, church.id)
    }

    fun getAlertReadStatus( alertId: String,
        church: Church
    ): ReadAlert? {
        return mApplication.database.readAlertDao().loadById(alertId, church.id)
    }

    /**
     * Bracketed sections are optional patterns, so either the localized offset form (O) or a zone
     * name (zzz) is accepted. Locale.US makes day and month names parse as English whatever the
     * device locale.
     */
    private val formatter = DateTimeFormatterBuilder()
        .append(DateTimeFormatter.ofPattern("[EEE MMM dd HH:mm:ss O yyyy][EEE MMM dd HH:mm:ss zzz yyyy]"))
        .toFormatter()
        .withLocale(Locale.US)

    /**
     * Tries ISO zoned date-time first, which matches what formatDate writes, then RFC 1123, then
     * the custom formatter. If all three fail, the last exception reaches the caller.
     */
    private fun parseDate(dateString: String): Date {
        return try {
            Date.from(ZonedDateTime.parse(dateString, DateTimeFormatter.ISO_ZONED_DATE_TIME).toInstant())
        } catch ( ignore: Exception) {
            try {
                Date.from(ZonedDateTime.parse(dateString, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant())
            } catch (ignore: Exception) {
                Date.from(ZonedDateTime.parse(dateString, formatter).toInstant())
            }
        }
    }

    /**
     * Writes the date in the device's default zone as ISO zoned text, so parseDate's first attempt
     * can read it back.
     */
    private fun formatDate( date: Date ): String {
        val zonedDateTime = date.toInstant().atZone(ZoneId.systemDefault())
        return DateTimeFormatter.ISO_ZONED_DATE_TIME.format(zonedDateTime)
    }

    /**
     * Written by setAlertReadFromDate but not read by getAlertReadFromDate, which always goes to
     * shared preferences.
     */
    private var alertReadFromDate: Date = Date(0)
    /**
     * Looks up the stored text for the home church. If none of the parsers accept it, the text is
     * read as epoch milliseconds. When nothing is stored, the current time is saved and returned,
     * which fixes the starting point on the first call.
     */
    fun getAlertReadFromDate(): Date {
        val dateText = getValueOfListOfStringPairsFromSharedPreferences(ALERTS_READ_FROM_DATE, mApplication.homeChurchId)

        return dateText?.let {
            try {
                parseDate(it)
            } catch (e: Exception) {
                Timber.e(e, "get() alertReadFromDate - error parsing date: $it")
                Date(it.toLong( ))
            }
        } ?: Date().also { setAlertReadFromDate(it) }
    }

    fun setAlertReadFromDate( value: Date ) {
        alertReadFromDate = value
        // The stored set is replaced by a single pair for the home church, so entries for any
        // other church are removed. Nothing is saved without a home church, although the field is
        // still updated.
        mApplication.homeChurchId?.let {
            val dateText = formatDate( value )
            saveListOfStringPairsToSharedPreferences( ALERTS_READ_FROM_DATE, listOf( Pair(it,dateText) ) )
        }
    }

    /**
     * Does nothing if the activity has no church loaded. Otherwise it drops the cached alerts and
     * recent-feed files for churchId so that they are fetched again, and shows the alert in a
     * dialog.
     */
    private fun showAndResetAlertDialog(
        activity: LibAbstractActivity<*>,
        churchId: String,
        title: String?,
        subject: String?,
        message: String?,
        logo: Bitmap?,
        webLink: String?
    ) {
        val church = activity.church
        if (church != null) {
            activity.runOnUiThread {
                val activityRef = WeakReference(activity)
                HttpClientFactory.invalidateCachedFile(
                    activity.getString(R.string.default_church_alerts_url, churchId),
                    activity.getString(R.string.default_church_recent_url, churchId)
                )
                // Local entries are cleared only when the alert belongs to the church this
                // activity shows.
                if (churchId == church.id) {
                    church.alertsArea.clearEntries()
                }
                // The subject is shown in bold on a line above the message, and the whole text is
                // rendered as HTML.
                val text = StringBuilder()
                if (!subject.isNullOrBlank()) {
                    text.append("<b>")
                    text.append(subject)
                    text.append("</b><br/>")
                }
                text.append(message)
                val builder = MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(Utils.fromHtml(text.toString()))
                if (logo != null) {
                    builder.setIcon(BitmapDrawable(activity.resources, logo))
                } else {
                    builder.setIcon(R.mipmap.ic_launcher)
                }
                // A web link adds a neutral button whose label and action come from the click
                // target built from that URL.
                if (!webLink.isNullOrBlank()) {
                    val clickTarget: ClickTarget = BasicClickTarget.buildClickTargetFromURL(activity, church, webLink)
                    builder.setNeutralButton(clickTarget.title) { _, _ ->
                        // The dialog may outlive the activity that opened it
                        val dialogActivity = activityRef.get()
                        if (dialogActivity != null && !dialogActivity.isDestroyed) {
                            activity.handleClick(clickTarget)
                        }
                    }
                }
                activity.showDialog(builder)
            }
        }
    }

    /**
     * One thread runs every read, archive and seen update in submission order, so the
     * read-modify-write steps of different calls never interleave.
     */
    private val alertsExecutor = Executors.newSingleThreadExecutor()

    fun deleteAllReadAlerts() {
        mApplication.database.readAlertDao().deleteAll()
    }

    /**
     * Moves newline-separated alert ids from two preference keys into the ReadAlert and SeenAlert
     * tables. Each id is stored with church_id "*", meaning not tied to one church, and
     * CONFLICT_IGNORE skips ids that already exist. Each key is removed even when empty, but the
     * caller must commit the editor.
     */
    fun migrateSettingToDb(db: SupportSQLiteDatabase, settings: SharedPreferences, editor: SharedPreferences.Editor) {
        for (prefsToTable in listOf(Pair("PREFS_READ_ALERTS", "ReadAlert"), Pair("PREFS_SEEN_ALERTS", "SeenAlert"))) {
            val storedIds = settings.getString(prefsToTable.first, "")!!
            if (storedIds.isNotEmpty()) {
                for (alertId in storedIds.split("\n").toTypedArray()) {
                    val values = ContentValues()
                    values.put("alert_id", alertId)
                    values.put("church_id", "*")
                    db.insert(prefsToTable.second, SQLiteDatabase.CONFLICT_IGNORE, values)
                }
            }
            editor.remove(prefsToTable.first)
        }
    }

    /**
     * Loads all rows for the church into a map, marks each given alert read (reusing its row and
     * archived flag, or creating a new unarchived row) and removes it from the map. The rows left
     * over are then written back unchanged alongside the updated ones. Counters are refreshed from
     * the first alert's area, which assumes every alert in the list shares that area.
     */
    fun setAlertsRead(
        alerts: List<Alert>,
        churchId: String,
    ) {
        alertsExecutor.execute {
            val alertsDao = mApplication.database.readAlertDao()
            val readAlertsMap = HashMap<String, ReadAlert>()
            alertsDao.getAllByChurch(churchId).forEach { alert -> readAlertsMap[alert.alertId] = alert }
            val updatedReadAlerts = mutableListOf<ReadAlert>()
            alerts.forEach { alert ->
                alert.isRead = true
                updatedReadAlerts.add(
                    readAlertsMap[alert.id]?.apply {
                        isRead = true
                    }?.also {
                        readAlertsMap.remove(alert.id)
                    } ?: ReadAlert(alert.id, churchId, true, false)
                )
            }
            updatedReadAlerts.addAll(readAlertsMap.values)
            alertsDao.insertAll(*updatedReadAlerts.toTypedArray())
            if( alerts.isNotEmpty()) {
                val alert =alerts[0]
                notifyAlertsChanged(
                    alert.church.requireAreaById(alert.areaId!!) as AlertsArea
                )
            }
        }
    }

    /**
     * When marking read, an existing row is reused or a new one is created under the current
     * church's id. When marking unread, the church row and any "*" row are deleted, but only if
     * the row is not archived. An archived alert keeps its row in the database and changes only in
     * memory.
     */
    fun setAlertRead(
        alert: Alert,
        isRead: Boolean
    ) {
        alertsExecutor.execute {
            alert.isRead = isRead
            val alertsDao = mApplication.database.readAlertDao()
            var readAlert = alertsDao.loadById( alert.id, alert.church.id )
            if( readAlert == null ) {
                if( isRead ) {
                    readAlert = ReadAlert(alert.id, ChurchRepository.currentChurch!!.id, true, false)
                }
            }
            if( isRead ) {
                alertsDao.insertAll( readAlert!!)
            } else if( readAlert != null && readAlert.isArchived == false) {
                alertsDao.delete( readAlert)
                alertsDao.delete(ReadAlert(alert.id, "*", true, false))
            }
            notifyAlertsChanged(
                alert.church.requireAreaById(alert.areaId!!) as AlertsArea
            )
        }
    }

    /**
     * An existing row keeps its read flag and takes only the new archived value, so archiving
     * never changes read state.
     */
    fun setAlertArchived(
        alert: Alert,
        isArchived: Boolean
    ) {
        alertsExecutor.execute {
            val alertsDao = mApplication.database.readAlertDao()
            var readAlert = alertsDao.loadById( alert.id, alert.church.id )
            if( readAlert == null ) {
                // A missing row is created unread, with the requested archived state.
                readAlert = ReadAlert(alert.id, ChurchRepository.currentChurch!!.id, false, isArchived)
            } else {
                readAlert.isArchived = isArchived
            }
            alertsDao.insertAll( readAlert)
            notifyAlertsChanged(
                alert.church.requireAreaById(alert.areaId!!) as AlertsArea
            )
        }
    }

    /**
     * Acts as a toggle. With no row for the church it inserts one; otherwise it deletes that row
     * and the "*" row, so a second call makes the alert unseen again.
     */
    fun setAlertSeen(
        alert: Alert
    ) {
        alertsExecutor.execute {
            val alertsDao = mApplication.database.seenAlertDao()
            val seenAlert = alertsDao.loadById( alert.id, alert.church.id )
            if( seenAlert == null ) {
                alertsDao.insertAll( SeenAlert(alert.id, ChurchRepository.currentChurch!!.id ))
            } else {
                alertsDao.delete( seenAlert)
                alertsDao.delete(SeenAlert(alert.id, "*"))
            }
            notifyAlertsChanged(
                alert.church.requireAreaById(alert.areaId!!) as AlertsArea
            )
        }
    }

    fun getReadAlerts(churchId: String) : List<String>{
        return mApplication.database.readAlertDao().getReadAllIdsByChurch( churchId )
    }

    /**
     * Rebuilds rows from two id sets. Example: read {a,b} and archived {b,c} give a as read, b as
     * read and archived, and c as unread and archived. Either set being non-empty requires a
     * non-null churchId.
     */
    fun restoreAlertsRead(churchId: String?, readAlerts: Set<String>, archivedAlerts: Set<String> ) {
        val predefinedReadAlerts = mutableListOf<ReadAlert>()
        readAlerts.forEach { readAlertId ->
            predefinedReadAlerts.add( ReadAlert(readAlertId, churchId!!, true, archivedAlerts.contains( readAlertId ) ) )
        }
        archivedAlerts.forEach {  archivedAlertId->
            if( !readAlerts.contains( archivedAlertId )) {
                predefinedReadAlerts.add( ReadAlert( archivedAlertId, churchId!!, false, true))
            }
        }
        mApplication.database.readAlertDao().insertAll( *( predefinedReadAlerts.toTypedArray() ))
    }

    fun getArchivedAlerts(churchId: String) : List<String> {
        return mApplication.database.readAlertDao().getAllArchivedIdsByChurch( churchId)
    }

    /**
     * Copies the area's own unread and unseen counts into the shared counters, then starts an
     * asynchronous save of the app user data.
     */
    private fun notifyAlertsChanged(alertsArea: AlertsArea) {
        mApplication.alertsCountersViewModel.apply {
            setUnreadAlerts(alertsArea.unreadCount)
            setUnseenAlerts(alertsArea.unseenCount)
        }
        AppsUserDataRepository.saveAppDataAsync()
    }

    /**
     * Id (church id plus message) of the last alert intent whose dialog was handled, read and
     * written by the view model's processAlertNotification.
     */
    internal var mLastAlertNotificationId : String? = null

    fun processAlertNotification(
        activity: ChurchActivity,
        intent: Intent
    ) {
        alertsViewModel.processAlertNotification( activity, intent )
    }

    /**
     * Returning false leaves the message for other handlers, and that only happens for a type
     * other than "alert"; a missing type counts as an alert. Alerts for a missing id or for a
     * church other than the home church are consumed (true) but not shown.
     */
    override fun onMessageReceived(data: Map<String, String>): Boolean {
        val type = data["type"]
        var churchId = data["orgId"]
        if (!(type == null || "alert" == type)) {
            // Not processed
            return false
        }
        if (churchId.isNullOrEmpty() || mApplication.homeChurchId!=churchId) {
            Timber.w("onMessageReceived() Alert notification arrived without church id (orgId parameter)")
            return true
        } else {
            val subject = data["subject"]
            val message = data["alert"]
            val imageUrl = data["imageUrl"]
            val webLink =
                RecentEntry.decodeAppLinkUrl(data["webLink"])
            val badgeCount = data["badge"]
            // Both subject and alert text are required; with either missing the message is
            // consumed silently.
            if (message != null && subject != null) {
                alertsViewModel.launchNotification( churchId, subject, message, imageUrl, webLink )
                // The badge value goes to the current church's badge broadcast, while the local
                // counters rise by exactly one whatever number the badge carries.
                if (badgeCount != null) {
                    val churchIdForBadge = ChurchRepository.currentChurch?.id
                    if (churchIdForBadge != null) mApplication.newBadgeCountBroadcastMessage(churchIdForBadge,
                        badgeCount.toInt())
                    alertsViewModel.updateUnseenUnreadCount(1)
                }
            }
            return true
        }
    }
}
