/*
 * Room data-access interface for the SeenAlert table, where a row's presence means seen. It looks
 * up rows by church or by id, inserts rows while overwriting duplicates, and deletes one row or
 * all of them.
 */
package com.vallenor.library.features.alerts.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SeenAlertDao {
    @Query("SELECT * FROM SeenAlert")
    fun getAll(): List<SeenAlert>

    @Query("SELECT * FROM SeenAlert WHERE church_id LIKE :churchId")
    fun getAllByChurch(churchId: String): List<SeenAlert>

    /**
     * Returns only the alert ids, with the same LIKE wildcard matching on churchId as the other
     * queries.
     */
    @Query("SELECT alert_id FROM SeenAlert WHERE church_id LIKE :churchId")
    fun getSeenAllIdsByChurch(churchId: String): List<String>

    @Query("SELECT * FROM SeenAlert WHERE church_id LIKE :churchId AND alert_id = :alertId")
    fun loadById(alertId: String, churchId: String): SeenAlert?

    @Query("SELECT COUNT(*) FROM SeenAlert WHERE (church_id LIKE :churchId OR church_id LIKE '*') AND alert_id LIKE :unseenAlertId")
    fun getSeenAlertCount(unseenAlertId: String, churchId: String): Int

    /**
     * Inserting a pair that is already seen replaces it, so marking an alert seen twice still
     * leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg unseenAlerts: SeenAlert)

    @Delete
    fun delete(unseenAlert: SeenAlert)

    @Query("DELETE FROM SeenAlert")
    fun deleteAll()
}
