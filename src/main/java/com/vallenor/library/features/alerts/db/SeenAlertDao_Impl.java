/*
 * Records which alerts have been seen in each church, in the SeenAlert table. A row holds only the
 * alert and church ids, so a row being present means the alert was seen. The constructor prepares
 * an insert that replaces clashing rows, a delete keyed by church_id and alert_id, and one shared
 * statement that empties the table. Each write runs in a single transaction. Each read acquires a
 * query, turns the cursor into SeenAlert objects, ids or a count, then closes the cursor and
 * releases the query in finally.
 */
package com.vallenor.library.features.alerts.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SeenAlertDao_Impl implements SeenAlertDao {
  private final RoomDatabase __db;

  /**
   * Parameters 1 and 2 are alert_id and church_id. With OR REPLACE, inserting a pair that is
   * already stored succeeds instead of failing on a key clash.
   */
  private final EntityInsertionAdapter<SeenAlert> __insertionAdapterOfSeenAlert;

  /**
   * Binds church_id first and alert_id second, in the order of the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<SeenAlert> __deletionAdapterOfSeenAlert;

  /**
   * deleteAll reuses this statement through acquire and release rather than compiling it on each
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SeenAlertDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeenAlert = new EntityInsertionAdapter<SeenAlert>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `SeenAlert` (`alert_id`,`church_id`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SeenAlert value) {
        statement.bindString(1, value.getAlertId());
        statement.bindString(2, value.getChurchId());
      }
    };
    this.__deletionAdapterOfSeenAlert = new EntityDeletionOrUpdateAdapter<SeenAlert>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `SeenAlert` WHERE `church_id` = ? AND `alert_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SeenAlert value) {
        statement.bindString(1, value.getChurchId());
        statement.bindString(2, value.getAlertId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SeenAlert";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final SeenAlert... unseenAlerts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The batch commits as a whole. If one insert throws, endTransaction runs without
      // setTransactionSuccessful and rolls back every row of the batch.
      __insertionAdapterOfSeenAlert.insert(unseenAlerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SeenAlert unseenAlert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row that matches the object's church and alert ids; with no such row, nothing
      // changes.
      __deletionAdapterOfSeenAlert.handle(unseenAlert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so the
    // pooled statement comes back even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SeenAlert> getAll() {
    // The aliases put alert_id at index 0 and church_id at index 1, and the loop reads them by
    // position.
    final String _sql = "SELECT `SeenAlert`.`alert_id` AS `alert_id`, `SeenAlert`.`church_id` AS `church_id` FROM SeenAlert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SeenAlert> _result = new ArrayList<SeenAlert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SeenAlert _item;
        final String _tmpAlertId;
        _tmpAlertId = _cursor.getString(0);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(1);
        _item = new SeenAlert(_tmpAlertId,_tmpChurchId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SeenAlert> getAllByChurch(final String churchId) {
    // LIKE ignores ASCII case and treats % and _ as wildcards, so this can return rows of more
    // than one church.
    final String _sql = "SELECT * FROM SeenAlert WHERE church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are found by name because SELECT * fixes no column order; a missing column throws.
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final List<SeenAlert> _result = new ArrayList<SeenAlert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SeenAlert _item;
        final String _tmpAlertId;
        _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        _item = new SeenAlert(_tmpAlertId,_tmpChurchId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getSeenAllIdsByChurch(final String churchId) {
    // Every stored row counts as seen, so this returns all alert ids under the church, or an empty
    // list when there are none.
    final String _sql = "SELECT alert_id FROM SeenAlert WHERE church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SeenAlert loadById(final String alertId, final String churchId) {
    final String _sql = "SELECT * FROM SeenAlert WHERE church_id LIKE ? AND alert_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, alertId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final SeenAlert _result;
      // Gives null when nothing matches. When LIKE matches several rows, only the first is read.
      if(_cursor.moveToFirst()) {
        final String _tmpAlertId;
        _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        _result = new SeenAlert(_tmpAlertId,_tmpChurchId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getSeenAlertCount(final String unseenAlertId, final String churchId) {
    // Counts rows for the alert whose church_id matches churchId or is the literal text '*', which
    // LIKE treats as a plain character. For example, stored rows (a1, c1) and (a1, *) give 2 for
    // alert a1 in church c1.
    final String _sql = "SELECT COUNT(*) FROM SeenAlert WHERE (church_id LIKE ? OR church_id LIKE '*') AND alert_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, unseenAlertId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns a single row even when the table is empty, so an empty table yields 0
      // from the count itself.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The list is empty because the entity holds only strings.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
