/*
 * Builds and hands out one shared Room database for the app, whose entities cover alerts, prayer
 * wall posts, church settings, multicampus state, downloads, notes and chat settings. Callers go
 * through get, which lazily builds the instance with a creation callback and a chain of schema
 * migrations. They then reach each table through the abstract DAO accessors that Room implements.
 * On a fresh install the callback moves values out of the app's preferences into the new tables;
 * on an upgrade Room instead runs the migrations in order from the stored version up to 10.
 */
package com.vallenor.library

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.downloadManager.db.DownloadItemDao
import com.vallenor.library.features.alerts.AlertsNotificationUtils
import com.vallenor.library.features.alerts.db.ReadAlert
import com.vallenor.library.features.alerts.db.ReadAlertDao
import com.vallenor.library.features.alerts.db.SeenAlert
import com.vallenor.library.features.alerts.db.SeenAlertDao
import com.vallenor.library.features.common.chats.db.ChatSettings
import com.vallenor.library.features.common.chats.db.ChatSettingsDao
import com.vallenor.library.features.multicampus.db.InitializedMulticampus
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.features.notes.db.SavedNoteDao
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPost
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPostDao
import com.vallenor.library.features.settings.db.ChurchInfo
import com.vallenor.library.features.settings.db.ChurchInfoDao
import com.vallenor.library.features.settings.db.EnabledNotificationChurch
import com.vallenor.library.features.settings.db.EnabledNotificationChurchDao
import com.vallenor.library.util.room.ZonedDateTimeConverter

/**
 * Room checks the schema it creates or migrates to against these entities at this version and
 * throws if a migrated table does not match, so any entity change needs a version bump and a
 * matching migration below.
 */
@Database(
    entities = [
        ReadAlert::class,
        SeenAlert::class,
        CommittedPrayerWallPost::class,
        ChurchInfo::class,
        EnabledNotificationChurch::class,
        InitializedMulticampus::class,
        DownloadItem::class,
        SavedNote::class,
        ChatSettings::class,
    ],
    version = 10
)
/**
 * Registers this converter for every entity and DAO in the database, not just for one class.
 */
@TypeConverters(ZonedDateTimeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        private const val DEBUG = false
        private var sInstance: AppDatabase? = null

        /**
         * Room calls onCreate only when the database file is first created, after its tables
         * exist; databases that are being upgraded go through the migrations and skip this.
         */
        private val SETTINGS_TO_DB_MIGRATION_CALLBACK = object : Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                val application = LibApplication.Companion.instance
                val preferences = application.settings
                // One editor is shared by the three helpers so that all of their changes land
                // together in the single apply below.
                val preferenceEditor = preferences.edit()

                AlertsNotificationUtils.migrateSettingToDb(db, preferences, preferenceEditor)
                application.prayerWallUtils
                    .migrateSettingToDb(db, preferences, preferenceEditor)
                application.settingsUtils
                    .migrateSettingToDb(db, preferences, preferenceEditor)

                // apply updates the in-memory preferences at once and writes them to disk
                // asynchronously; nothing here waits for the write.
                preferenceEditor.apply()
            }
        }

        /**
         * Synchronized on the companion object so two threads calling at once cannot build two
         * instances. Only the first caller's context is used; once sInstance is set, later
         * contexts are ignored and the same instance is returned.
         */
        @Synchronized
        fun get(context: Context): AppDatabase? {
            if (sInstance == null) {
                // Room picks the migrations that step from the stored version to 10 one at a time;
                // for example, a version 4 database runs 4→5 through 9→10 in order. A gap in the
                // chain makes opening fail, which is why the empty 6→7 step is registered too.
                sInstance = Room.databaseBuilder(
                    context,
                    AppDatabase::class.java, "database-name"
                )
                    .addCallback(SETTINGS_TO_DB_MIGRATION_CALLBACK)
                    .addMigrations(
                        MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5,
                        MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10
                    )
                    .build()
            }
            return sInstance
        }

        /**
         * Adds the downloads table with url as its primary key and two indexes on the church and
         * area columns; IF NOT EXISTS keeps the step from failing if the table is already there.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `area_title` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `pausedCode` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, PRIMARY KEY(`url`))")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)")
            }
        }

        /**
         * Drops DownloadItem and recreates it rather than altering it, so every download row from
         * version 2 is discarded; the new shape renames status to download_status and adds four
         * playback columns.
         */
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS `DownloadItem`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `area_title` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `pausedCode` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER NOT NULL, PRIMARY KEY(`url`))")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)")
            }
        }

        /**
         * SQLite's ALTER TABLE in older versions cannot drop columns, so this copies the surviving
         * columns into a temporary table, drops the original and renames the copy. The copy loses
         * area_title and pausedCode and lets last_play_update be null. The indexes are recreated
         * afterwards because dropping the old table removed its indexes.
         */
        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem_TEMP` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER, PRIMARY KEY(`url`))")
                database.execSQL("INSERT INTO `DownloadItem_TEMP` (`url`, `church_id`, `area_id`, `item_id`, `title`, `added_date`, `download_manager_id`, `download_status`, `size`, `downloaded_bytes`, `last_update`, `errorCode`, `is_playing`, `play_duration`, `play_progress`, `last_play_update`) SELECT `url`, `church_id`, `area_id`, `item_id`, `title`, `added_date`, `download_manager_id`, `download_status`, `size`, `downloaded_bytes`, `last_update`, `errorCode`, `is_playing`, `play_duration`, `play_progress`, `last_play_update` FROM `DownloadItem`")
                database.execSQL("DROP TABLE IF EXISTS `DownloadItem`")
                database.execSQL("ALTER TABLE `DownloadItem_TEMP` RENAME TO `DownloadItem`")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)")
            }
        }

        /**
         * Uses the same copy-and-rename pattern to add is_read and is_archived under a composite
         * key of church and alert. Each row that existed in version 4 is written with is_read 1
         * and is_archived 0, so previously stored alerts come through as read and not archived.
         */
        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `ReadAlert_TEMP` (`church_id` TEXT NOT NULL, `alert_id` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))")
                database.execSQL("INSERT INTO `ReadAlert_TEMP` (`church_id`, `alert_id`, `is_read`, `is_archived`) SELECT `church_id`, `alert_id`, 1, 0 FROM `ReadAlert`")
                database.execSQL("DROP TABLE IF EXISTS `ReadAlert`")
                database.execSQL("ALTER TABLE `ReadAlert_TEMP` RENAME TO `ReadAlert`")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_read` ON `ReadAlert` (`church_id`, `alert_id`, `is_read`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_archived` ON `ReadAlert` (`church_id`, `alert_id`, `is_archived`)")
            }
        }

        /**
         * Adds the Note table, which holds one row per url.
         */
        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`url` TEXT NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`url`))")
            }
        }

        /**
         * Registered only so Room finds an unbroken path from 6 to 8; without it, a version 6
         * database could not be opened.
         */
        private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema changes for this version step.
            }
        }

        /**
         * Creates the first ChatSettings table, keyed by chatId alone, with mutedUntil and
         * allowMentions allowed to be null.
         */
        private val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `ChatSettings` (`chatId` TEXT NOT NULL, `organizationId` TEXT NOT NULL, `churchId` TEXT NOT NULL, `chatClient` TEXT NOT NULL, `mutedFor` INTEGER NOT NULL, `mutedUntil` TEXT, `allowMentions` INTEGER, PRIMARY KEY(`chatId`))")
            }
        }

        /**
         * Drops and recreates ChatSettings, discarding its rows, so the key becomes the pair
         * chatClient and chatId and allowMentions becomes NOT NULL; a plain ALTER could not change
         * the primary key.
         */
        private val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS `ChatSettings`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `ChatSettings` (`chatClient` TEXT NOT NULL, `chatId` TEXT NOT NULL, `organizationId` TEXT NOT NULL, `churchId` TEXT NOT NULL, `mutedFor` INTEGER NOT NULL, `mutedUntil` TEXT, `allowMentions` INTEGER NOT NULL, PRIMARY KEY(`chatClient`, `chatId`))")
            }
        }

        /**
         * Adds SeenAlert, keyed by church and alert ids, with an index on the same two columns.
         */
        private val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `SeenAlert` (`church_id` TEXT NOT NULL, `alert_id` TEXT NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_SeenAlert_church_id_alert_id_is_read` ON `SeenAlert` (`church_id`, `alert_id`)")
            }
        }
    }

    /**
     * Room supplies the implementations of these accessors when it generates the database class.
     */
    abstract fun readAlertDao(): ReadAlertDao
    abstract fun seenAlertDao(): SeenAlertDao
    abstract fun committedPrayerWallPostDao(): CommittedPrayerWallPostDao
    abstract fun churchInfoDao(): ChurchInfoDao
    abstract fun enabledNotificationChurchDao(): EnabledNotificationChurchDao
    abstract fun initializedMulticampusDao(): InitializedMulticampusDao
    abstract fun downloadableItemDao(): DownloadItemDao
    abstract fun savedNoteDao(): SavedNoteDao
    abstract fun chatSettingsDao(): ChatSettingsDao

}
