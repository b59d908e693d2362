/*
 * Persists SavedNote entities, each a url and its note text, in the Note table. Writes go through
 * objects built once in the constructor: an insertion adapter, a deletion adapter matched on url,
 * and a shared DELETE statement for deleteAll. Each write runs inside a transaction, so a failure
 * rolls it back. Reads build a pooled query on each call and map cursor rows into new SavedNote
 * objects. They close the cursor and release the query even when reading throws.
 */
package com.vallenor.library.features.notes.db;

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
public final class SavedNoteDao_Impl implements SavedNoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SavedNote> __insertionAdapterOfSavedNote;

  private final EntityDeletionOrUpdateAdapter<SavedNote> __deletionAdapterOfSavedNote;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SavedNoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedNote = new EntityInsertionAdapter<SavedNote>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A conflict on a unique or primary key of Note replaces the stored row rather than
        // failing the insert.
        return "INSERT OR REPLACE INTO `Note` (`url`,`note`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SavedNote value) {
        statement.bindString(1, value.getUrl());
        statement.bindString(2, value.getNote());
      }
    };
    this.__deletionAdapterOfSavedNote = new EntityDeletionOrUpdateAdapter<SavedNote>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches with = rather than LIKE, so this delete is case-sensitive and gives % no
        // wildcard meaning, unlike loadById.
        return "DELETE FROM `Note` WHERE `url` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SavedNote value) {
        statement.bindString(1, value.getUrl());
      }
    };
    // One compiled DELETE is reused across deleteAll calls. acquire hands it out and release takes
    // it back.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Note";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final SavedNote... notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every note in the varargs batch is written in one transaction, so a failure on any note
      // leaves none of them stored.
      __insertionAdapterOfSavedNote.insert(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SavedNote note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the url is bound, so the row removed is chosen by url alone. The note text of the
      // argument plays no part.
      __deletionAdapterOfSavedNote.handle(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, so it goes back for reuse even if the delete
    // or the transaction throws.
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
  public List<SavedNote> getAll() {
    final String _sql = "SELECT `Note`.`url` AS `url`, `Note`.`note` AS `note` FROM Note";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SavedNote> _result = new ArrayList<SavedNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SavedNote _item;
        final String _tmpUrl;
        // Positions 0 and 1 follow the explicit column list in the SELECT.
        _tmpUrl = _cursor.getString(0);
        final String _tmpNote;
        _tmpNote = _cursor.getString(1);
        _item = new SavedNote(_tmpUrl,_tmpNote);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SavedNote loadById(final String url) {
    // LIKE ignores ASCII case and lets % or _ in url act as wildcards, so several rows can match.
    // Only the first row the cursor returns is used.
    final String _sql = "SELECT * FROM Note WHERE url LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * leaves column order to the table, so columns are looked up by name. A missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final SavedNote _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _result = new SavedNote(_tmpUrl,_tmpNote);
      } else {
        // When no row matches, the caller gets null rather than an empty note.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Both columns are plain Strings, so the list of converters is empty.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
