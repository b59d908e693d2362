/*
 * Persists EnabledNotificationChurch rows keyed by master_church_id; changes made by addMember or
 * removeMember stay in memory until the object is passed to update or insertAll.
 */
package com.vallenor.library.features.settings.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface EnabledNotificationChurchDao {
    @Query("SELECT * FROM EnabledNotificationChurch")
    fun getAll(): List<EnabledNotificationChurch>

    @Query("SELECT * FROM EnabledNotificationChurch WHERE master_church_id LIKE :churchId")
    fun findByMasterChurch(churchId: String): EnabledNotificationChurch?

    @Query("DELETE FROM EnabledNotificationChurch")
    fun deleteAll()

    /**
     * REPLACE swaps out any existing row with the same master_church_id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg enabledNotificationChurches: EnabledNotificationChurch)

    @Delete
    fun delete(enabledNotificationChurch: EnabledNotificationChurch)

    @Update
    fun update(enabledNotificationChurch: EnabledNotificationChurch)
}
