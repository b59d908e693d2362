/*
 * Stores and reads InitializedMulticampus rows, a one-column table matched on master_church_id, in
 * the given RoomDatabase. The constructor builds an insertion adapter and a deletion adapter once,
 * each pairing its SQL with a bind step that copies the entity's master church id into the
 * statement. insertAll and delete run those adapters inside a transaction. getAll and
 * getInitializedMulticampusCount build a pooled query on each call, read the cursor, then close
 * the cursor and release the query in finally blocks. Every method blocks on the caller's thread.
 */
package com.vallenor.library.features.multicampus.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class InitializedMulticampusDao_Impl implements InitializedMulticampusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InitializedMulticampus> __insertionAdapterOfInitializedMulticampus;

  private final EntityDeletionOrUpdateAdapter<InitializedMulticampus> __deletionAdapterOfInitializedMulticampus;

  public InitializedMulticampusDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Built once here and reused by every insertAll call. INSERT OR REPLACE means a conflict on a
    // unique or primary key replaces the stored row instead of failing the insert.
    this.__insertionAdapterOfInitializedMulticampus = new EntityInsertionAdapter<InitializedMulticampus>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `InitializedMulticampus` (`master_church_id`) VALUES (?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final InitializedMulticampus value) {
        statement.bindString(1, value.getMasterChurchId());
      }
    };
    this.__deletionAdapterOfInitializedMulticampus = new EntityDeletionOrUpdateAdapter<InitializedMulticampus>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `InitializedMulticampus` WHERE `master_church_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final InitializedMulticampus value) {
        statement.bindString(1, value.getMasterChurchId());
      }
    };
  }

  @Override
  public void insertAll(final InitializedMulticampus... initializedMulticampuses) {
    __db.assertNotSuspendingTransaction();
    // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back. The
    // whole varargs batch is therefore stored or none of it is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInitializedMulticampus.insert(initializedMulticampuses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final InitializedMulticampus initalizedMulticampus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only the master church id into the DELETE. The affected-row count it returns
      // is dropped, so deleting an id that isn't stored does nothing and reports nothing.
      __deletionAdapterOfInitializedMulticampus.handle(initalizedMulticampus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<InitializedMulticampus> getAll() {
    final String _sql = "SELECT `InitializedMulticampus`.`master_church_id` AS `master_church_id` FROM InitializedMulticampus";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<InitializedMulticampus> _result = new ArrayList<InitializedMulticampus>(_cursor.getCount());
      // Columns are read by position because the SELECT names its single column explicitly, so
      // index 0 is always master_church_id.
      while(_cursor.moveToNext()) {
        final InitializedMulticampus _item;
        final String _tmpMasterChurchId;
        _tmpMasterChurchId = _cursor.getString(0);
        _item = new InitializedMulticampus(_tmpMasterChurchId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released only after its cursor has been closed.
      _statement.release();
    }
  }

  @Override
  public int getInitializedMulticampusCount(final String churchId) {
    // LIKE ignores ASCII case and treats % and _ in churchId as wildcards. '*' is no wildcard in
    // LIKE, so the second term counts rows whose id is literally *. Example: stored ids "abc", "*"
    // and "xyz" with churchId "ABC" give 2.
    final String _sql = "SELECT COUNT(*) FROM InitializedMulticampus WHERE master_church_id LIKE ? OR master_church_id LIKE '*'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even when nothing matches, so the 0 branch only covers an empty
      // cursor.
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
   * Every column here is bound and read as a String, so the list of converters is empty.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
