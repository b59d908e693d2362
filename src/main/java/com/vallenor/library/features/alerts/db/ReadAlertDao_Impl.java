/*
 * Keeps, for each church, which alerts have been read or archived, in the SQLite table ReadAlert,
 * through Room. The constructor builds three write helpers once over the shared RoomDatabase: an
 * insert that replaces a clashing row, a delete keyed by church_id and alert_id, and one statement
 * that empties the table. Each write runs in its own transaction. Each read acquires a query,
 * turns the cursor into ReadAlert objects, ids or a count, then closes the cursor and releases the
 * query in finally, even when reading throws. Flags are stored as 1 or 0, and any nonzero value
 * reads back as true.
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
public final class ReadAlertDao_Impl implements ReadAlertDao {
  private final RoomDatabase __db;

  /**
   * Binds alert_id, church_id, is_read and is_archived in that order. Because of INSERT OR
   * REPLACE, a row that clashes with an existing row on a unique or primary key replaces it
   * instead of failing, so storing an alert again just overwrites its flags.
   */
  private final EntityInsertionAdapter<ReadAlert> __insertionAdapterOfReadAlert;

  /**
   * Deletes by church_id and alert_id only; the flags of the passed object play no part.
   */
  private final EntityDeletionOrUpdateAdapter<ReadAlert> __deletionAdapterOfReadAlert;

  /**
   * One statement serves every deleteAll call, handed out by acquire and returned by release,
   * instead of being compiled each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ReadAlertDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadAlert = new EntityInsertionAdapter<ReadAlert>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ReadAlert` (`alert_id`,`church_id`,`is_read`,`is_archived`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReadAlert value) {
        // The bind indexes must follow the column list in createQuery: 1 is alert_id, 2 is
        // church_id, 3 is is_read and 4 is is_archived.
        statement.bindString(1, value.getAlertId());
        statement.bindString(2, value.getChurchId());
        // SQLite has no boolean type, so a flag is written as 1 for true and 0 for false.
        final int _tmp = value.isRead() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = value.isArchived() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
      }
    };
    this.__deletionAdapterOfReadAlert = new EntityDeletionOrUpdateAdapter<ReadAlert>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `ReadAlert` WHERE `church_id` = ? AND `alert_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReadAlert value) {
        // Parameter 1 is church_id and parameter 2 is alert_id, the reverse of the insert order,
        // because they follow the WHERE clause.
        statement.bindString(1, value.getChurchId());
        statement.bindString(2, value.getAlertId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ReadAlert";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ReadAlert... readAlerts) {
    // Room checks that no suspending transaction is open for this call, since this blocking code
    // cannot join one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole vararg batch goes in under one transaction. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls every row back, so no partial
      // batch is left. An empty array inserts nothing and commits.
      __insertionAdapterOfReadAlert.insert(readAlerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ReadAlert readAlert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the matching row if there is one; finding no row is not an error.
      __deletionAdapterOfReadAlert.handle(readAlert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back to the pool even when the delete throws.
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
  public List<ReadAlert> getAll() {
    // The aliased columns come back in a fixed order, so the loop reads them by index 0 to 3
    // instead of looking them up by name.
    final String _sql = "SELECT `ReadAlert`.`alert_id` AS `alert_id`, `ReadAlert`.`church_id` AS `church_id`, `ReadAlert`.`is_read` AS `is_read`, `ReadAlert`.`is_archived` AS `is_archived` FROM ReadAlert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front. An empty table gives an empty list, never null.
      final List<ReadAlert> _result = new ArrayList<ReadAlert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReadAlert _item;
        final String _tmpAlertId;
        _tmpAlertId = _cursor.getString(0);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(1);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(2);
        // Any nonzero value counts as read: 1 gives true and 0 gives false.
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(3);
        _tmpIsArchived = _tmp_1 != 0;
        _item = new ReadAlert(_tmpAlertId,_tmpChurchId,_tmpIsRead,_tmpIsArchived);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReadAlert> getAllByChurch(final String churchId) {
    // LIKE, unlike =, ignores ASCII case and treats % and _ in churchId as wildcards. For example,
    // a churchId of "%" returns the rows of every church.
    final String _sql = "SELECT * FROM ReadAlert WHERE church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * fixes no column order, so the indexes are found by name; a column that is missing
      // throws IllegalArgumentException.
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
      final List<ReadAlert> _result = new ArrayList<ReadAlert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReadAlert _item;
        final String _tmpAlertId;
        _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        _item = new ReadAlert(_tmpAlertId,_tmpChurchId,_tmpIsRead,_tmpIsArchived);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getReadAllIdsByChurch(final String churchId) {
    // Returns only alerts whose is_read is 1, whatever their archived flag.
    final String _sql = "SELECT alert_id FROM ReadAlert WHERE church_id LIKE ? AND is_read == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // alert_id is the only selected column, so it is at index 0.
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
  public List<String> getAllArchivedIdsByChurch(final String churchId) {
    // Returns archived alert ids whether or not those alerts were read.
    final String _sql = "SELECT alert_id FROM ReadAlert WHERE church_id LIKE ? AND is_archived == 1";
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
  public ReadAlert loadById(final String alertId, final String churchId) {
    // church_id is matched with LIKE, but alert_id must be equal.
    final String _sql = "SELECT * FROM ReadAlert WHERE church_id LIKE ? AND alert_id = ?";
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
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
      final ReadAlert _result;
      // Only the first matching row is read. When nothing matches, the result is null, so callers
      // must handle a missing row.
      if(_cursor.moveToFirst()) {
        final String _tmpAlertId;
        _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        _result = new ReadAlert(_tmpAlertId,_tmpChurchId,_tmpIsRead,_tmpIsArchived);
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
  public int getReadAlertCount(final String readAlertId, final String churchId) {
    // Counts read rows for the alert whose church_id matches churchId or is the exact text '*'. A
    // '*' is not a LIKE wildcard, so it matches only itself. alert_id is also matched with LIKE,
    // so % or _ in readAlertId can widen the match. For example, one read row under the church and
    // one under '*' give 2.
    final String _sql = "SELECT COUNT(*) FROM ReadAlert WHERE (church_id LIKE ? OR church_id LIKE '*') AND alert_id LIKE ? AND is_read == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, readAlertId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY yields one row even on an empty table, so the 0 in the else
      // branch is only a fallback.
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
   * No type converters are needed: every column maps to a String or to a flag stored as an
   * integer.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
