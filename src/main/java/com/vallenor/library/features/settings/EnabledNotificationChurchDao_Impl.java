/*
 * Persists EnabledNotificationChurch rows in a Room database keyed by master_church_id, storing
 * each row's used counter and its set of enabled church ids as a single string column. The
 * constructor builds one statement object per write operation: insert-or-replace, delete by key,
 * update by key and delete everything. Each write method runs its statement inside its own
 * transaction on the shared RoomDatabase. The two queries read rows back through a cursor and turn
 * the stored string back into a Set<String> with the same StringSetTypeConverter instance used on
 * writes, so reads and writes both depend on that converter.
 */
package com.vallenor.library.features.settings;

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

import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class EnabledNotificationChurchDao_Impl implements EnabledNotificationChurchDao {
  /**
   * Shared by the insert and update adapters and by both queries: writes call fromStringSet and
   * reads call toStringSet, so a row written here reads back through the matching pair of
   * conversions.
   */
  private final StringSetTypeConverter __stringSetTypeConverter = new StringSetTypeConverter();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EnabledNotificationChurch> __insertionAdapterOfEnabledNotificationChurch;

  private final EntityDeletionOrUpdateAdapter<EnabledNotificationChurch> __deletionAdapterOfEnabledNotificationChurch;

  private final EntityDeletionOrUpdateAdapter<EnabledNotificationChurch> __updateAdapterOfEnabledNotificationChurch;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EnabledNotificationChurchDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Because of OR REPLACE, inserting an entity whose master_church_id already exists overwrites
    // that row instead of failing. The bind positions 1 to 3 must follow the column order in the
    // query.
    this.__insertionAdapterOfEnabledNotificationChurch = new EntityInsertionAdapter<EnabledNotificationChurch>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `EnabledNotificationChurch` (`master_church_id`,`used_counter`,`enabled_churches`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EnabledNotificationChurch entity) {
        statement.bindString(1, entity.getMasterChurchId());
        statement.bindLong(2, entity.getUsedCounter());
        final String _tmp = __stringSetTypeConverter.fromStringSet(entity.getEnabledChurches());
        statement.bindString(3, _tmp);
      }
    };
    // Matches on the key column only, so the counter and set of the passed entity play no part in
    // choosing the row to delete.
    this.__deletionAdapterOfEnabledNotificationChurch = new EntityDeletionOrUpdateAdapter<EnabledNotificationChurch>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `EnabledNotificationChurch` WHERE `master_church_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EnabledNotificationChurch entity) {
        statement.bindString(1, entity.getMasterChurchId());
      }
    };
    // The key is bound twice: position 1 rewrites master_church_id to the value it already has,
    // and position 4 selects the row, so an update cannot move a row to a new key. If no row has
    // that key, no row is changed.
    this.__updateAdapterOfEnabledNotificationChurch = new EntityDeletionOrUpdateAdapter<EnabledNotificationChurch>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `EnabledNotificationChurch` SET `master_church_id` = ?,`used_counter` = ?,`enabled_churches` = ? WHERE `master_church_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EnabledNotificationChurch entity) {
        statement.bindString(1, entity.getMasterChurchId());
        statement.bindLong(2, entity.getUsedCounter());
        final String _tmp = __stringSetTypeConverter.fromStringSet(entity.getEnabledChurches());
        statement.bindString(3, _tmp);
        statement.bindString(4, entity.getMasterChurchId());
      }
    };
    // One compiled statement is reused across deleteAll calls, so each use must acquire it and
    // release it afterwards.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM EnabledNotificationChurch";
        return _query;
      }
    };
  }

  @Override
  public void delete(final EnabledNotificationChurch enabledNotificationChurch) {
    // Room rejects this blocking call inside a suspending transaction. The delete commits only if
    // handle returns normally, because an exception skips setTransactionSuccessful and
    // endTransaction then rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEnabledNotificationChurch.handle(enabledNotificationChurch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, so the statement is
    // handed back even when the delete throws.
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
  public EnabledNotificationChurch findByMasterChurch(final String masterChurchID) {
    // Uses LIKE rather than =, so % and _ in masterChurchID act as wildcards, and SQLite compares
    // ASCII letters without regard to case by default. If several rows match, only the first one
    // the cursor returns is used.
    final String _sql = "SELECT * FROM EnabledNotificationChurch WHERE master_church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, masterChurchID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      final int _cursorIndexOfUsedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "used_counter");
      final int _cursorIndexOfEnabledChurches = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_churches");
      final EnabledNotificationChurch _result;
      if(_cursor.moveToFirst()) {
        final String _tmpMasterChurchId;
        _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
        final int _tmpUsedCounter;
        _tmpUsedCounter = _cursor.getInt(_cursorIndexOfUsedCounter);
        final Set<String> _tmpEnabledChurches;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEnabledChurches);
        _tmpEnabledChurches = __stringSetTypeConverter.toStringSet(_tmp);
        _result = new EnabledNotificationChurch(_tmpMasterChurchId,_tmpUsedCounter,_tmpEnabledChurches);
      } else {
        // When no row matches, the method returns null instead of throwing, so callers must check
        // the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed in finally, so both are released even if column
      // lookup or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EnabledNotificationChurch> getAll() {
    final String _sql = "SELECT * FROM EnabledNotificationChurch";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      final int _cursorIndexOfUsedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "used_counter");
      final int _cursorIndexOfEnabledChurches = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_churches");
      // Capacity is preset to the row count. An empty table gives an empty list, never null.
      final List<EnabledNotificationChurch> _result = new ArrayList<EnabledNotificationChurch>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EnabledNotificationChurch _item;
        final String _tmpMasterChurchId;
        _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
        final int _tmpUsedCounter;
        _tmpUsedCounter = _cursor.getInt(_cursorIndexOfUsedCounter);
        final Set<String> _tmpEnabledChurches;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEnabledChurches);
        _tmpEnabledChurches = __stringSetTypeConverter.toStringSet(_tmp);
        _item = new EnabledNotificationChurch(_tmpMasterChurchId,_tmpUsedCounter,_tmpEnabledChurches);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final EnabledNotificationChurch... enabledNotificationChurch) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in the varargs array is written in one transaction, so a failure on any of
      // them rolls back the whole batch.
      __insertionAdapterOfEnabledNotificationChurch.insert(enabledNotificationChurch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EnabledNotificationChurch enabledNotificationChurch) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEnabledNotificationChurch.handle(enabledNotificationChurch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because this class creates its own StringSetTypeConverter in a field instead of taking
    // one from the database builder.
    return Collections.emptyList();
  }
}
