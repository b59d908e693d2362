/*
 * Stores and reads ChatSettings rows in a Room database, mapping seven columns to and from
 * ChatSettings objects. The three writes, insertAll, delete and deleteAll, each run inside a
 * transaction on the shared RoomDatabase, so if one step throws, the whole call is rolled back.
 * Reads bind their arguments into a pooled RoomSQLiteQuery, walk a Cursor and rebuild objects,
 * turning the mutedUntil text back into a ZonedDateTime through the same converter instance that
 * writes it. findById returns LiveData that reruns its query whenever the ChatSettings table is
 * invalidated. The other reads run once, on the calling thread.
 */
package com.vallenor.library.features.common.chats.db;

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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.ZonedDateTimeConverter;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Deletes and the lookups by id match rows on chatClient and chatId together, exactly.
 */
public final class ChatSettingsDao_Impl implements ChatSettingsDao {
  /**
   * Every statement, transaction and invalidation notice in this class goes through this one
   * database.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a row that clashes with an existing one on a unique key
   * replaces it instead of failing the insert.
   */
  private final EntityInsertionAdapter<ChatSettings> __insertionAdapterOfChatSettings;

  /**
   * Deletes by the chatClient and chatId pair alone; the other fields of the objects passed in
   * play no part.
   */
  private final EntityDeletionOrUpdateAdapter<ChatSettings> __deletionAdapterOfChatSettings;

  /**
   * One compiled statement reused across deleteAll calls; each acquire must be matched by a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * A single converter instance serves both binding and reading mutedUntil, so writes and reads
   * use the same conversion.
   */
  private final ZonedDateTimeConverter __zonedDateTimeConverter = new ZonedDateTimeConverter();

  public ChatSettingsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatSettings = new EntityInsertionAdapter<ChatSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here must match bind indices 1 to 7 below; reordering either side alone
        // would store values in the wrong columns.
        return "INSERT OR REPLACE INTO `ChatSettings` (`chatClient`,`chatId`,`organizationId`,`churchId`,`mutedFor`,`mutedUntil`,`allowMentions`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ChatSettings value) {
        // The four string getters are bound with no null check; only mutedUntil has a bindNull
        // path.
        stmt.bindString(1, value.getChatClient());
        stmt.bindString(2, value.getChatId());
        stmt.bindString(3, value.getOrganizationId());
        stmt.bindString(4, value.getChurchId());
        stmt.bindLong(5, value.getMutedFor());
        // Whenever the converter returns null, column 6 gets SQL NULL instead of a string.
        final String _tmp = __zonedDateTimeConverter.toDateString(value.getMutedUntil());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        final int _tmp_1 = value.getAllowMentions() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__deletionAdapterOfChatSettings = new EntityDeletionOrUpdateAdapter<ChatSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Exact equality here, so the % and _ characters are not wildcards.
        return "DELETE FROM `ChatSettings` WHERE `chatClient` = ? AND `chatId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ChatSettings value) {
        // Only the two key fields are bound, because the WHERE clause needs nothing else.
        stmt.bindString(1, value.getChatClient());
        stmt.bindString(2, value.getChatId());
      }
    };
    // Built once here and reused by deleteAll through acquire and release, rather than compiled on
    // every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ChatSettings";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list; the one converter this class uses is built by its own field
   * initializer.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final ChatSettings... settings) {
    // Throws if the current thread is inside a suspending Room transaction, where this blocking
    // path must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each element in turn. An empty array writes nothing, but the transaction still
      // begins and commits.
      __insertionAdapterOfChatSettings.insert(settings);
      // Reached only if every insert succeeded; if one throws, endTransaction rolls back the rows
      // already inserted in this call as well.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChatSettings... settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element; an object with no matching row affects zero rows and
      // raises no error.
      __deletionAdapterOfChatSettings.handleMultiple(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the shared statement
    // goes back even if begin or execute throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row; observers of the table, such as findById's LiveData, see the change
        // once the transaction ends.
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
  public LiveData<ChatSettings> findById(final String chatClient, final String chatId) {
    // Exact equality, so % and _ in the arguments are not wildcards, and case matters.
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient = ? AND chatId = ?";
    // Arguments are bound once, and the same statement is rerun on every refresh, so the looked-up
    // key is fixed for the life of this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatClient);
    _argIndex = 2;
    _statement.bindString(_argIndex, chatId);
    // Watches only the ChatSettings table and runs the query outside a transaction (false); the
    // Callable reruns on a background executor while the LiveData is active and the table changes.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ChatSettings"}, false, new Callable<ChatSettings>() {
      @Override
      @Nullable
      public ChatSettings call() throws Exception {
        // Each refresh opens a fresh cursor on the shared statement and closes it in the finally
        // below, leaving the statement itself reusable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because SELECT * fixes no order; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
          final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
          final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
          final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
          final ChatSettings _result;
          // At most one row matches the primary key. An empty result gives null.
          if(_cursor.moveToFirst()) {
            final String _tmpChatClient;
            _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
            final String _tmpChatId;
            _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
            final String _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
            final String _tmpChurchId;
            _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            final int _tmpMutedFor;
            _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
            final String _tmp;
            // SQL NULL is checked explicitly and passed to the converter as null, instead of being
            // read as text.
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
            }
            final ZonedDateTime _tmpMutedUntil;
            _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
            final boolean _tmpAllowMentions;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
            // Any non-zero stored value reads as true: 1 gives true, 0 gives false, and 2 would
            // also give true.
            _tmpAllowMentions = _tmp_1 != 0;
            _result = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this Callable is garbage-collected, because
        // every LiveData refresh reuses it.
        _statement.release();
      }
    });
  }

  /**
   * Runs the same query as findById once, on the caller's thread, and returns null instead of
   * LiveData when no row matches.
   */
  @Override
  public ChatSettings loadById(final String chatClient, final String chatId) {
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient = ? AND chatId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatClient);
    _argIndex = 2;
    _statement.bindString(_argIndex, chatId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      final ChatSettings _result;
      if(_cursor.moveToFirst()) {
        final String _tmpChatClient;
        _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        final ZonedDateTime _tmpMutedUntil;
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _result = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both are released here, unlike in findById, because nothing reuses the statement after
      // this single query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatSettings> loadByClient(final String client) {
    // LIKE here, so a client argument holding % or _ may match several clients.
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ?";
    // SQLite's LIKE ignores ASCII case by default, so a client of "abc" also matches rows stored
    // as "ABC", unlike the exact lookups.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, client);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      // Presized to the row count; when nothing matches, the result is an empty list rather than
      // null.
      final List<ChatSettings> _result = new ArrayList<ChatSettings>(_cursor.getCount());
      // The query has no ORDER BY, so rows come back in whatever order SQLite returns.
      while(_cursor.moveToNext()) {
        final ChatSettings _item;
        final String _tmpChatClient;
        _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        final ZonedDateTime _tmpMutedUntil;
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _item = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatSettings> getAll() {
    // Every column is named explicitly, so its position in the cursor is fixed and the indices
    // below need no lookup by name.
    final String _sql = "SELECT `ChatSettings`.`chatClient` AS `chatClient`, `ChatSettings`.`chatId` AS `chatId`, `ChatSettings`.`organizationId` AS `organizationId`, `ChatSettings`.`churchId` AS `churchId`, `ChatSettings`.`mutedFor` AS `mutedFor`, `ChatSettings`.`mutedUntil` AS `mutedUntil`, `ChatSettings`.`allowMentions` AS `allowMentions` FROM ChatSettings";
    // The query has no arguments, so it is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These positions must follow the column order in the SELECT above; changing one without the
      // other reads the wrong fields.
      final int _cursorIndexOfChatClient = 0;
      final int _cursorIndexOfChatId = 1;
      final int _cursorIndexOfOrganizationId = 2;
      final int _cursorIndexOfChurchId = 3;
      final int _cursorIndexOfMutedFor = 4;
      final int _cursorIndexOfMutedUntil = 5;
      final int _cursorIndexOfAllowMentions = 6;
      // An empty table gives an empty list, never null.
      final List<ChatSettings> _result = new ArrayList<ChatSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatSettings _item;
        final String _tmpChatClient;
        _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        final ZonedDateTime _tmpMutedUntil;
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _item = new ChatSettings(_tmpChatClient,_tmpChatId,_tmpOrganizationId,_tmpChurchId,_tmpMutedFor,_tmpMutedUntil,_tmpAllowMentions);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
