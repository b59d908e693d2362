/*
 * Connects nine SQLite tables to the Room runtime at schema version 10. It supplies the
 * open-helper callback that creates, drops, opens and checks the schema, the table list for the
 * invalidation tracker, a bulk wipe of all rows, and DAO objects that are built on first use. When
 * a connection opens, RoomOpenHelper drives the delegate below: it creates tables on a new file,
 * drops them on a destructive migration, and after migrations compares each table on disk with the
 * layout written in createAllTables. Every DAO receives this instance, so all of them share one
 * open helper and one invalidation tracker. The table names in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables must stay in step, and so must
 * the identity hash stored in room_master_table and the one passed to RoomOpenHelper.
 */
package com.vallenor.library;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.downloadManager.db.DownloadItemDao_Impl;
import com.vallenor.library.features.alerts.db.ReadAlertDao;
import com.vallenor.library.features.alerts.db.ReadAlertDao_Impl;
import com.vallenor.library.features.alerts.db.SeenAlertDao;
import com.vallenor.library.features.alerts.db.SeenAlertDao_Impl;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao;
import com.vallenor.library.features.common.chats.db.ChatSettingsDao_Impl;
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao;
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao_Impl;
import com.vallenor.library.features.notes.db.SavedNoteDao;
import com.vallenor.library.features.notes.db.SavedNoteDao_Impl;
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPostDao;
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPostDao_Impl;
import com.vallenor.library.features.settings.db.ChurchInfoDao;
import com.vallenor.library.features.settings.db.ChurchInfoDao_Impl;
import com.vallenor.library.features.settings.db.EnabledNotificationChurchDao;
import com.vallenor.library.features.settings.db.EnabledNotificationChurchDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that the Room runtime creates. Each DAO accessor caches its object in one of
 * the volatile fields below, and all of them lock on this instance. The schema-handling methods
 * are called by the library while it opens the database, not by app code.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until chatSettingsDao() first runs, then fixed for the life of this database object. It
  // is volatile so that the unlocked read in the getter sees a fully constructed DAO that another
  // thread published inside the synchronized block. The other eight DAO fields follow the same
  // rule with their own getters.
  private volatile ChatSettingsDao _chatSettingsDao;

  private volatile ChurchInfoDao _churchInfoDao;

  private volatile CommittedPrayerWallPostDao _committedPrayerWallPostDao;

  // Filled by downloadableItemDao(), whose name differs from the field and the interface, so a
  // search for the field name will not find its getter.
  private volatile DownloadItemDao _downloadItemDao;

  private volatile EnabledNotificationChurchDao _enabledNotificationChurchDao;

  private volatile InitializedMulticampusDao _initializedMulticampusDao;

  private volatile ReadAlertDao _readAlertDao;

  private volatile SavedNoteDao _savedNoteDao;

  private volatile SeenAlertDao _seenAlertDao;

  // Builds the SupportSQLiteOpenHelper that the base class uses for every connection. All schema
  // work is routed through the RoomOpenHelper callback made here, so the delegate's methods run
  // only when the helper actually opens the file.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 10 is the schema version RoomOpenHelper compares with the file's stored version to
    // decide between create, migrate, or plain open. The two strings passed after the delegate are
    // the identity hash and the legacy hash. The identity hash must equal the value that
    // createAllTables inserts into room_master_table, or the library rejects the file on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The column order in PRIMARY KEY puts church_id first. This matches the primary-key
        // positions used in onValidateSchema: church_id is 1 and alert_id is 2. If the order is
        // swapped here but not there, validation fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReadAlert` (`alert_id` TEXT NOT NULL, `church_id` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))");
        // These two indexes are not unique, and each starts with the key columns. They must match
        // the Index entries in onValidateSchema by name, column list and order, so renaming one
        // here needs the same change below.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_read` ON `ReadAlert` (`church_id`, `alert_id`, `is_read`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_archived` ON `ReadAlert` (`church_id`, `alert_id`, `is_archived`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SeenAlert` (`alert_id` TEXT NOT NULL, `church_id` TEXT NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_SeenAlert_church_id_alert_id` ON `SeenAlert` (`church_id`, `alert_id`)");
        // Unlike the two alert tables, this table declares no index, so onValidateSchema expects
        // an empty index set for it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CommittedPrayerWallPost` (`prayerwall_post_id` TEXT NOT NULL, `church_id` TEXT NOT NULL, `commitedCache` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `prayerwall_post_id`))");
        // last_notification and last_photo_update have no NOT NULL, so they can hold null. In the
        // validation entries they appear with notNull set to false, and the two places must agree.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChurchInfo` (`church_id` TEXT NOT NULL, `last_notification` INTEGER, `enabled_groups` TEXT NOT NULL, `last_photo_update` INTEGER, PRIMARY KEY(`church_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `EnabledNotificationChurch` (`master_church_id` TEXT NOT NULL, `used_counter` INTEGER NOT NULL, `enabled_churches` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `InitializedMulticampus` (`master_church_id` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
        // Sixteen columns keyed only by url, so inserting a second row with the same url conflicts
        // with the first. last_play_update is the only column here that can be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER, PRIMARY KEY(`url`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
        // The table is named Note, but the validation message ties it to the SavedNote entity and
        // savedNoteDao() serves it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`url` TEXT NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`url`))");
        // This is the only table whose key uses camel-case column names. chatClient comes before
        // chatId in the key, matching positions 1 and 2 below. mutedUntil is the only column here
        // that can be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChatSettings` (`chatClient` TEXT NOT NULL, `chatId` TEXT NOT NULL, `organizationId` TEXT NOT NULL, `churchId` TEXT NOT NULL, `mutedFor` INTEGER NOT NULL, `mutedUntil` TEXT, `allowMentions` INTEGER NOT NULL, PRIMARY KEY(`chatClient`, `chatId`))");
        // room_master_table holds the identity hash that RoomOpenHelper reads back on later opens
        // to confirm that the file matches this schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id means that running this again overwrites the one row
        // instead of adding a second. The hash must equal the first string passed to
        // RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2fce229c4692c7be68ed976e32f3ba4c')");
      }

      // Runs when Room falls back to a destructive migration. It drops each of the nine tables but
      // leaves room_master_table in place. IF EXISTS lets it succeed on a file where some tables
      // were never created.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ReadAlert`");
        db.execSQL("DROP TABLE IF EXISTS `SeenAlert`");
        db.execSQL("DROP TABLE IF EXISTS `CommittedPrayerWallPost`");
        db.execSQL("DROP TABLE IF EXISTS `ChurchInfo`");
        db.execSQL("DROP TABLE IF EXISTS `EnabledNotificationChurch`");
        db.execSQL("DROP TABLE IF EXISTS `InitializedMulticampus`");
        db.execSQL("DROP TABLE IF EXISTS `DownloadItem`");
        db.execSQL("DROP TABLE IF EXISTS `Note`");
        db.execSQL("DROP TABLE IF EXISTS `ChatSettings`");
        // Copies mCallbacks into a local and checks it for null, because a database built without
        // callbacks has none. The same guard appears in onCreate and onOpen.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Called only after createAllTables on a new file, so callbacks registered for onCreate can
      // rely on every table existing.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // The order matters. mDatabase must be set and the invalidation tracker initialised before
      // the registered callbacks run, so any query a callback issues goes through a ready database
      // and its change tracking is set up.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Drops the triggers Room uses to keep full-text tables in sync before any migration alters
      // tables. No such tables are declared here, since the shadow-table map is empty.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Does nothing, because no post-migration step is needed for this schema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Rebuilds the expected layout of each table in the same order as createAllTables, reads the
      // real layout from the open file, and returns a failing result at the first table that
      // differs. Later tables are then not checked. Only when all nine tables match does it return
      // a successful result.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column takes a name, an affinity, a not-null flag, and a primary-key position,
        // where 0 means the column is not part of the key. For example, alert_id is at position 2
        // and church_id at position 1, which matches PRIMARY KEY(church_id, alert_id). The map
        // capacity is only a size hint equal to the column count.
        final HashMap<String, TableInfo.Column> _columnsReadAlert = new HashMap<String, TableInfo.Column>(4);
        _columnsReadAlert.put("alert_id", new TableInfo.Column("alert_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("is_archived", new TableInfo.Column("is_archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set means the table is expected to declare no foreign keys. Because of that,
        // the order of the DELETE statements in clearAllTables has no constraint effect.
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadAlert = new HashSet<TableInfo.Index>(2);
        // The false argument marks the index as not unique. The two ASC lists must have one entry
        // per column, in the same order as the CREATE INDEX statement.
        _indicesReadAlert.add(new TableInfo.Index("index_ReadAlert_church_id_alert_id_is_read", false, Arrays.asList("church_id", "alert_id", "is_read"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesReadAlert.add(new TableInfo.Index("index_ReadAlert_church_id_alert_id_is_archived", false, Arrays.asList("church_id", "alert_id", "is_archived"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoReadAlert = new TableInfo("ReadAlert", _columnsReadAlert, _foreignKeysReadAlert, _indicesReadAlert);
        // Reads the table as it exists in the file. This is where a file written by an older
        // schema is detected.
        final TableInfo _existingReadAlert = TableInfo.read(db, "ReadAlert");
        // If equals is false, the whole table is reported as a mismatch, with both layouts printed
        // so that the differing column, key position or index can be seen.
        if (!_infoReadAlert.equals(_existingReadAlert)) {
          return new RoomOpenHelper.ValidationResult(false, "ReadAlert(com.vallenor.library.features.alerts.db.ReadAlert).\n"
                  + " Expected:\n" + _infoReadAlert + "\n"
                  + " Found:\n" + _existingReadAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsSeenAlert = new HashMap<String, TableInfo.Column>(2);
        _columnsSeenAlert.put("alert_id", new TableInfo.Column("alert_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSeenAlert.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSeenAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSeenAlert = new HashSet<TableInfo.Index>(1);
        _indicesSeenAlert.add(new TableInfo.Index("index_SeenAlert_church_id_alert_id", false, Arrays.asList("church_id", "alert_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoSeenAlert = new TableInfo("SeenAlert", _columnsSeenAlert, _foreignKeysSeenAlert, _indicesSeenAlert);
        final TableInfo _existingSeenAlert = TableInfo.read(db, "SeenAlert");
        if (!_infoSeenAlert.equals(_existingSeenAlert)) {
          return new RoomOpenHelper.ValidationResult(false, "SeenAlert(com.vallenor.library.features.alerts.db.SeenAlert).\n"
                  + " Expected:\n" + _infoSeenAlert + "\n"
                  + " Found:\n" + _existingSeenAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsCommittedPrayerWallPost = new HashMap<String, TableInfo.Column>(3);
        _columnsCommittedPrayerWallPost.put("prayerwall_post_id", new TableInfo.Column("prayerwall_post_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommittedPrayerWallPost.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommittedPrayerWallPost.put("commitedCache", new TableInfo.Column("commitedCache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommittedPrayerWallPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommittedPrayerWallPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommittedPrayerWallPost = new TableInfo("CommittedPrayerWallPost", _columnsCommittedPrayerWallPost, _foreignKeysCommittedPrayerWallPost, _indicesCommittedPrayerWallPost);
        final TableInfo _existingCommittedPrayerWallPost = TableInfo.read(db, "CommittedPrayerWallPost");
        if (!_infoCommittedPrayerWallPost.equals(_existingCommittedPrayerWallPost)) {
          return new RoomOpenHelper.ValidationResult(false, "CommittedPrayerWallPost(com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPost).\n"
                  + " Expected:\n" + _infoCommittedPrayerWallPost + "\n"
                  + " Found:\n" + _existingCommittedPrayerWallPost);
        }
        final HashMap<String, TableInfo.Column> _columnsChurchInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsChurchInfo.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Here false for notNull matches the missing NOT NULL on last_notification. A column that
        // is nullable on disk but declared not-null here would fail this check.
        _columnsChurchInfo.put("last_notification", new TableInfo.Column("last_notification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChurchInfo.put("enabled_groups", new TableInfo.Column("enabled_groups", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChurchInfo.put("last_photo_update", new TableInfo.Column("last_photo_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChurchInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChurchInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChurchInfo = new TableInfo("ChurchInfo", _columnsChurchInfo, _foreignKeysChurchInfo, _indicesChurchInfo);
        final TableInfo _existingChurchInfo = TableInfo.read(db, "ChurchInfo");
        if (!_infoChurchInfo.equals(_existingChurchInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ChurchInfo(com.vallenor.library.features.settings.db.ChurchInfo).\n"
                  + " Expected:\n" + _infoChurchInfo + "\n"
                  + " Found:\n" + _existingChurchInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsEnabledNotificationChurch = new HashMap<String, TableInfo.Column>(3);
        _columnsEnabledNotificationChurch.put("master_church_id", new TableInfo.Column("master_church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledNotificationChurch.put("used_counter", new TableInfo.Column("used_counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledNotificationChurch.put("enabled_churches", new TableInfo.Column("enabled_churches", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnabledNotificationChurch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnabledNotificationChurch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnabledNotificationChurch = new TableInfo("EnabledNotificationChurch", _columnsEnabledNotificationChurch, _foreignKeysEnabledNotificationChurch, _indicesEnabledNotificationChurch);
        final TableInfo _existingEnabledNotificationChurch = TableInfo.read(db, "EnabledNotificationChurch");
        if (!_infoEnabledNotificationChurch.equals(_existingEnabledNotificationChurch)) {
          return new RoomOpenHelper.ValidationResult(false, "EnabledNotificationChurch(com.vallenor.library.features.settings.db.EnabledNotificationChurch).\n"
                  + " Expected:\n" + _infoEnabledNotificationChurch + "\n"
                  + " Found:\n" + _existingEnabledNotificationChurch);
        }
        final HashMap<String, TableInfo.Column> _columnsInitializedMulticampus = new HashMap<String, TableInfo.Column>(1);
        _columnsInitializedMulticampus.put("master_church_id", new TableInfo.Column("master_church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInitializedMulticampus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInitializedMulticampus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInitializedMulticampus = new TableInfo("InitializedMulticampus", _columnsInitializedMulticampus, _foreignKeysInitializedMulticampus, _indicesInitializedMulticampus);
        final TableInfo _existingInitializedMulticampus = TableInfo.read(db, "InitializedMulticampus");
        if (!_infoInitializedMulticampus.equals(_existingInitializedMulticampus)) {
          return new RoomOpenHelper.ValidationResult(false, "InitializedMulticampus(com.vallenor.library.features.multicampus.db.InitializedMulticampus).\n"
                  + " Expected:\n" + _infoInitializedMulticampus + "\n"
                  + " Found:\n" + _existingInitializedMulticampus);
        }
        // Capacity 16 equals the number of columns put below. Only url carries primary-key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsDownloadItem = new HashMap<String, TableInfo.Column>(16);
        _columnsDownloadItem.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("area_id", new TableInfo.Column("area_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("added_date", new TableInfo.Column("added_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_manager_id", new TableInfo.Column("download_manager_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("downloaded_bytes", new TableInfo.Column("downloaded_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("is_playing", new TableInfo.Column("is_playing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_duration", new TableInfo.Column("play_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_progress", new TableInfo.Column("play_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("last_play_update", new TableInfo.Column("last_play_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadItem = new HashSet<TableInfo.Index>(2);
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id", false, Arrays.asList("church_id", "area_id"), Arrays.asList("ASC", "ASC")));
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id_item_id", false, Arrays.asList("church_id", "area_id", "item_id"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoDownloadItem = new TableInfo("DownloadItem", _columnsDownloadItem, _foreignKeysDownloadItem, _indicesDownloadItem);
        final TableInfo _existingDownloadItem = TableInfo.read(db, "DownloadItem");
        if (!_infoDownloadItem.equals(_existingDownloadItem)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadItem(com.vallenor.library.downloadManager.db.DownloadItem).\n"
                  + " Expected:\n" + _infoDownloadItem + "\n"
                  + " Found:\n" + _existingDownloadItem);
        }
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(2);
        _columnsNote.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(db, "Note");
        if (!_infoNote.equals(_existingNote)) {
          // The message names the SavedNote entity even though the table is Note, so the text
          // printed on a failure names both.
          return new RoomOpenHelper.ValidationResult(false, "Note(com.vallenor.library.features.notes.db.SavedNote).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        final HashMap<String, TableInfo.Column> _columnsChatSettings = new HashMap<String, TableInfo.Column>(7);
        _columnsChatSettings.put("chatClient", new TableInfo.Column("chatClient", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("organizationId", new TableInfo.Column("organizationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("churchId", new TableInfo.Column("churchId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("mutedFor", new TableInfo.Column("mutedFor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("mutedUntil", new TableInfo.Column("mutedUntil", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSettings.put("allowMentions", new TableInfo.Column("allowMentions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatSettings = new TableInfo("ChatSettings", _columnsChatSettings, _foreignKeysChatSettings, _indicesChatSettings);
        final TableInfo _existingChatSettings = TableInfo.read(db, "ChatSettings");
        if (!_infoChatSettings.equals(_existingChatSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatSettings(com.vallenor.library.features.common.chats.db.ChatSettings).\n"
                  + " Expected:\n" + _infoChatSettings + "\n"
                  + " Found:\n" + _existingChatSettings);
        }
        // Reached only when every table equals its expected layout. The null message goes with a
        // successful result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2fce229c4692c7be68ed976e32f3ba4c", "92f5f68966ae21a457dd8b3680743644");
    // The helper is given the context, the database name and the callback built above, so every
    // open on this file routes its schema decisions through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the SQLite implementation can be swapped
    // without changing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no full-text shadow tables and no views are declared, so each
    // change notification maps only onto the nine base tables named below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names decide which tables observers can watch. Any table added to createAllTables but
    // not listed here would not trigger change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ReadAlert","SeenAlert","CommittedPrayerWallPost","ChurchInfo","EnabledNotificationChurch","InitializedMulticampus","DownloadItem","Note","ChatSettings");
  }

  // Deletes every row from the nine tables but keeps their structure and the schema hash. It then
  // reclaims file space when it is safe to do so.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database allows main-thread queries,
    // because the deletes and VACUUM can take time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes run in one transaction, so either every table is emptied or, if any
      // statement throws, none is, since setTransactionSuccessful is then skipped and
      // endTransaction rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ReadAlert`");
      _db.execSQL("DELETE FROM `SeenAlert`");
      _db.execSQL("DELETE FROM `CommittedPrayerWallPost`");
      _db.execSQL("DELETE FROM `ChurchInfo`");
      _db.execSQL("DELETE FROM `EnabledNotificationChurch`");
      _db.execSQL("DELETE FROM `InitializedMulticampus`");
      _db.execSQL("DELETE FROM `DownloadItem`");
      _db.execSQL("DELETE FROM `Note`");
      _db.execSQL("DELETE FROM `ChatSettings`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failure, so the transaction is always closed before the checkpoint and
      // VACUUM steps.
      super.endTransaction();
      // A full write-ahead-log checkpoint moves the deletions into the main file so that VACUUM
      // can shrink it. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // endTransaction only closed the nested one, inTransaction stays true, and the vacuum is
      // skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation requires, so that the
    // base class can check them against the converters supplied when the database is built. All
    // nine DAOs have an entry, although not in field order, which does not matter for a map.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReadAlertDao.class, ReadAlertDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommittedPrayerWallPostDao.class, CommittedPrayerWallPostDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChurchInfoDao.class, ChurchInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnabledNotificationChurchDao.class, EnabledNotificationChurchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InitializedMulticampusDao.class, InitializedMulticampusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadItemDao.class, DownloadItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SavedNoteDao.class, SavedNoteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatSettingsDao.class, ChatSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SeenAlertDao.class, SeenAlertDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no automatic-migration specs are declared for this schema.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns no automatic migrations. Version changes therefore depend on migrations supplied
    // elsewhere or on destructive fallback, which leads to dropAllTables.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Uses double-checked locking. The unlocked read returns the cached DAO on every call after the
  // first. The field is checked again under the lock, so two threads racing on the first call
  // still build only one ReadAlertDao_Impl.
  @Override
  public ReadAlertDao readAlertDao() {
    if (_readAlertDao != null) {
      return _readAlertDao;
    } else {
      // Locking on this means all nine getters share one monitor. A first call to one getter can
      // therefore briefly block a first call to another, but never a call that finds its field
      // already set.
      synchronized(this) {
        if(_readAlertDao == null) {
          _readAlertDao = new ReadAlertDao_Impl(this);
        }
        return _readAlertDao;
      }
    }
  }

  @Override
  public SeenAlertDao seenAlertDao() {
    if (_seenAlertDao != null) {
      return _seenAlertDao;
    } else {
      synchronized(this) {
        if(_seenAlertDao == null) {
          _seenAlertDao = new SeenAlertDao_Impl(this);
        }
        return _seenAlertDao;
      }
    }
  }

  @Override
  public CommittedPrayerWallPostDao committedPrayerWallPostDao() {
    if (_committedPrayerWallPostDao != null) {
      return _committedPrayerWallPostDao;
    } else {
      synchronized(this) {
        if(_committedPrayerWallPostDao == null) {
          _committedPrayerWallPostDao = new CommittedPrayerWallPostDao_Impl(this);
        }
        return _committedPrayerWallPostDao;
      }
    }
  }

  @Override
  public ChurchInfoDao churchInfoDao() {
    if (_churchInfoDao != null) {
      return _churchInfoDao;
    } else {
      synchronized(this) {
        if(_churchInfoDao == null) {
          _churchInfoDao = new ChurchInfoDao_Impl(this);
        }
        return _churchInfoDao;
      }
    }
  }

  @Override
  public EnabledNotificationChurchDao enabledNotificationChurchDao() {
    if (_enabledNotificationChurchDao != null) {
      return _enabledNotificationChurchDao;
    } else {
      synchronized(this) {
        if(_enabledNotificationChurchDao == null) {
          _enabledNotificationChurchDao = new EnabledNotificationChurchDao_Impl(this);
        }
        return _enabledNotificationChurchDao;
      }
    }
  }

  @Override
  public InitializedMulticampusDao initializedMulticampusDao() {
    if (_initializedMulticampusDao != null) {
      return _initializedMulticampusDao;
    } else {
      synchronized(this) {
        if(_initializedMulticampusDao == null) {
          _initializedMulticampusDao = new InitializedMulticampusDao_Impl(this);
        }
        return _initializedMulticampusDao;
      }
    }
  }

  // Same pattern as the other getters. The accessor name differs from the DownloadItemDao field
  // and interface, but it caches into _downloadItemDao.
  @Override
  public DownloadItemDao downloadableItemDao() {
    if (_downloadItemDao != null) {
      return _downloadItemDao;
    } else {
      synchronized(this) {
        if(_downloadItemDao == null) {
          _downloadItemDao = new DownloadItemDao_Impl(this);
        }
        return _downloadItemDao;
      }
    }
  }

  @Override
  public SavedNoteDao savedNoteDao() {
    if (_savedNoteDao != null) {
      return _savedNoteDao;
    } else {
      synchronized(this) {
        if(_savedNoteDao == null) {
          _savedNoteDao = new SavedNoteDao_Impl(this);
        }
        return _savedNoteDao;
      }
    }
  }

  @Override
  public ChatSettingsDao chatSettingsDao() {
    // Last of the nine accessors. Each passes this database to its DAO's constructor, so every DAO
    // runs its queries through the shared open helper and invalidation tracker.
    if (_chatSettingsDao != null) {
      return _chatSettingsDao;
    } else {
      synchronized(this) {
        if(_chatSettingsDao == null) {
          _chatSettingsDao = new ChatSettingsDao_Impl(this);
        }
        return _chatSettingsDao;
      }
    }
  }
}
