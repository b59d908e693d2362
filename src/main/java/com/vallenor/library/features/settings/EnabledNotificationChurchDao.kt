/*
 * Room access to EnabledNotificationChurch rows: bulk insert, read all, clear the table, look up
 * one row by master church id, update and delete.
 */
package com.vallenor.library.features.settings

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface EnabledNotificationChurchDao {

    /**
     * REPLACE means inserting a row whose master_church_id already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg enabledNotificationGroups: EnabledNotificationChurch)

    @Query("SELECT * FROM EnabledNotificationChurch")
    fun getAll(): MutableList<EnabledNotificationChurch>

    @Query("DELETE FROM EnabledNotificationChurch")
    fun deleteAll()

    /**
     * Matches master_church_id with SQL LIKE and returns null when no row matches.
     */
    @Query("SELECT * FROM EnabledNotificationChurch WHERE master_church_id LIKE :churchId")
    fun findByMasterChurch(churchId: String): EnabledNotificationChurch?

    @Update
    fun update(enabledNotificationGroup: EnabledNotificationChurch)

    @Delete
    fun delete(enabledNotificationGroup: EnabledNotificationChurch)

}
