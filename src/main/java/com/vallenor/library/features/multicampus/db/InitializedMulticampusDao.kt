/*
 * Room access to the InitializedMulticampus table, which MulticampusUtils uses to record, count
 * and migrate initialized master church ids.
 */
package com.vallenor.library.features.multicampus.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface InitializedMulticampusDao {
    @Query("SELECT * FROM InitializedMulticampus")
    fun getAll(): List<InitializedMulticampus>

    /**
     * A stored "*" row meets the second clause for every argument, so once it exists the count is
     * above zero for all churches.
     */
    @Query("SELECT COUNT(*) FROM InitializedMulticampus WHERE master_church_id LIKE :masterChurchId OR master_church_id LIKE '*'")
    fun getInitializedMulticampusCount(masterChurchId: String): Int

    /**
     * On a primary key conflict the existing row is replaced, so inserting an id that is already
     * present keeps one row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg initializedMulticampuses: InitializedMulticampus)

    @Delete
    fun delete(initializedMulticampus: InitializedMulticampus)
}
