/*
 * Implements ChurchInfoDao on a Room database, mapping ChurchInfo objects to rows of the
 * ChurchInfo table with the columns church_id, last_notification, enabled_groups and
 * last_photo_update. The constructor builds reusable insert, delete, update and delete-all
 * statements once; each write method runs one of them inside its own transaction, and the two read
 * methods turn cursor rows back into ChurchInfo objects. Dates pass through DateTypeConverter as
 * nullable timestamps and the group set through StringSetTypeConverter as nullable text, with one
 * converter instance of each per DAO serving both directions.
 */
package com.vallenor.library.features.settings.db;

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

import com.vallenor.library.util.room.DateTypeConverter;
import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ChurchInfoDao_Impl implements ChurchInfoDao {
	private final RoomDatabase __db;

	/**
	 * Uses INSERT OR REPLACE, so inserting a ChurchInfo whose key conflicts with an existing row
	 * overwrites that row instead of failing.
	 */
	private final EntityInsertionAdapter<ChurchInfo> __insertionAdapterOfChurchInfo;

	/**
	 * Shared by the write adapters (through getDateTypeConverter) and the read methods, so a Date
	 * is turned into a timestamp and back by the same instance.
	 */
	private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

	private final StringSetTypeConverter __stringSetTypeConverter = new StringSetTypeConverter();

	private final EntityDeletionOrUpdateAdapter<ChurchInfo> __deletionAdapterOfChurchInfo;

	private final EntityDeletionOrUpdateAdapter<ChurchInfo> __updateAdapterOfChurchInfo;

	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public ChurchInfoDao_Impl(@NonNull final RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfChurchInfo = new EntityInsertionAdapter<ChurchInfo>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				// Placeholder order 1 to 4 must match the bind indexes used in bind below.
				return "INSERT OR REPLACE INTO `ChurchInfo` (`church_id`,`last_notification`,`enabled_groups`,`last_photo_update`) VALUES (?,?,?,?)";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement stmt,
					@NonNull final ChurchInfo value) {
				stmt.bindString(1, value.getChurchId());
				// A null Date gives a null timestamp, which is stored as SQL NULL rather than a
				// number.
				final Long _tmp = getDateTypeConverter(ChurchInfoDao_Impl.this).dateToTimestamp(value.getLastNotification());
				if (_tmp == null) {
					stmt.bindNull(2);
				}
				else {
					stmt.bindLong(2, _tmp);
				}
				// The group set is stored as one text value; a null result becomes SQL NULL, and
				// on read such a row fails unless toStringSet turns null into a non-null set.
				final String _tmp_1 = getStringSetTypeConverter(ChurchInfoDao_Impl.this).fromStringSet(value.getEnabledGroups());
				if (_tmp_1 == null) {
					stmt.bindNull(3);
				}
				else {
					stmt.bindString(3, _tmp_1);
				}
				final Long _tmp_2 = getDateTypeConverter(ChurchInfoDao_Impl.this).dateToTimestamp(value.getLastPhotoUpdate());
				if (_tmp_2 == null) {
					stmt.bindNull(4);
				}
				else {
					stmt.bindLong(4, _tmp_2);
				}
			}
		};
		this.__deletionAdapterOfChurchInfo = new EntityDeletionOrUpdateAdapter<ChurchInfo>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				// Deletes by church_id alone; the other fields of the passed object play no part.
				return "DELETE FROM `ChurchInfo` WHERE `church_id` = ?";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement stmt,
					@NonNull final ChurchInfo value) {
				stmt.bindString(1, value.getChurchId());
			}
		};
		this.__updateAdapterOfChurchInfo = new EntityDeletionOrUpdateAdapter<ChurchInfo>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				// OR ABORT makes a constraint violation fail the statement instead of replacing
				// another row.
				return "UPDATE OR ABORT `ChurchInfo` SET `church_id` = ?,`last_notification` = ?,`enabled_groups` = ?,`last_photo_update` = ? WHERE `church_id` = ?";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement stmt,
					@NonNull final ChurchInfo value) {
				stmt.bindString(1, value.getChurchId());
				final Long _tmp = getDateTypeConverter(ChurchInfoDao_Impl.this).dateToTimestamp(value.getLastNotification());
				if (_tmp == null) {
					stmt.bindNull(2);
				}
				else {
					stmt.bindLong(2, _tmp);
				}
				final String _tmp_1 = getStringSetTypeConverter(ChurchInfoDao_Impl.this).fromStringSet(value.getEnabledGroups());
				if (_tmp_1 == null) {
					stmt.bindNull(3);
				}
				else {
					stmt.bindString(3, _tmp_1);
				}
				final Long _tmp_2 = getDateTypeConverter(ChurchInfoDao_Impl.this).dateToTimestamp(value.getLastPhotoUpdate());
				if (_tmp_2 == null) {
					stmt.bindNull(4);
				}
				else {
					stmt.bindLong(4, _tmp_2);
				}
				// The fifth placeholder is the WHERE key and takes the same church_id as column 1,
				// so update rewrites the fields of the row with that id but cannot change the id;
				// an object with id "A" touches only row "A", and if no such row exists nothing
				// changes.
				stmt.bindString(5, value.getChurchId());
			}
		};
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			@Override
			@NonNull
			public String createQuery() {
				final String _query = "DELETE FROM ChurchInfo";
				return _query;
			}
		};
	}

	@NonNull
	public static List<Class<?>> getRequiredConverters() {
		// Empty because both converters are created directly in this class rather than supplied by
		// the database.
		return Collections.<Class<?>>emptyList();
	}

	@Override
	public void insertAll(final ChurchInfo... churches) {
		// Rejects calls made from within a coroutine-based transaction, then wraps the whole batch
		// in one transaction: either every entity in churches is written or, if any insert throws,
		// none is, since endTransaction without setTransactionSuccessful rolls back.
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__insertionAdapterOfChurchInfo.insert(churches);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void delete(final ChurchInfo churchInfo) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// The affected-row count from handle is not used, so deleting a row that does not
			// exist raises no error.
			__deletionAdapterOfChurchInfo.handle(churchInfo);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void update(final ChurchInfo churchInfo) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__updateAdapterOfChurchInfo.handle(churchInfo);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteAll() {
		__db.assertNotSuspendingTransaction();
		// The statement is acquired before the transaction and released in the outer finally, so
		// it goes back to the shared pool even if the delete or the commit throws.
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
	public List<ChurchInfo> getAll() {
		// Columns are aliased in a fixed order and the loop below reads them by position 0 to 3,
		// so reordering this SELECT would mix up the fields.
		final String _sql = "SELECT `ChurchInfo`.`church_id` AS `church_id`, `ChurchInfo`.`last_notification` AS `last_notification`, `ChurchInfo`.`enabled_groups` AS `enabled_groups`, `ChurchInfo`.`last_photo_update` AS `last_photo_update` FROM ChurchInfo";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// Sized from the row count; an empty table yields an empty list, not null.
			final List<ChurchInfo> _result = new ArrayList<ChurchInfo>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final ChurchInfo _item;
				final String _tmpChurchId;
				_tmpChurchId = _cursor.getString(0);
				final Date _tmpLastNotification;
				final Long _tmp;
				if (_cursor.isNull(1)) {
					_tmp = null;
				}
				else {
					_tmp = _cursor.getLong(1);
				}
				_tmpLastNotification = __dateTypeConverter.fromTimestamp(_tmp);
				final Set<String> _tmpEnabledGroups;
				final String _tmp_1;
				if (_cursor.isNull(2)) {
					_tmp_1 = null;
				}
				else {
					_tmp_1 = _cursor.getString(2);
				}
				final Set<String> _tmp_2 = __stringSetTypeConverter.toStringSet(_tmp_1);
				if (_tmp_2 == null) {
					// A row whose group set converts to null aborts the whole read with no partial
					// list, while the finally block still closes the cursor and releases the
					// query.
					throw new IllegalStateException("Expected NON-NULL 'java.util.Set<java.lang.String>', but it was NULL.");
				}
				else {
					_tmpEnabledGroups = _tmp_2;
				}
				final Date _tmpLastPhotoUpdate;
				final Long _tmp_3;
				if (_cursor.isNull(3)) {
					_tmp_3 = null;
				}
				else {
					_tmp_3 = _cursor.getLong(3);
				}
				_tmpLastPhotoUpdate = __dateTypeConverter.fromTimestamp(_tmp_3);
				_item = new ChurchInfo(_tmpChurchId,_tmpLastNotification,_tmpEnabledGroups,_tmpLastPhotoUpdate);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public ChurchInfo findByChurch(final String churchId) {
		// LIKE follows SQLite pattern rules, so % and _ in churchId act as wildcards and ASCII
		// letters match regardless of case by default; only the first matching row is used.
		final String _sql = "SELECT * FROM ChurchInfo WHERE church_id LIKE ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindString(_argIndex, churchId);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// SELECT * gives no fixed column order, so each column is found by name, and a missing
			// one throws IllegalArgumentException.
			final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
			final int _cursorIndexOfLastNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "last_notification");
			final int _cursorIndexOfEnabledGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_groups");
			final int _cursorIndexOfLastPhotoUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_photo_update");
			final ChurchInfo _result;
			if(_cursor.moveToFirst()) {
				final String _tmpChurchId;
				_tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
				final Date _tmpLastNotification;
				final Long _tmp;
				if (_cursor.isNull(_cursorIndexOfLastNotification)) {
					_tmp = null;
				}
				else {
					_tmp = _cursor.getLong(_cursorIndexOfLastNotification);
				}
				_tmpLastNotification = __dateTypeConverter.fromTimestamp(_tmp);
				final Set<String> _tmpEnabledGroups;
				final String _tmp_1;
				if (_cursor.isNull(_cursorIndexOfEnabledGroups)) {
					_tmp_1 = null;
				}
				else {
					_tmp_1 = _cursor.getString(_cursorIndexOfEnabledGroups);
				}
				final Set<String> _tmp_2 = __stringSetTypeConverter.toStringSet(_tmp_1);
				if (_tmp_2 == null) {
					throw new IllegalStateException("Expected NON-NULL 'java.util.Set<java.lang.String>', but it was NULL.");
				}
				else {
					_tmpEnabledGroups = _tmp_2;
				}
				final Date _tmpLastPhotoUpdate;
				final Long _tmp_3;
				if (_cursor.isNull(_cursorIndexOfLastPhotoUpdate)) {
					_tmp_3 = null;
				}
				else {
					_tmp_3 = _cursor.getLong(_cursorIndexOfLastPhotoUpdate);
				}
				_tmpLastPhotoUpdate = __dateTypeConverter.fromTimestamp(_tmp_3);
				_result = new ChurchInfo(_tmpChurchId,_tmpLastNotification,_tmpEnabledGroups,_tmpLastPhotoUpdate);
			}
			else {
				// No matching row yields null rather than an exception.
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Static accessor the anonymous adapters call so that writes use this instance's converter.
	 */
	static DateTypeConverter getDateTypeConverter(final ChurchInfoDao_Impl pVal) {
		return pVal.__dateTypeConverter;
	}

	static StringSetTypeConverter getStringSetTypeConverter(final ChurchInfoDao_Impl pVal) {
		return pVal.__stringSetTypeConverter;
	}
}
