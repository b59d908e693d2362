package com.vallenor.library

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.test.core.app.ApplicationProvider
import com.vallenor.library.features.alerts.db.ReadAlertDao
import com.vallenor.library.features.alerts.db.ReadAlertDao_Impl
import com.vallenor.library.features.alerts.db.SeenAlertDao
import com.vallenor.library.features.alerts.db.SeenAlertDao_Impl
import com.vallenor.library.features.common.chats.db.ChatSettingsDao
import com.vallenor.library.features.common.chats.db.ChatSettingsDao_Impl
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao_Impl
import com.vallenor.library.features.notes.db.SavedNoteDao
import com.vallenor.library.features.notes.db.SavedNoteDao_Impl
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPostDao
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPostDao_Impl
import com.vallenor.library.features.settings.db.ChurchInfoDao
import com.vallenor.library.features.settings.db.ChurchInfoDao_Impl
import com.vallenor.library.features.settings.db.EnabledNotificationChurchDao
import com.vallenor.library.features.settings.db.EnabledNotificationChurchDao_Impl

/**
 * For the DAO tests: the app's AppDatabase sits in the 279-file cycle, so the DAOs run in a Room
 * database of the same tables, created with the statements of AppDatabase_Impl.
 */
abstract class LowerLayersDatabase : RoomDatabase() {
    abstract fun readAlertDao(): ReadAlertDao
    abstract fun seenAlertDao(): SeenAlertDao
    abstract fun committedPrayerWallPostDao(): CommittedPrayerWallPostDao
    abstract fun churchInfoDao(): ChurchInfoDao
    abstract fun enabledNotificationChurchDao(): EnabledNotificationChurchDao
    abstract fun initializedMulticampusDao(): InitializedMulticampusDao
    abstract fun savedNoteDao(): SavedNoteDao
    abstract fun chatSettingsDao(): ChatSettingsDao

    companion object {
        fun inMemory(): LowerLayersDatabase =
            Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), LowerLayersDatabase::class.java)
                .allowMainThreadQueries()
                .build()
    }
}

/** What Room would generate for [LowerLayersDatabase]. */
class LowerLayersDatabase_Impl : LowerLayersDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                listOf(
                    "CREATE TABLE IF NOT EXISTS `ReadAlert` (`alert_id` TEXT NOT NULL, `church_id` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))",
                    "CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_read` ON `ReadAlert` (`church_id`, `alert_id`, `is_read`)",
                    "CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_archived` ON `ReadAlert` (`church_id`, `alert_id`, `is_archived`)",
                    "CREATE TABLE IF NOT EXISTS `SeenAlert` (`alert_id` TEXT NOT NULL, `church_id` TEXT NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))",
                    "CREATE INDEX IF NOT EXISTS `index_SeenAlert_church_id_alert_id` ON `SeenAlert` (`church_id`, `alert_id`)",
                    "CREATE TABLE IF NOT EXISTS `CommittedPrayerWallPost` (`prayerwall_post_id` TEXT NOT NULL, `church_id` TEXT NOT NULL, `commitedCache` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `prayerwall_post_id`))",
                    "CREATE TABLE IF NOT EXISTS `ChurchInfo` (`church_id` TEXT NOT NULL, `last_notification` INTEGER, `enabled_groups` TEXT NOT NULL, `last_photo_update` INTEGER, PRIMARY KEY(`church_id`))",
                    "CREATE TABLE IF NOT EXISTS `EnabledNotificationChurch` (`master_church_id` TEXT NOT NULL, `used_counter` INTEGER NOT NULL, `enabled_churches` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))",
                    "CREATE TABLE IF NOT EXISTS `InitializedMulticampus` (`master_church_id` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))",
                    "CREATE TABLE IF NOT EXISTS `Note` (`url` TEXT NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`url`))",
                    "CREATE TABLE IF NOT EXISTS `ChatSettings` (`chatClient` TEXT NOT NULL, `chatId` TEXT NOT NULL, `organizationId` TEXT NOT NULL, `churchId` TEXT NOT NULL, `mutedFor` INTEGER NOT NULL, `mutedUntil` TEXT, `allowMentions` INTEGER NOT NULL, PRIMARY KEY(`chatClient`, `chatId`))",
                ).forEach(db::execSQL)
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {}
            override fun onCreate(db: SupportSQLiteDatabase) {}
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, "lower-layers", "lower-layers")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(),
        "ReadAlert", "SeenAlert", "CommittedPrayerWallPost", "ChurchInfo", "EnabledNotificationChurch",
        "InitializedMulticampus", "Note", "ChatSettings")

    override fun clearAllTables() {}
    override fun readAlertDao(): ReadAlertDao = ReadAlertDao_Impl(this)
    override fun seenAlertDao(): SeenAlertDao = SeenAlertDao_Impl(this)
    override fun committedPrayerWallPostDao(): CommittedPrayerWallPostDao = CommittedPrayerWallPostDao_Impl(this)
    override fun churchInfoDao(): ChurchInfoDao = ChurchInfoDao_Impl(this)
    override fun enabledNotificationChurchDao(): EnabledNotificationChurchDao = EnabledNotificationChurchDao_Impl(this)
    override fun initializedMulticampusDao(): InitializedMulticampusDao = InitializedMulticampusDao_Impl(this)
    override fun savedNoteDao(): SavedNoteDao = SavedNoteDao_Impl(this)
    override fun chatSettingsDao(): ChatSettingsDao = ChatSettingsDao_Impl(this)
}
