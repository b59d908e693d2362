package com.vallenor.library.features.settings

import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.features.settings.db.ChurchInfo
import com.vallenor.library.features.settings.db.ChurchInfoDao
import com.vallenor.library.features.settings.db.EnabledNotificationChurch
import com.vallenor.library.features.settings.db.EnabledNotificationChurchDao
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.FavChurch
import com.vallenor.library.model.NotificationGroup
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.room.DateTypeConverter
import com.vallenor.library.util.room.StringSetTypeConverter
import java.util.Date

class SettingsUtils(private val mApplication: LibApplication) {
    /**
     * Returns "" when nothing is stored.
     */
    val authVerificationEmail: String?
        get() = mApplication.settings.getString(AUTH_VERIFICATION_EMAIL, "")

    private fun setGroupPushNotificationsUpdateDate(church: Church, date: Date) {
        Thread {
            // The in-memory church is updated on this background thread, before the database
            // write.
            church.notificationGroupsLastDialog = date
            val dao: ChurchInfoDao = mApplication.database.churchInfoDao()
            var entry = dao.findByChurch(church.id)
            if (entry == null) {
                // A row created here starts with no enabled groups and keeps the church's current
                // photo date.
                entry = ChurchInfo(church.id, date, HashSet(), church.lastPhotosUpdate)
                dao.insertAll(entry)
            } else {
                entry.lastNotification = date
                dao.update(entry)
            }
            // Trigger a re-upload of the app data.
            AppsUserDataRepository.saveAppDataAsync()
        }.start()
    }

    /**
     * Checks to see if the group notifications have updated for the active church,
     * and prompts the user for action (if necessary).
     */
    fun checkNotificationGroupsUpdated(activity: ChurchActivity, intent: Intent?) {
        val church: Church = activity.church!!
        // Only the active church is handled. This throws if currentChurch is null.
        if (church.id == ChurchRepository.currentChurch!!.id) {
            val updated: Date? = church.notificationGroupsLastUpdate
            if (updated != null && !church.notificationGroups.isEmpty()) {
                val lastDialog: Date? = church.notificationGroupsLastDialog
                // The stored dialog date is the update date, not the current time. The next prompt
                // comes only when notificationGroupsLastUpdate moves past it.
                if (lastDialog == null || updated.after(lastDialog)) {
                    // We've not asked the user since the most recent status change.
                    setGroupPushNotificationsUpdateDate(church, updated)
                    // The update date is recorded before this check. A change seen while push is
                    // off is therefore marked as handled and is not shown again later.
                    if (isPushNotificationsEnabled) {
                        // only show them if the general notification settings are turned on
                        val area: AbstractArea = church.getAreaById("show-group-notifications")!!
                        activity.selectArea(area, null)
                    }
                }
            }
        }
    }

    fun setMemberPushNotificationsEnabled(masterChurchId: String, memberId: String, enabled: Boolean) {
        Thread {
            val dao: EnabledNotificationChurchDao = mApplication.database.enabledNotificationChurchDao()
            var ecp: EnabledNotificationChurch? = dao.findByMasterChurch(masterChurchId)
            // A new row already contains memberId. Disabling with no existing row therefore
            // inserts a row with an empty member set.
            if (ecp == null) {
                val members: MutableSet<String> = HashSet()
                members.add(memberId)
                ecp = EnabledNotificationChurch(masterChurchId, 1, members)
            }

            if (enabled) {
                ecp.addMember(memberId)
            } else {
                ecp.removeMember(memberId)
            }

            // insertAll is used for both new and existing rows here, whereas the group methods
            // call update for existing rows.
            dao.insertAll(ecp)
            // Trigger a re-upload of the app data.
            AppsUserDataRepository.saveAppDataAsync()
        }.start()
    }

    /**
     * Sets the push notifications status for the given church and group.
     *
     * @param church Church instance
     * @param groupId The ID of the group.
     * @param enabled Whether notifications are enabled for the group.
     */
    fun setGroupPushNotificationsEnabled(church: Church, groupId: String, enabled: Boolean) {
        Thread {
            val churchId: String = church.id

            // Map the church notification groups into something usable.
            val groups: MutableMap<String?, NotificationGroup?> = HashMap<String?, NotificationGroup?>()
            for (`object`: NotificationGroup? in church.notificationGroups) {
                groups.put(`object`!!.id, `object`)
            }

            // Load the current group push notification status for this church.

            val dao: ChurchInfoDao = mApplication.database.churchInfoDao()
            var ecp: ChurchInfo? = dao.findByChurch(churchId)
            val newChurch = (ecp == null)
            if (newChurch) {
                // A new row starts with lastNotification set to now.
                // checkNotificationGroupsUpdated then prompts only for group updates later than
                // this moment.
                ecp = ChurchInfo(churchId, Date(), HashSet(), null)
            }

            val g: NotificationGroup? = groups.get(groupId)
            // A groupId not among the church's groups throws here on the background thread. The
            // row is then never written.
            g!!.isEnabledNotifications = enabled

            ecp!!.enabledGroups = if (enabled) ecp.enabledGroups + groupId else ecp.enabledGroups - groupId

            if (newChurch) dao.insertAll(ecp)
            else dao.update(ecp)
            // Trigger a re-upload of the app data.
            AppsUserDataRepository.saveAppDataAsync()
        }.start()
    }

    fun setGroupPushNotificationsEnabled(church: Church, groupsEnabledSatus: Map<String, Boolean>) {
        Thread {
            val churchId: String = church.id

            // Map the church notification groups into something usable.
            val groups: MutableMap<String?, NotificationGroup?> = HashMap<String?, NotificationGroup?>()
            for (`object`: NotificationGroup? in church.notificationGroups) {
                groups.put(`object`!!.id, `object`)
            }

            // Load the current group push notification status for this church.
            val dao: ChurchInfoDao = mApplication.database.churchInfoDao()
            var ecp: ChurchInfo? = dao.findByChurch(churchId)
            val newChurch = (ecp == null)
            if (newChurch) {
                ecp = ChurchInfo(churchId, Date(), HashSet(), null)
            }

            for (entry: Map.Entry<String, Boolean> in groupsEnabledSatus.entries) {
                val groupId = entry.key
                val status = entry.value

                val g: NotificationGroup? = groups.get(groupId)
                // An unknown ID stops the loop before any database write. Groups already changed
                // in memory earlier in the loop stay changed.
                g!!.isEnabledNotifications = status

                ecp!!.enabledGroups = if (status) ecp.enabledGroups + groupId else ecp.enabledGroups - groupId
            }
            // All entries are written in one insert or update after the loop.
            if (newChurch) dao.insertAll(ecp!!)
            else dao.update(ecp!!)
            // Trigger a re-upload of the app data.
            AppsUserDataRepository.saveAppDataAsync()
        }.start()
    }

    val authVerificationEmailToken: String?
        get() = mApplication.settings.getString(AUTH_VERIFICATION_EMAIL_TOKEN, "")

    /**
     * Unlike the setters, the getters query the database on the caller's thread.
     */
    fun getGroupPushNotificationsUpdateDate(churchId: String): Date? {
        val entry = mApplication.database.churchInfoDao().findByChurch(
            churchId
        )
        return entry?.lastNotification
    }

    /**
     * The global push notifications status. Setting it stores it and triggers a re-upload of the
     * app data.
     */
    var isPushNotificationsEnabled: Boolean
        get() = mApplication.settings.getBoolean(PREFS_PUSH_NOTIFICATIONS, true)
        set(enabled) {
            val ed: SharedPreferences.Editor = mApplication.settings.edit()
            // This only writes into the editor. The apply below is what stores it.
            restorePushNotificationsEnabled(ed, enabled)
            ed.apply()
            AppsUserDataRepository.saveAppDataAsync()
        }

    fun getChurchGroupNotifications(churchId: String): MutableSet<String> {
        val entry = mApplication.database.churchInfoDao().findByChurch(
            churchId
        )
        // Returns a copy of the row's set, or a new empty set when the church has no row.
        return entry?.enabledGroups?.toMutableSet() ?: HashSet()
    }

    fun getAllMembersPushNotificationsEnabled(): MutableSet<String> {
        val dao: EnabledNotificationChurchDao = mApplication.database.enabledNotificationChurchDao()
        val enabledChurches: MutableSet<String> = HashSet<String>()

        for (c: EnabledNotificationChurch in dao.getAll()) {
            // IDs enabled under more than one master church collapse into one entry.
            enabledChurches.addAll(c.enabledChurches)
        }
        return enabledChurches
    }

    fun getAllGroupNotifications(): MutableMap<String, MutableSet<String>> {
        val dao: ChurchInfoDao = mApplication.database.churchInfoDao()
        val result: MutableMap<String, MutableSet<String>> = HashMap<String, MutableSet<String>>()
        for (entry: ChurchInfo in dao.getAll()) {
            // Churches with no enabled groups are left out, so a missing key means none.
            if (entry.enabledGroups.isEmpty()) {
                continue
            }
            result.put(entry.churchId, entry.enabledGroups.toMutableSet())
        }
        return result
    }

    fun getAllMembersPushNotificationsStatus(): MutableMap<String, Boolean> {
        val dao: EnabledNotificationChurchDao = mApplication.database.enabledNotificationChurchDao()
        val result: MutableMap<String, Boolean> = HashMap<String, Boolean>()

        for (status: EnabledNotificationChurch in dao.getAll()) {
            for (id: String in status.enabledChurches) {
                // Only enabled members appear, and an ID enabled under several masters appears
                // once. Absent IDs are not stored as false.
                result.put(id, java.lang.Boolean.TRUE)
            }
        }
        return result
    }

    /**
     * Removes all push notification data.
     *
     */
    fun deleteAllGroupNotifications() {
        // Whole ChurchInfo rows are deleted, including photo and last-dialog dates, not only the
        // group sets.
        mApplication.database.churchInfoDao().deleteAll()
    }

    fun deleteAllMembersPushNotificationsStatus() {
        mApplication.database.enabledNotificationChurchDao().deleteAll()
    }

    fun setAuthVerificationEmail(email: String?) {
        val ed: SharedPreferences.Editor = mApplication.settings.edit()
        ed.putString(AUTH_VERIFICATION_EMAIL, email)
        // apply updates the in-memory preferences immediately and writes to disk later, so the
        // re-upload that follows sees the new value.
        ed.apply()
        AppsUserDataRepository.saveAppDataAsync()
    }

    fun setAuthVerificationEmailToken(token: String?) {
        val ed: SharedPreferences.Editor = mApplication.settings.edit()
        ed.putString(AUTH_VERIFICATION_EMAIL_TOKEN, token)
        ed.apply()
        AppsUserDataRepository.saveAppDataAsync()
    }

    fun getChurchLastPhotosUpdate(churchId: String): Date? {
        val entry = mApplication.database.churchInfoDao().findByChurch(churchId)
        return entry?.lastPhotoUpdate
    }

    /**
     * Runs on the caller's thread and sets the in-memory church before the database write.
     */
    fun setChurchLastPhotosUpdate(church: Church, date: Date?) {
        // update the value on the church object
        church.lastPhotosUpdate = date
        // but also store it in the db
        val dao = mApplication.database.churchInfoDao()
        var status = dao.findByChurch(church.id)
        if (status == null) {
            // A row created from here has no last notification date, so the group dialog treats
            // the church as never prompted.
            status = ChurchInfo(church.id, null, HashSet(), date)
            dao.insertAll(status)
        } else {
            // Once a row exists, a null date throws here. A null date is stored only when the row
            // is first created.
            status.lastPhotoUpdate = date!!
            dao.update(status)
        }
    }

    /**
     * Returns the IDs of the member churches with push notifications enabled
     * for the given master church.
     *
     * @param masterChurchId The church ID to query.
     * @return A set of the enabled member church IDs.
     */
    fun getAllMembersPushNotificationsStatus(masterChurchId: String): MutableSet<String> {
        val dao = mApplication.database.enabledNotificationChurchDao()
        val result = HashSet<String>()
        val status = dao.findByMasterChurch(masterChurchId)
        if (status != null) {
            result.addAll(status.enabledChurches)
        }
        return result
    }

    fun migrateSettingToDb(
        db: SupportSQLiteDatabase, settings: SharedPreferences,
        editor: SharedPreferences.Editor
    ) {
        val favorites: List<FavChurch> = mApplication.favorites
        val infoList: MutableMap<String, ChurchInfo> = HashMap<String, ChurchInfo>()

        /*
		 * How push notifications are stored in the preferences:
		 * [PREFS_GROUPS_PUSH_NOTIFICATIONS] ==>
		 *    church1:1,2,3,4;
		 *    church2:5,6;
		 *    otherChurch:;
		 */
        val pushNotifications: MutableMap<String, MutableSet<String>> = HashMap<String, MutableSet<String>>()
        val rawGroups = settings.getString(PREFS_GROUPS_PUSH_NOTIFICATIONS, "")
        val churches =
            rawGroups!!.split(";".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        for (ch: String in churches) {
            val groups =
                ch.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // "otherChurch:" splits to just ["otherChurch"] because the trailing empty piece is
            // dropped, so churches with no group IDs are skipped. For example,
            // "church1:1,2,3,4;church2:5,6;otherChurch:;" yields church1 → {1,2,3,4} and church2 →
            // {5,6}.
            if (groups.size > 1 && groups[1].length > 0) {
                val groupIds = groups[1]
                    .split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (groupIds.isNotEmpty()) {
                    pushNotifications.put(groups[0], HashSet(listOf(*groupIds)))
                }
            }
        }
        // The removal is only staged in the caller's editor and happens even when nothing parsed.
        // The caller must commit or apply the editor.
        editor.remove(PREFS_GROUPS_PUSH_NOTIFICATIONS)


        /*
		 * How push notifications are stored in the preferences:
		 * [PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE] ==>
		 *    churchId1:12345;
		 *    churchId2:67891;
		 */
        val pushNotificationsLastDialog: MutableMap<String, Date> = HashMap<String, Date>()
        val rawUpdateGroups = mApplication.settings.getString(PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE, "")
        val updateChurches =
            rawUpdateGroups!!.split(";".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        for (i in updateChurches.indices) {
            if (updateChurches[i].length > 0) {
                val churchDateStr =
                    updateChurches[i].split(":".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                if (churchDateStr.size > 1) {
                    // The value is epoch milliseconds, so "churchId1:12345" becomes Date(12345). A
                    // non-numeric value makes toLong throw and stops the migration.
                    pushNotificationsLastDialog.put(churchDateStr[0], Date(churchDateStr[1].toLong()))
                }
            }
        }
        editor.remove(PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE)
        // assemble into:
        // church ID => ChurchInfo
        for (f: FavChurch in favorites) {
            val (churchId) = f
            // For church ID "abc" the key is "LAST_PHOTO_UPDATE_abc".
            val photoKey = String.format(PREFS_CHURCH_LAST_PHOTO_UPDATE_FORMAT, churchId)
            // A missing key reads as 0, so photoDate is Date(0) rather than null. Every migrated
            // row therefore gets a last_photo_update.
            val photoDate = Date(
                settings.getLong(photoKey, 0)
            )
            editor.remove(photoKey)
            // The photo key is removed before this check, so a church listed twice in favorites
            // still has its key cleared. Only the first entry is kept.
            if (infoList.get(churchId) != null) continue
            infoList.put(
                churchId, ChurchInfo(
                    churchId, pushNotificationsLastDialog[churchId],
                    pushNotifications[churchId] ?: LinkedHashSet(),
                    photoDate
                )
            )
        }

        // save to DB
        if (!infoList.isEmpty()) {
            for (info: ChurchInfo in infoList.values) {
                val values = ContentValues()
                values.put("church_id", info.churchId)
                values.put("enabled_groups", StringSetTypeConverter().fromStringSet(info.enabledGroups))
                if (info.lastPhotoUpdate != null) values.put(
                    "last_photo_update",
                    DateTypeConverter().dateToTimestamp(info.lastPhotoUpdate!!)
                )
                if (info.lastNotification != null) values.put(
                    "last_notification",
                    DateTypeConverter().dateToTimestamp(info.lastNotification!!)
                )
                // With CONFLICT_IGNORE, a row that conflicts with an existing one is left as it is
                // rather than overwritten.
                db.insert(
                    "ChurchInfo", SQLiteDatabase.CONFLICT_IGNORE,
                    values
                )
            }
        }
    }

    /**
     * Sets the push notifications status for the given church's groups. This overwrites any
     * other setting; this is more of a backup/restore thing.
     *
     * @param enabledGroupIds List of group IDs to enable notifications for.
     */
    fun restoreGroupPushNotificationsEnabled(
        churchId: String,
        enabledGroupIds: MutableSet<String>
    ) {
        val dao: ChurchInfoDao = mApplication.database.churchInfoDao()
        val info = dao.findByChurch(churchId)
        if (info == null) {
            // A restored row gets now as its last notification date and no photo date. An existing
            // row keeps both dates and only its groups are replaced.
            dao.insertAll(ChurchInfo(churchId, Date(), enabledGroupIds, null))
        } else {
            info.enabledGroups = enabledGroupIds
            dao.update(info)
        }
    }

    /**
     * Sets the member notifications for the specified church. This overrides
     * values in the database so it should only be used for import/restore.
     *
     * @param masterChurchId       ID of the master church.
     * @param enabledMemberIds Set of member church IDs that are enabled.
     */
    fun restoreMemberPushNotificationsEnabled(
        masterChurchId: String,
        enabledMemberIds: MutableSet<String>
    ) {
        val dao: EnabledNotificationChurchDao = mApplication.database.enabledNotificationChurchDao()
        val enc = dao.findByMasterChurch(masterChurchId)
        if (enc == null) {
            // A restored row replaces the whole member set. It does not merge with existing
            // members.
            dao.insertAll(EnabledNotificationChurch(masterChurchId, 1, enabledMemberIds))
        } else {
            enc.enabledChurches = enabledMemberIds
            dao.update(enc)
        }
    }

    /**
     * Writes the global push notifications status into the given editor.
     *
     * @param ed Editor to write to.
     * @param enabled Whether push notifications are enabled.
     */
    fun restorePushNotificationsEnabled(
        ed: SharedPreferences.Editor,
        enabled: Boolean
    ) {
        ed.putBoolean(PREFS_PUSH_NOTIFICATIONS, enabled)
    }

    companion object {
        private const val DEBUG = false

        /**
         * Preference key format for a church's last photo update.
         */
        private const val PREFS_CHURCH_LAST_PHOTO_UPDATE_FORMAT = "LAST_PHOTO_UPDATE_%1\$s"

        private const val PREFS_PUSH_NOTIFICATIONS = "PREFS_PUSH_NOTIFICATIONS"

        private const val PREFS_GROUPS_PUSH_NOTIFICATIONS = "PREFS_GROUPS_PUSH_NOTIFICATIONS"

        private const val PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE = "PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE"
        private const val AUTH_VERIFICATION_EMAIL = "CACHED_AUTH_VERIFICATION_EMAIL"
        private const val AUTH_VERIFICATION_EMAIL_TOKEN = "CACHED_AUTH_VERIFICATION_EMAIL_TOKEN"
    }
}
