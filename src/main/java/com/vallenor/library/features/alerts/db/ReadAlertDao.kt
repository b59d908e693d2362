/*
 * Room data-access interface for the ReadAlert table. Its queries look up read and archived state
 * by church, its inserts overwrite existing rows, and its deletes remove one row or the whole
 * table.
 */
package com.vallenor.library.features.alerts.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReadAlertDao {
    @Query("SELECT * FROM ReadAlert")
    fun getAll(): List<ReadAlert>

    /**
     * LIKE treats % and _ in churchId as wildcards and ignores ASCII case, so an id without those
     * characters matches only that id.
     */
    @Query("SELECT * FROM ReadAlert WHERE church_id LIKE :churchId")
    fun getAllByChurch(churchId: String): List<ReadAlert>

    /**
     * Room stores Boolean columns as integers, so is_read == 1 selects rows whose isRead was true.
     */
    @Query("SELECT alert_id FROM ReadAlert WHERE church_id LIKE :churchId AND is_read == 1")
    fun getReadAllIdsByChurch(churchId: String): List<String>

    @Query("SELECT alert_id FROM ReadAlert WHERE church_id LIKE :churchId AND is_archived == 1")
    fun getAllArchivedIdsByChurch(churchId: String): List<String>

    @Query("SELECT * FROM ReadAlert WHERE church_id LIKE :churchId AND alert_id = :alertId")
    fun loadById(alertId: String, churchId: String): ReadAlert?

    @Query("SELECT COUNT(*) FROM ReadAlert WHERE (church_id LIKE :churchId OR church_id LIKE '*') AND alert_id LIKE :readAlertId AND is_read == 1")
    fun getReadAlertCount(readAlertId: String, churchId: String): Int

    /**
     * REPLACE overwrites any row with the same church_id and alert_id, so changing a flag means
     * inserting the whole row again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg readAlerts: ReadAlert)

    @Delete
    fun delete(readAlert: ReadAlert)

    @Query("DELETE FROM ReadAlert")
    fun deleteAll()
}
