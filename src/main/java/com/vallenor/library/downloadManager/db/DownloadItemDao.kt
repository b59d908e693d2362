/*
 * Room data access for DownloadItem rows. Most lookups come both as a plain list for synchronous
 * callers and as LiveData, which Room re-queries whenever the table changes. getDistinctByUrl
 * wraps the protected loadByUrl query so that observers of one item hear only about real changes.
 * Writes replace rows that share a url, and the delete queries clear one church or the whole
 * table.
 */
package com.vallenor.library.downloadManager.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.vallenor.library.viewmodel.DistinctLiveData

@Dao
abstract class DownloadItemDao {
    @Query("SELECT * FROM DownloadItem")
    abstract fun getAll(): LiveData<List<DownloadItem>>

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
    abstract fun getAllByArea(churchId: String, areaId: String): List<DownloadItem>

    /**
     * The status array expands into the IN list, so callers pass Status.value integers, as stored
     * by DownloadItem.
     */
    @Query("SELECT COUNT(*) FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:status)")
    abstract fun countItemsInAreaWithStatus(churchId: String, areaId: String, status: IntArray): Int

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:status)")
    abstract fun getItemsByAreaWithStatus(churchId: String, areaId: String, status: IntArray): LiveData<List<DownloadItem>>

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId AND download_status IN (:status)")
    abstract fun fetchItemsByAreaWithStatus(churchId: String, areaId: String, status: IntArray): List<DownloadItem>

    /**
     * Filters by churchId as well as url, unlike getByUrl.
     */
    fun getDistinctByUrl(churchId: String, url: String): LiveData<DownloadItem> {
        // Only passes on values when the loaded item
        // actually differs from the last one
        val dataGroup = object : DistinctLiveData<DownloadItem>() {
            override fun load(): LiveData<DownloadItem> {
                // Load the item from the database
                return loadByUrl(churchId, url)
            }

            // A null result never counts as equal to the last value. Otherwise DownloadItem.equals
            // compares progress and play fields, so each progress update is passed on.
            override fun equals(newObj: DownloadItem?, lastObj: DownloadItem?): Boolean {
                return newObj?.let {
                    it == lastObj
                } ?: false
            }
        }
        return dataGroup.asLiveData()
    }

    /**
     * url is the primary key, so this finds at most one row across all churches, and null when
     * none matches.
     */
    @Query("SELECT * FROM DownloadItem WHERE url = :url")
    abstract fun getByUrl(url: String): DownloadItem?

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND url = :url")
    protected abstract fun loadByUrl(churchId: String, url: String): LiveData<DownloadItem>

    /**
     * Room binds parameters by name, so the areaId-before-churchId order of the arguments does not
     * affect the query.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
    abstract fun loadAllByArea(areaId: String, churchId: String): LiveData<List<DownloadItem>>

    /**
     * Oldest played first and unlimited, while the two queries below return the ten most recent,
     * newest first.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update")
    abstract fun gePlayedItems(churchId: String): List<DownloadItem>

    /**
     * Same query as loadLastPlayedItems below, returned as a one-shot list instead of LiveData.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10")
    abstract fun getLastPlayedItems(churchId: String): List<DownloadItem>

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10")
    abstract fun loadLastPlayedItems(churchId: String): LiveData<List<DownloadItem>>

    /**
     * Clears the playing flag on every row, whatever its church.
     */
    @Query("UPDATE DownloadItem SET is_playing = 0 WHERE is_playing = 1")
    abstract fun resetPlayingItems()

    /**
     * A row whose url already exists is replaced entirely, so any stored progress and play fields
     * are overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(vararg downloadItems: DownloadItem)

    /**
     * Rows are matched by url; an item whose url is not stored changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateAll(vararg downloadItems: DownloadItem)

    /**
     * Deletes by primary key, so only the url of each passed item matters.
     */
    @Delete
    abstract fun delete(vararg downloadItem: DownloadItem)

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId")
    abstract fun loadAllByChurch(churchId: String): LiveData<List<DownloadItem>>

    @Query("DELETE FROM DownloadItem WHERE church_id = :churchId")
    abstract fun deleteAllByChurch(churchId: String)

    @Query("DELETE FROM DownloadItem")
    abstract fun deleteAll()
}
