/*
 * Tracks which prayer wall posts are committed for each church, one row per post id and church id
 * with an int commitedCache flag. The constructor prepares four write paths once: an insertion
 * adapter, a deletion adapter matched on church and post id together, and two shared statements.
 * One shared statement zeroes commitedCache for a church and the other empties the table. Every
 * write runs in a transaction, so a throw rolls it back. Reads build a pooled query on each call,
 * filter on ids with LIKE, and the count query also accepts rows stored under church id *.
 */
package com.vallenor.library.features.prayerwall.db;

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
public final class CommittedPrayerWallPostDao_Impl implements CommittedPrayerWallPostDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommittedPrayerWallPost> __insertionAdapterOfCommittedPrayerWallPost;

  private final EntityDeletionOrUpdateAdapter<CommittedPrayerWallPost> __deletionAdapterOfCommittedPrayerWallPost;

  private final SharedSQLiteStatement __preparedStmtOfClearCommittedCache;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CommittedPrayerWallPostDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommittedPrayerWallPost = new EntityInsertionAdapter<CommittedPrayerWallPost>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Binds post id, church id and cache flag in that column order. A conflict on a unique or
        // primary key replaces the stored row, so re-inserting a post overwrites its old cache
        // value instead of failing.
        return "INSERT OR REPLACE INTO `CommittedPrayerWallPost` (`prayerwall_post_id`,`church_id`,`commitedCache`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CommittedPrayerWallPost value) {
        statement.bindString(1, value.getPrayerwallPostId());
        statement.bindString(2, value.getChurchId());
        statement.bindLong(3, value.getCommitedCache());
      }
    };
    this.__deletionAdapterOfCommittedPrayerWallPost = new EntityDeletionOrUpdateAdapter<CommittedPrayerWallPost>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Both ids are matched with = rather than LIKE, so this delete is case-sensitive and
        // treats % literally, unlike the reads below.
        return "DELETE FROM `CommittedPrayerWallPost` WHERE `church_id` = ? AND `prayerwall_post_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CommittedPrayerWallPost value) {
        // Church id is bound first and post id second, which follows the placeholder order in the
        // WHERE clause, not the insert's column order.
        statement.bindString(1, value.getChurchId());
        statement.bindString(2, value.getPrayerwallPostId());
      }
    };
    this.__preparedStmtOfClearCommittedCache = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SQLite table names ignore case, so committedprayerwallpost is the same table the
        // adapters write as CommittedPrayerWallPost. Rows stay in place; only their cache flag
        // drops to 0.
        final String _query = "UPDATE committedprayerwallpost SET commitedCache = 0 WHERE church_id LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM committedprayerwallpost";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final CommittedPrayerWallPost... committedPrayerwallPosts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All posts in the varargs batch share one transaction, so one failed insert leaves none of
      // them stored.
      __insertionAdapterOfCommittedPrayerWallPost.insert(committedPrayerwallPosts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CommittedPrayerWallPost committedPrayerwallPosts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a pair that isn't stored is a
      // silent no-op.
      __deletionAdapterOfCommittedPrayerWallPost.handle(committedPrayerwallPosts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int clearCommittedCache(final String churchId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and its church id bound before the transaction starts. The
    // outer finally releases it for reuse whatever happens inside.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCommittedCache.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, churchId);
    try {
      __db.beginTransaction();
      try {
        // The count is how many rows the UPDATE touched, for example 3 when the church has three
        // stored posts, and callers receive it. The return value is fixed here; endTransaction in
        // the finally block then commits.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearCommittedCache.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The deleted-row count is ignored here, unlike in clearCommittedCache.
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
  public List<CommittedPrayerWallPost> getAll() {
    final String _sql = "SELECT `committedprayerwallpost`.`prayerwall_post_id` AS `prayerwall_post_id`, `committedprayerwallpost`.`church_id` AS `church_id`, `committedprayerwallpost`.`commitedCache` AS `commitedCache` FROM committedprayerwallpost";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CommittedPrayerWallPost> _result = new ArrayList<CommittedPrayerWallPost>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommittedPrayerWallPost _item;
        final String _tmpPrayerwallPostId;
        // Positions 0 to 2 follow the explicit column list in the SELECT, so no lookup by name is
        // needed.
        _tmpPrayerwallPostId = _cursor.getString(0);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(1);
        final int _tmpCommitedCache;
        // commitedCache is read as an int, matching the bindLong used when it was written.
        _tmpCommitedCache = _cursor.getInt(2);
        _item = new CommittedPrayerWallPost(_tmpPrayerwallPostId,_tmpChurchId,_tmpCommitedCache);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllCommitedIdsByChurch(final String churchId) {
    final String _sql = "SELECT prayerwall_post_id FROM committedprayerwallpost WHERE church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only post ids are selected, so each cursor row becomes one String. An empty list means
        // no row matched the church pattern.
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
  public CommittedPrayerWallPost findById(final String postId, final String churchId) {
    final String _sql = "SELECT * FROM committedprayerwallpost WHERE church_id LIKE ? AND prayerwall_post_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Church id fills the first placeholder and post id the second, as the SQL orders them, even
    // though the method takes postId first.
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, postId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * leaves column order to the table, so each column is found by name and a missing
      // one throws.
      final int _cursorIndexOfPrayerwallPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "prayerwall_post_id");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfCommitedCache = CursorUtil.getColumnIndexOrThrow(_cursor, "commitedCache");
      final CommittedPrayerWallPost _result;
      // If the LIKE patterns match several rows, only the first the cursor yields is returned. No
      // match gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpPrayerwallPostId;
        _tmpPrayerwallPostId = _cursor.getString(_cursorIndexOfPrayerwallPostId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final int _tmpCommitedCache;
        _tmpCommitedCache = _cursor.getInt(_cursorIndexOfCommitedCache);
        _result = new CommittedPrayerWallPost(_tmpPrayerwallPostId,_tmpChurchId,_tmpCommitedCache);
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
  public List<CommittedPrayerWallPost> loadAllByChurch(final String churchId) {
    final String _sql = "SELECT * FROM committedprayerwallpost WHERE church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop and reused for every row.
      final int _cursorIndexOfPrayerwallPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "prayerwall_post_id");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfCommitedCache = CursorUtil.getColumnIndexOrThrow(_cursor, "commitedCache");
      final List<CommittedPrayerWallPost> _result = new ArrayList<CommittedPrayerWallPost>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommittedPrayerWallPost _item;
        final String _tmpPrayerwallPostId;
        _tmpPrayerwallPostId = _cursor.getString(_cursorIndexOfPrayerwallPostId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final int _tmpCommitedCache;
        _tmpCommitedCache = _cursor.getInt(_cursorIndexOfCommitedCache);
        _item = new CommittedPrayerWallPost(_tmpPrayerwallPostId,_tmpChurchId,_tmpCommitedCache);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCommittedPrayerWallPostCount(final String postId, final String churchId) {
    // Counts rows for this post whose church id matches the pattern or is literally * (no wildcard
    // in LIKE). Example: stored rows (p1, c9), (p1, *) and (p1, c2) with postId p1 and churchId c9
    // give 2.
    final String _sql = "SELECT COUNT(*) FROM committedprayerwallpost WHERE (church_id LIKE ? OR church_id LIKE '*') AND prayerwall_post_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in findById, church id binds first because its placeholder comes first in the SQL.
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, postId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 branch only guards against an empty cursor.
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
   * All columns map directly to String or int, so the list of converters is empty.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
