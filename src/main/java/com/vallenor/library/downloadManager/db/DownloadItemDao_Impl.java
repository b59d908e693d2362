/*
 * Stores, updates and reads DownloadItem rows in one SQLite table through a RoomDatabase, turning
 * each row into a DownloadItem built from five strings plus setters for sizes, status, playback
 * state and three dates. Writes go through adapters and shared statements that the constructor
 * creates once; they are reused inside explicit transactions. Reads build a pooled RoomSQLiteQuery
 * on each call, bind church, area, url or status arguments, and map the cursor row by row.
 * Blocking readers close the cursor and release the query before returning, while LiveData readers
 * keep their bound query and rerun it whenever the invalidation tracker reports a change to the
 * DownloadItem table. One DateTypeConverter instance handles every Date-to-long conversion, and
 * two dates, added_date and last_update, must convert back non-null or the read fails.
 */
package com.vallenor.library.downloadManager.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.DateTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DownloadItemDao that runs every operation against the RoomDatabase it is given. Write
 * statements are prepared as fields once per instance, while each read method builds its query
 * when called. The class-level suppression silences unchecked and deprecation warnings for the
 * whole body, so new warnings of those kinds added here will not be reported either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadItemDao_Impl extends DownloadItemDao {
  // Database every method runs against: it opens and ends transactions, runs cursors, and supplies
  // the invalidation tracker that drives the LiveData readers. It is the same instance handed to
  // each adapter and shared statement in the constructor.
  private final RoomDatabase __db;

  // Used only by insertAll. Its statement replaces any existing row that collides under the
  // table's uniqueness rules, so inserting an item that is already stored overwrites all sixteen
  // columns with the item's current values.
  private final EntityInsertionAdapter<DownloadItem> __insertionAdapterOfDownloadItem;

  // Used only by delete. It finds rows by url alone, so the other fields of the DownloadItem
  // passed in play no part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __deletionAdapterOfDownloadItem;

  // Used only by updateAll. It rewrites all sixteen columns of the row whose url matches the
  // item's url, and leaves the table unchanged when no such row exists.
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __updateAdapterOfDownloadItem;

  // Reusable one-parameter statement for deleteAllByChurch. Each use must borrow it with acquire
  // and hand it back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByChurch;

  // Reusable parameterless statement for resetPlayingItems, borrowed and released the same way as
  // the other shared statements.
  private final SharedSQLiteStatement __preparedStmtOfResetPlayingItems;

  // Reusable parameterless statement for deleteAll; running it empties the table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Single converter shared by the three adapters and every reader. dateToTimestamp turns
  // added_date, last_update and last_play_update into Long values for binding, and fromTimestamp
  // turns stored Long values back into Date objects.
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  // Builds the three entity adapters and the three shared statements, each tied to the given
  // database and each supplying its SQL through a createQuery override. No SQL runs here. The
  // adapters use __dateTypeConverter, which is already set because field initializers run before
  // the constructor body.
  public DownloadItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds a DownloadItem into the insert statement. Slot numbers must follow the column list in
    // createQuery; shifting one slot would store every later value in the wrong column.
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Sixteen columns and sixteen placeholders, with slot n going to the nth column listed. OR
        // REPLACE means a row that would break a uniqueness rule is deleted first and the new row
        // is written in its place. That is what lets insertAll also overwrite items already
        // present.
        return "INSERT OR REPLACE INTO `DownloadItem` (`url`,`church_id`,`area_id`,`item_id`,`title`,`added_date`,`download_manager_id`,`download_status`,`size`,`downloaded_bytes`,`last_update`,`errorCode`,`is_playing`,`play_duration`,`play_progress`,`last_play_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadItem entity) {
        // Slots 1 to 5 take url, church_id, area_id, item_id and title through bindString with no
        // null check, unlike the date slots below, which branch to bindNull.
        statement.bindString(1, entity.getUrl());
        statement.bindString(2, entity.getChurchId());
        statement.bindString(3, entity.getAreaId());
        statement.bindString(4, entity.getItemId());
        statement.bindString(5, entity.getTitle());
        // added_date goes through the converter, and a null result is stored as SQL NULL instead
        // of a number. Readers throw IllegalStateException whenever fromTimestamp yields null for
        // this column, so whatever is stored here has to convert back to a non-null Date.
        final Long _tmp = __dateTypeConverter.dateToTimestamp(entity.getAddedDate());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        // Slots 7 to 10 are numeric and bound with bindLong. Readers take download_manager_id and
        // download_status back with getInt, and size and downloaded_bytes with getLong.
        statement.bindLong(7, entity.getDownloadManagerId());
        statement.bindLong(8, entity.getDownloadStatus());
        statement.bindLong(9, entity.getSize());
        statement.bindLong(10, entity.getDownloadedBytes());
        // last_update is converted the same way as added_date, and readers also treat a null
        // conversion of this column as an error.
        final Long _tmp_1 = __dateTypeConverter.dateToTimestamp(entity.getLastUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        // errorCode is spelled in camel case, unlike the other columns. Readers look it up by
        // exactly this spelling, so renaming it means changing every getColumnIndexOrThrow call
        // and the alias in getAll.
        statement.bindLong(12, entity.getErrorCode());
        // The playing flag is stored as 1 for true and 0 for false. Readers turn any non-zero
        // value back into true, and resetPlayingItems only clears rows whose stored value is
        // exactly 1.
        final int _tmp_2 = entity.isPlaying() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        // play_duration and play_progress are stored as plain longs. getLastPlayedItems,
        // loadLastPlayedItems and gePlayedItems select only rows whose play_progress is above 0.
        statement.bindLong(14, entity.getPlayDuration());
        statement.bindLong(15, entity.getPlayProgress());
        // last_play_update is the one date allowed to come back null. Readers pass whatever
        // fromTimestamp returns straight to setLastPlayUpdate, and the played-item queries skip
        // rows where this column is NULL.
        final Long _tmp_3 = __dateTypeConverter.dateToTimestamp(entity.getLastPlayUpdate());
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_3);
        }
      }
    };
    // Deletion adapter whose single placeholder gets the item's url. An item whose url has no
    // stored row deletes nothing and raises no error.
    this.__deletionAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `DownloadItem` WHERE `url` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadItem entity) {
        // Only the url is bound, so two DownloadItem objects with equal urls delete the same row
        // whatever their other fields hold.
        statement.bindString(1, entity.getUrl());
      }
    };
    // Update adapter that writes every column of the item back to the row found by url.
    this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Slots 1 to 16 follow the same column order as the insert statement, and slot 17 feeds
        // the WHERE clause. OR REPLACE applies to the SET values: if they would clash with another
        // row under a uniqueness rule, that other row is deleted so the update can go through.
        return "UPDATE OR REPLACE `DownloadItem` SET `url` = ?,`church_id` = ?,`area_id` = ?,`item_id` = ?,`title` = ?,`added_date` = ?,`download_manager_id` = ?,`download_status` = ?,`size` = ?,`downloaded_bytes` = ?,`last_update` = ?,`errorCode` = ?,`is_playing` = ?,`play_duration` = ?,`play_progress` = ?,`last_play_update` = ? WHERE `url` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadItem entity) {
        // Binding for slots 1 to 16 mirrors the insertion adapter step for step. A column that is
        // added or reordered must change both places and the read code in every query method.
        statement.bindString(1, entity.getUrl());
        statement.bindString(2, entity.getChurchId());
        statement.bindString(3, entity.getAreaId());
        statement.bindString(4, entity.getItemId());
        statement.bindString(5, entity.getTitle());
        final Long _tmp = __dateTypeConverter.dateToTimestamp(entity.getAddedDate());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        statement.bindLong(7, entity.getDownloadManagerId());
        statement.bindLong(8, entity.getDownloadStatus());
        statement.bindLong(9, entity.getSize());
        statement.bindLong(10, entity.getDownloadedBytes());
        final Long _tmp_1 = __dateTypeConverter.dateToTimestamp(entity.getLastUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        statement.bindLong(12, entity.getErrorCode());
        final int _tmp_2 = entity.isPlaying() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        statement.bindLong(14, entity.getPlayDuration());
        statement.bindLong(15, entity.getPlayProgress());
        final Long _tmp_3 = __dateTypeConverter.dateToTimestamp(entity.getLastPlayUpdate());
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_3);
        }
        // Slot 17 binds the url again for the WHERE clause, so the row is found by the item's own
        // url, and slot 1 rewrites url with the same value. An item cannot be moved to a different
        // url through updateAll.
        statement.bindString(17, entity.getUrl());
      }
    };
    // Deletes every row whose church_id equals the bound value; area and status do not matter.
    this.__preparedStmtOfDeleteAllByChurch = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM DownloadItem WHERE church_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetPlayingItems = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Clears the playing flag only on rows that hold exactly 1. Rows already at 0 are not
        // touched, and the statement takes no arguments.
        final String _query = "UPDATE DownloadItem SET is_playing = 0 WHERE is_playing = 1";
        return _query;
      }
    };
    // Statement with no WHERE clause, so running it removes every row of every church.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM DownloadItem";
        return _query;
      }
    };
  }

  // Lists no converter classes that must be supplied from outside, because the only converter
  // used, DateTypeConverter, is created by this class in its own field.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Inserts every item in one transaction, so either all rows are written or, if any insert
  // throws, none are kept. An empty argument list opens and commits a transaction that changes
  // nothing.
  @Override
  public void insertAll(final DownloadItem... items) {
    // Room guard that stops this blocking method from running inside a suspending transaction. It
    // comes before beginTransaction in every write and before the query in every blocking read.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its statement once per array element, in array order. When two items
      // collide under the table's uniqueness rules, the later one is the row that remains.
      __insertionAdapterOfDownloadItem.insert(items);
      // Marks the transaction successful only after every insert has returned. endTransaction
      // commits when this flag is set and rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction even after an exception, so the connection is never left inside an
      // open transaction and a failed batch is rolled back.
      __db.endTransaction();
    }
  }

  // Deletes each item's row in one transaction. As with insertAll the outcome is all or nothing,
  // and items with no stored row are skipped without error.
  @Override
  public void delete(final DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per item and adds up the rows removed. That total is
      // discarded here, so callers cannot tell how many items were actually present.
      __deletionAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites each item's stored row by url in one transaction. Unlike insertAll this never adds a
  // row: an item whose url is not stored is skipped with no error, so a new item must go through
  // insertAll first.
  @Override
  public void updateAll(final DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is bound and run in turn, and the affected-row count that handleMultiple returns
      // is dropped, as in delete.
      __updateAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes all rows for one church with a single statement, run inside its own transaction.
  @Override
  public void deleteAllByChurch(final String churchId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. The outer finally hands it back even when the delete
    // throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByChurch.acquire();
    int _argIndex = 1;
    // The church id is bound before the transaction starts. This binding replaces any earlier
    // value in slot 1 of the reused statement.
    _stmt.bindString(_argIndex, churchId);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete reports how many rows went away. Zero matches is not treated as an
        // error, and the count is not returned to the caller.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllByChurch.release(_stmt);
    }
  }

  // Empties the whole table, every church and area, inside one transaction. It follows the same
  // acquire, transaction, release order as deleteAllByChurch.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Once these deletions commit, observed LiveData readers rerun and deliver an empty list,
        // or null in the case of loadByUrl.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns a LiveData holding the rows that match both church and area, recomputed after each
  // change to the DownloadItem table while it is observed. The parameters come as areaId then
  // churchId, the reverse of getAllByArea. The SQL slots, not the parameter order, decide which
  // value is compared with which column.
  @Override
  public LiveData<List<DownloadItem>> loadAllByArea(final String areaId, final String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND area_id = ?";
    // Takes a pooled query with two bind slots. It is filled once here and reused by every later
    // rerun, so the church and area this LiveData watches never change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // churchId goes to slot 1 and areaId to slot 2, matching church_id = ? AND area_id = ? in the
    // SQL text.
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    // Registers the callable with the invalidation tracker for the DownloadItem table; false means
    // each run is not wrapped in a transaction. The callable runs on Room's background executor
    // when the LiveData becomes active, and again after any write to the table, whether or not
    // that write touched this church or area.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        // Runs the bound query. The false argument asks for no in-memory cursor copy, and null
        // passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name because SELECT * returns columns in table
          // order. Each lookup throws IllegalArgumentException if the column is missing, which
          // stops the whole read instead of mapping wrong values.
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          // getCount sizes the list for the number of matching rows. With no matches the list
          // stays empty and is still returned, never null.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          // moveToNext starts before the first row, so every row is visited once. The query has no
          // ORDER BY, so the order SQLite returns rows in is not fixed.
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            // Each text column is read with an isNull check, so a stored NULL reaches the
            // constructor as a null reference instead of a string.
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            // The five text values go through the constructor and every other column is applied
            // afterwards with setters, so the object is fully filled only after the last setter
            // below.
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAddedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
            }
            final Date _tmp_1;
            // A stored NULL in added_date is passed to fromTimestamp as a null Long, and whatever
            // Date comes back is required to be non-null.
            _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
            if (_tmp_1 == null) {
              // A single row whose added_date does not become a Date throws here and aborts the
              // whole list rather than skipping the row; the finally block still closes the
              // cursor.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item.setAddedDate(_tmp_1);
            }
            final int _tmpDownloadManagerId;
            // Numeric columns are read directly with getInt or getLong and have no null branch.
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item.setDownloadedBytes(_tmpDownloadedBytes);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            final Date _tmp_3;
            _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
            // last_update follows the same non-null rule as added_date, so one bad row ends the
            // read with an exception.
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item.setLastUpdate(_tmp_3);
            }
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
            // Any non-zero integer counts as playing: for example, 1 becomes true and 0 becomes
            // false.
            _tmpIsPlaying = _tmp_4 != 0;
            _item.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item.setPlayProgress(_tmpPlayProgress);
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            final Date _tmp_6;
            _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
            // Unlike the other two dates, a null here is kept and stored on the item as it is.
            _item.setLastPlayUpdate(_tmp_6);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even one that throws. The query object stays
          // alive because the next invalidation reruns it.
          _cursor.close();
        }
      }

      // The pooled query is returned only when the callable is garbage collected, since until then
      // the LiveData may still need to rerun it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData holding every stored row of every church and area, recomputed after each write to the
  // table.
  @Override
  public LiveData<List<DownloadItem>> getAll() {
    // Each column is named with an alias, which fixes its position at 0 to 15 in the order of this
    // list and lets the reader skip name lookups.
    final String _sql = "SELECT `DownloadItem`.`url` AS `url`, `DownloadItem`.`church_id` AS `church_id`, `DownloadItem`.`area_id` AS `area_id`, `DownloadItem`.`item_id` AS `item_id`, `DownloadItem`.`title` AS `title`, `DownloadItem`.`added_date` AS `added_date`, `DownloadItem`.`download_manager_id` AS `download_manager_id`, `DownloadItem`.`download_status` AS `download_status`, `DownloadItem`.`size` AS `size`, `DownloadItem`.`downloaded_bytes` AS `downloaded_bytes`, `DownloadItem`.`last_update` AS `last_update`, `DownloadItem`.`errorCode` AS `errorCode`, `DownloadItem`.`is_playing` AS `is_playing`, `DownloadItem`.`play_duration` AS `play_duration`, `DownloadItem`.`play_progress` AS `play_progress`, `DownloadItem`.`last_play_update` AS `last_play_update` FROM DownloadItem";
    // No placeholders, so the pooled query is taken with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These hard-coded positions are valid only while they match the select list above:
          // column 0 is url and column 15 is last_play_update. Reordering that list without
          // changing these numbers would put values in the wrong fields.
          final int _cursorIndexOfUrl = 0;
          final int _cursorIndexOfChurchId = 1;
          final int _cursorIndexOfAreaId = 2;
          final int _cursorIndexOfItemId = 3;
          final int _cursorIndexOfTitle = 4;
          final int _cursorIndexOfAddedDate = 5;
          final int _cursorIndexOfDownloadManagerId = 6;
          final int _cursorIndexOfDownloadStatus = 7;
          final int _cursorIndexOfSize = 8;
          final int _cursorIndexOfDownloadedBytes = 9;
          final int _cursorIndexOfLastUpdate = 10;
          final int _cursorIndexOfErrorCode = 11;
          final int _cursorIndexOfIsPlaying = 12;
          final int _cursorIndexOfPlayDuration = 13;
          final int _cursorIndexOfPlayProgress = 14;
          final int _cursorIndexOfLastPlayUpdate = 15;
          // The row mapping below is the same as in loadAllByArea, but reads by fixed position
          // instead of looked-up index.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAddedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
            }
            final Date _tmp_1;
            _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
            if (_tmp_1 == null) {
              // The whole run fails on a row whose added_date does not convert to a Date, as in
              // every reader in this class.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item.setAddedDate(_tmp_1);
            }
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item.setDownloadedBytes(_tmpDownloadedBytes);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            final Date _tmp_3;
            _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item.setLastUpdate(_tmp_3);
            }
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_4 != 0;
            _item.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item.setPlayProgress(_tmpPlayProgress);
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            final Date _tmp_6;
            _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
            _item.setLastPlayUpdate(_tmp_6);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run; the query has no arguments and is kept for the
          // next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the zero-argument query to the pool once the callable is collected.
        _statement.release();
      }
    });
  }

  // Blocking read of all rows for one church and area, run on the caller's thread. The parameters
  // are churchId then areaId, which matches the slot order in the SQL.
  @Override
  public List<DownloadItem> getAllByArea(final String churchId, final String areaId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    // Same suspending-transaction guard as the writes, checked after binding and before the query
    // runs.
    __db.assertNotSuspendingTransaction();
    // Runs at once and returns a cursor over every matching row; the list is fully built before
    // this method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // Empty list, not null, when nothing matches.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        // Same construction order as the LiveData readers: text columns go through the constructor
        // and the rest through setters.
        _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        final Date _tmp_1;
        _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
        if (_tmp_1 == null) {
          // As elsewhere, a row whose added_date converts to null aborts the read, and the finally
          // block still closes the cursor and releases the query.
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _item.setAddedDate(_tmp_1);
        }
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _item.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _item.setDownloadedBytes(_tmpDownloadedBytes);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        final Date _tmp_3;
        _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _item.setLastUpdate(_tmp_3);
        }
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_4 != 0;
        _item.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _item.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _item.setPlayProgress(_tmpPlayProgress);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        final Date _tmp_6;
        _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
        _item.setLastPlayUpdate(_tmp_6);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both freed before returning, since a one-shot read has
      // nothing to rerun. The LiveData methods, by contrast, keep their query until finalize.
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows for one church and area whose download_status is any of the given values,
  // returning the number instead of the rows.
  @Override
  public int countItemsInAreaWithStatus(final String churchId, final String areaId,
      final int[] status) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL text is assembled at call time because the number of placeholders in the IN list
    // depends on how many statuses are passed.
    _stringBuilder.append("SELECT COUNT(*) FROM DownloadItem WHERE church_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND area_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND download_status IN (");
    final int _inputSize = status.length;
    // Appends one placeholder per status, separated by commas: with three statuses the list reads
    // IN (?,?,?). With an empty array nothing is appended, giving IN (), which SQLite accepts and
    // which matches no row, so the count is 0.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Two fixed slots for church and area plus one per status. For status {2, 8} the count is 4,
    // so the pooled query is taken with four bind slots.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    _argIndex = 3;
    // Statuses are bound from slot 3 upward in array order: {2, 8} puts 2 in slot 3 and 8 in slot
    // 4. A repeated status only repeats a value in the IN list and does not raise the count.
    for (int _item : status) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) with no GROUP BY yields exactly one row, so the 0 fallback only covers a cursor
      // with no first row. A count with no matches comes back from the row itself as 0.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        // The count is the only column and is read at position 0 as an int.
        _tmp = _cursor.getInt(0);
        _result = _tmp;
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking read of the rows for one church and area whose download_status is in the given set.
  // The SQL, slot numbering and empty-array behaviour match countItemsInAreaWithStatus, so an
  // empty array yields an empty list.
  @Override
  public List<DownloadItem> fetchItemsByAreaWithStatus(final String churchId, final String areaId,
      final int[] status) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DownloadItem WHERE church_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND area_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND download_status IN (");
    // A null status array throws NullPointerException here, before any query object is taken from
    // the pool.
    final int _inputSize = status.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    _argIndex = 3;
    for (int _item : status) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, as in every SELECT * reader in this class.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadItem _item_1;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        // Text columns go into the constructor and the remaining columns through setters, in the
        // same order as the other readers.
        _item_1 = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        final Date _tmp_1;
        _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _item_1.setAddedDate(_tmp_1);
        }
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _item_1.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item_1.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item_1.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _item_1.setDownloadedBytes(_tmpDownloadedBytes);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        final Date _tmp_3;
        _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _item_1.setLastUpdate(_tmp_3);
        }
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item_1.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_4 != 0;
        _item_1.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _item_1.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _item_1.setPlayProgress(_tmpPlayProgress);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        final Date _tmp_6;
        _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
        _item_1.setLastPlayUpdate(_tmp_6);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned before the list is handed back.
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of fetchItemsByAreaWithStatus. The SQL text and bindings are fixed when this
  // method is called, and the list is recomputed after each write to the table.
  @Override
  public LiveData<List<DownloadItem>> getItemsByAreaWithStatus(final String churchId,
      final String areaId, final int[] status) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DownloadItem WHERE church_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND area_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND download_status IN (");
    // status.length is read once here and the values are copied into the query slots below, so
    // changing the array after this call does not change what the LiveData watches.
    final int _inputSize = status.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    _argIndex = 3;
    for (int _item : status) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Watches only the DownloadItem table. A write to any row, even one outside this church, area
    // or status set, causes a rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadItem _item_1;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item_1 = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAddedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
            }
            final Date _tmp_1;
            _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
            if (_tmp_1 == null) {
              // Same non-null rule for added_date; one failing row ends this run with an
              // exception.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item_1.setAddedDate(_tmp_1);
            }
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item_1.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item_1.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item_1.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item_1.setDownloadedBytes(_tmpDownloadedBytes);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            final Date _tmp_3;
            _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item_1.setLastUpdate(_tmp_3);
            }
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item_1.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_4 != 0;
            _item_1.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item_1.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item_1.setPlayProgress(_tmpPlayProgress);
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            final Date _tmp_6;
            _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
            _item_1.setLastPlayUpdate(_tmp_6);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closes the cursor after each run while keeping the bound query for the next one.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query with its 2 + n bound slots once the callable is collected.
        _statement.release();
      }
    });
  }

  // LiveData of every row for one church across all areas and statuses, recomputed after each
  // write to the table.
  @Override
  public LiveData<List<DownloadItem>> loadAllByChurch(final String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ?";
    // One bind slot, for church_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            // Same mapping as the area readers; area_id is whatever each row holds, since this
            // query does not filter on it.
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAddedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
            }
            final Date _tmp_1;
            _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item.setAddedDate(_tmp_1);
            }
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item.setDownloadedBytes(_tmpDownloadedBytes);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            final Date _tmp_3;
            _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item.setLastUpdate(_tmp_3);
            }
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_4 != 0;
            _item.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item.setPlayProgress(_tmpPlayProgress);
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            final Date _tmp_6;
            _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
            _item.setLastPlayUpdate(_tmp_6);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed per run and the church-bound query is kept for reruns.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is returned to the pool only once the callable is collected.
        _statement.release();
      }
    });
  }

  // Blocking lookup of one row by url across every church. Returns null when no row has that url.
  @Override
  public DownloadItem getByUrl(final String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // Single result instead of a list: only the first row is mapped, and any further rows are
      // ignored.
      final DownloadItem _result;
      // moveToFirst returns false on an empty result, which leads to the null return below.
      if (_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        // The result object itself is built and filled here, with no list around it.
        _result = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        final Date _tmp_1;
        _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _result.setAddedDate(_tmp_1);
        }
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _result.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _result.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _result.setDownloadedBytes(_tmpDownloadedBytes);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        final Date _tmp_3;
        _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _result.setLastUpdate(_tmp_3);
        }
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _result.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_4 != 0;
        _result.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _result.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _result.setPlayProgress(_tmpPlayProgress);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        final Date _tmp_6;
        _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
        _result.setLastPlayUpdate(_tmp_6);
      } else {
        // No matching row, so the caller receives null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the query are freed whether a row was found, none was found, or a date
      // check threw.
      _statement.release();
    }
  }

  // LiveData of the row that matches both church and url. Its value is null whenever no such row
  // exists, for example after deleteAll, and becomes the row again once a matching item is
  // inserted. Unlike getByUrl, a url stored under another church is not found.
  @Override
  protected LiveData<DownloadItem> loadByUrl(final String churchId, final String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, url);
    // The callable returns a single DownloadItem or null, so observers must handle a null value.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<DownloadItem>() {
      @Override
      @Nullable
      public DownloadItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final DownloadItem _result;
          // Only the first row is used; with no row, the LiveData receives null.
          if (_cursor.moveToFirst()) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAddedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
            }
            final Date _tmp_1;
            _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
            if (_tmp_1 == null) {
              // A row whose added_date does not convert ends this run with an exception instead of
              // delivering the item.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _result.setAddedDate(_tmp_1);
            }
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _result.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _result.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _result.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _result.setDownloadedBytes(_tmpDownloadedBytes);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            final Date _tmp_3;
            _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _result.setLastUpdate(_tmp_3);
            }
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _result.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_4 != 0;
            _result.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _result.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _result.setPlayProgress(_tmpPlayProgress);
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            final Date _tmp_6;
            _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
            _result.setLastPlayUpdate(_tmp_6);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed per run; the query bound to church and url stays for reruns.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the two-slot query to the pool once the callable is collected.
        _statement.release();
      }
    });
  }

  // Sets is_playing to 0 in one transaction on every row, of every church, that currently holds 1.
  @Override
  public void resetPlayingItems() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetPlayingItems.acquire();
    try {
      __db.beginTransaction();
      try {
        // Rows already at 0 are left as they are, and the affected-row count is not returned.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetPlayingItems.release(_stmt);
    }
  }

  // Blocking read of at most ten rows of one church that have play progress and a last-play time,
  // with the newest last-play time first.
  @Override
  public List<DownloadItem> getLastPlayedItems(final String churchId) {
    // play_progress > 0 drops items never played, and last_play_update IS NOT NULL drops rows with
    // no play time. ORDER BY DESC with LIMIT 10 keeps the ten most recent: with twelve qualifying
    // rows, the two oldest by last_play_update are left out. Rows with equal times come in no
    // fixed order.
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // Holds at most ten items, since the LIMIT caps the cursor.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        final Date _tmp_1;
        _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _item.setAddedDate(_tmp_1);
        }
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _item.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _item.setDownloadedBytes(_tmpDownloadedBytes);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        final Date _tmp_3;
        _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _item.setLastUpdate(_tmp_3);
        }
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_4 != 0;
        _item.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _item.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _item.setPlayProgress(_tmpPlayProgress);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        final Date _tmp_6;
        _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
        // last_play_update is never NULL in the rows this query returns, because the SQL filters
        // NULL out.
        _item.setLastPlayUpdate(_tmp_6);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of getLastPlayedItems with the same filter, order and limit. It is recomputed
  // after each write to the table, so an item that newly meets the filter enters the list.
  @Override
  public LiveData<List<DownloadItem>> loadLastPlayedItems(final String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpChurchId;
            if (_cursor.isNull(_cursorIndexOfChurchId)) {
              _tmpChurchId = null;
            } else {
              _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            }
            final String _tmpAreaId;
            if (_cursor.isNull(_cursorIndexOfAreaId)) {
              _tmpAreaId = null;
            } else {
              _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAddedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
            }
            final Date _tmp_1;
            _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
            // added_date must still convert non-null, even though the filter here only concerns
            // play fields.
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item.setAddedDate(_tmp_1);
            }
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item.setDownloadedBytes(_tmpDownloadedBytes);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            final Date _tmp_3;
            _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _item.setLastUpdate(_tmp_3);
            }
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_4 != 0;
            _item.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item.setPlayProgress(_tmpPlayProgress);
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            final Date _tmp_6;
            _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
            _item.setLastPlayUpdate(_tmp_6);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed per run and the query is kept for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The church-bound query is released once the callable is collected.
        _statement.release();
      }
    });
  }

  // Blocking read of every played row of one church. It uses the same filter as getLastPlayedItems
  // but sorts the oldest last-play time first and applies no limit.
  @Override
  public List<DownloadItem> gePlayedItems(final String churchId) {
    // ORDER BY with no direction sorts ascending: rows last played at times 100, 300 and 200 come
    // back as 100, 200, 300.
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // The list is sized for the full number of qualifying rows, since no LIMIT applies.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpAreaId;
        if (_cursor.isNull(_cursorIndexOfAreaId)) {
          _tmpAreaId = null;
        } else {
          _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        final Date _tmp_1;
        _tmp_1 = __dateTypeConverter.fromTimestamp(_tmp);
        // A row with an unconvertible added_date aborts the whole read, as in the other readers.
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _item.setAddedDate(_tmp_1);
        }
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _item.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _item.setDownloadedBytes(_tmpDownloadedBytes);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
        }
        final Date _tmp_3;
        _tmp_3 = __dateTypeConverter.fromTimestamp(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _item.setLastUpdate(_tmp_3);
        }
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_4 != 0;
        _item.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _item.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _item.setPlayProgress(_tmpPlayProgress);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        final Date _tmp_6;
        _tmp_6 = __dateTypeConverter.fromTimestamp(_tmp_5);
        _item.setLastPlayUpdate(_tmp_6);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool before the list is returned.
      _cursor.close();
      _statement.release();
    }
  }
}
