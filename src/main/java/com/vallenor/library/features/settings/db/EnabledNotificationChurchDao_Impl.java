/*
 * Implements EnabledNotificationChurchDao on a Room database for the EnabledNotificationChurch
 * table, whose rows hold master_church_id, used_counter and enabled_churches. Reusable insert,
 * delete, update and delete-all statements are built once in the constructor, and each write runs
 * inside its own transaction; getAll and findByMasterChurch map cursor rows back to objects. The
 * church set is stored as text through one StringSetTypeConverter instance that writes and reads
 * share.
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

import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class EnabledNotificationChurchDao_Impl implements EnabledNotificationChurchDao {
	private final RoomDatabase __db;

	/**
	 * INSERT OR REPLACE overwrites a row that conflicts on a unique key, so insertAll also acts as
	 * an upsert.
	 */
	private final EntityInsertionAdapter<EnabledNotificationChurch> __insertionAdapterOfEnabledNotificationChurch;

	private final StringSetTypeConverter __stringSetTypeConverter = new StringSetTypeConverter();

	private final EntityDeletionOrUpdateAdapter<EnabledNotificationChurch> __deletionAdapterOfEnabledNotificationChurch;

	private final EntityDeletionOrUpdateAdapter<EnabledNotificationChurch> __updateAdapterOfEnabledNotificationChurch;

	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public EnabledNotificationChurchDao_Impl(@NonNull final RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfEnabledNotificationChurch = new EntityInsertionAdapter<EnabledNotificationChurch>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				return "INSERT OR REPLACE INTO `EnabledNotificationChurch` (`master_church_id`,`used_counter`,`enabled_churches`) VALUES (?,?,?)";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement stmt,
					@NonNull final EnabledNotificationChurch value) {
				stmt.bindString(1, value.getMasterChurchId());
				// The counter is always bound as a number, so rows written here never have a NULL
				// used_counter.
				stmt.bindLong(2, value.getUsedCounter());
				// A null text from the converter is stored as SQL NULL, and reading such a row
				// back throws unless toStringSet maps null to a non-null set.
				final String _tmp = getStringSetTypeConverter(EnabledNotificationChurchDao_Impl.this).fromStringSet(value.getEnabledChurches());
				if (_tmp == null) {
					stmt.bindNull(3);
				}
				else {
					stmt.bindString(3, _tmp);
				}
			}
		};
		this.__deletionAdapterOfEnabledNotificationChurch = new EntityDeletionOrUpdateAdapter<EnabledNotificationChurch>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				// Only the key is bound; the rest of the object plays no part in the delete.
				return "DELETE FROM `EnabledNotificationChurch` WHERE `master_church_id` = ?";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement stmt,
					@NonNull final EnabledNotificationChurch value) {
				stmt.bindString(1, value.getMasterChurchId());
			}
		};
		this.__updateAdapterOfEnabledNotificationChurch = new EntityDeletionOrUpdateAdapter<EnabledNotificationChurch>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				// OR ABORT makes a constraint violation fail the statement instead of replacing
				// another row.
				return "UPDATE OR ABORT `EnabledNotificationChurch` SET `master_church_id` = ?,`used_counter` = ?,`enabled_churches` = ? WHERE `master_church_id` = ?";
			}

			@Override
			protected void bind(@NonNull final SupportSQLiteStatement stmt,
					@NonNull final EnabledNotificationChurch value) {
				stmt.bindString(1, value.getMasterChurchId());
				stmt.bindLong(2, value.getUsedCounter());
				final String _tmp = getStringSetTypeConverter(EnabledNotificationChurchDao_Impl.this).fromStringSet(value.getEnabledChurches());
				if (_tmp == null) {
					stmt.bindNull(3);
				}
				else {
					stmt.bindString(3, _tmp);
				}
				// The WHERE key repeats the object's own master_church_id, so the row is matched
				// by the id it already has and that id cannot be changed here; an object whose id
				// is absent updates zero rows.
				stmt.bindString(4, value.getMasterChurchId());
			}
		};
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			@Override
			@NonNull
			public String createQuery() {
				final String _query = "DELETE FROM EnabledNotificationChurch";
				return _query;
			}
		};
	}

	@NonNull
	public static List<Class<?>> getRequiredConverters() {
		return Collections.<Class<?>>emptyList();
	}

	@Override
	public void insertAll(final EnabledNotificationChurch... churches) {
		// Rejects calls made from within a coroutine-based transaction, then commits all given
		// entities together or, if one insert throws, rolls back every one of them.
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__insertionAdapterOfEnabledNotificationChurch.insert(churches);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void delete(final EnabledNotificationChurch church) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// The affected-row count is not used, so deleting a missing row does nothing and
			// raises no error.
			__deletionAdapterOfEnabledNotificationChurch.handle(church);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void update(final EnabledNotificationChurch church) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__updateAdapterOfEnabledNotificationChurch.handle(church);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteAll() {
		__db.assertNotSuspendingTransaction();
		// Acquire happens outside the transaction and release sits in the outer finally, so the
		// shared statement is returned however the delete ends.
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
	public List<EnabledNotificationChurch> getAll() {
		// Aliased columns keep a fixed order that the loop reads by index: 0 is the id, 1 the
		// counter, 2 the church set.
		final String _sql = "SELECT `EnabledNotificationChurch`.`master_church_id` AS `master_church_id`, `EnabledNotificationChurch`.`used_counter` AS `used_counter`, `EnabledNotificationChurch`.`enabled_churches` AS `enabled_churches` FROM EnabledNotificationChurch";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final List<EnabledNotificationChurch> _result = new ArrayList<EnabledNotificationChurch>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final EnabledNotificationChurch _item;
				final String _tmpMasterChurchId;
				_tmpMasterChurchId = _cursor.getString(0);
				final int _tmpUsedCounter;
				// Read with getInt, so the counter comes back as a 32-bit int.
				_tmpUsedCounter = _cursor.getInt(1);
				final Set<String> _tmpEnabledChurches;
				final String _tmp;
				if (_cursor.isNull(2)) {
					_tmp = null;
				}
				else {
					_tmp = _cursor.getString(2);
				}
				final Set<String> _tmp_1 = __stringSetTypeConverter.toStringSet(_tmp);
				if (_tmp_1 == null) {
					// Any row whose set converts to null makes getAll throw, discarding rows
					// already mapped; the finally block still closes the cursor.
					throw new IllegalStateException("Expected NON-NULL 'java.util.Set<java.lang.String>', but it was NULL.");
				}
				else {
					_tmpEnabledChurches = _tmp_1;
				}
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
	public EnabledNotificationChurch findByMasterChurch(final String masterChurch) {
		// Matched with LIKE, so % and _ in masterChurch act as wildcards and ASCII case is ignored
		// by default; only the first matching row is returned.
		final String _sql = "SELECT * FROM EnabledNotificationChurch WHERE master_church_id LIKE ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindString(_argIndex, masterChurch);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// With SELECT *, column positions are looked up by name, throwing
			// IllegalArgumentException if one is absent.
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
				if (_cursor.isNull(_cursorIndexOfEnabledChurches)) {
					_tmp = null;
				}
				else {
					_tmp = _cursor.getString(_cursorIndexOfEnabledChurches);
				}
				final Set<String> _tmp_1 = __stringSetTypeConverter.toStringSet(_tmp);
				if (_tmp_1 == null) {
					throw new IllegalStateException("Expected NON-NULL 'java.util.Set<java.lang.String>', but it was NULL.");
				}
				else {
					_tmpEnabledChurches = _tmp_1;
				}
				_result = new EnabledNotificationChurch(_tmpMasterChurchId,_tmpUsedCounter,_tmpEnabledChurches);
			}
			else {
				// No match returns null.
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Lets the anonymous write adapters use the same converter instance as the read methods.
	 */
	static StringSetTypeConverter getStringSetTypeConverter(final EnabledNotificationChurchDao_Impl pVal) {
		return pVal.__stringSetTypeConverter;
	}
}
