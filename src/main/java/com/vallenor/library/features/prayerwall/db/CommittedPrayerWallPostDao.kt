package com.vallenor.library.features.prayerwall.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Data Access Object (DAO) for the [CommittedPrayerWallPost] Room database entity.
 *
 * Provides persistence operations for committed prayer wall posts.
 */
@Dao
interface CommittedPrayerWallPostDao {

    @Query("SELECT * FROM committedprayerwallpost")
    fun getAll(): List<CommittedPrayerWallPost>

    /**
     * In SQLite, LIKE without wildcards compares case-insensitively for ASCII, and a '%' or '_'
     * inside churchId acts as a pattern.
     */
    @Query("SELECT * FROM committedprayerwallpost WHERE church_id LIKE :churchId")
    fun loadAllByChurch(churchId: String): List<CommittedPrayerWallPost>

    @Query("SELECT prayerwall_post_id FROM committedprayerwallpost WHERE church_id LIKE :churchId")
    fun getAllCommitedIdsByChurch(churchId: String): List<String>

    /**
     * Checks whether a post has been committed for a specific church.
     * Also matches church_id = "*".
     */
    @Query("SELECT COUNT(*) FROM committedprayerwallpost WHERE (church_id LIKE :churchId OR church_id LIKE '*') AND prayerwall_post_id LIKE :committedPrayerWallPostId")
    fun getCommittedPrayerWallPostCount(committedPrayerWallPostId: String, churchId: String): Int

    /** Sets the commit cache to 0 for all posts of the given church. */
    @Query("UPDATE committedprayerwallpost SET commitedCache = 0 WHERE church_id LIKE :churchId")
    fun clearCommittedCache(churchId: String): Int

    /**
     * Unlike the count query, this lookup does not match church_id '*'. It returns null when no
     * row matches.
     */
    @Query("SELECT * FROM committedprayerwallpost WHERE church_id LIKE :churchId AND prayerwall_post_id LIKE :committedPrayerWallPostId")
    fun findById(committedPrayerWallPostId: String, churchId: String): CommittedPrayerWallPost?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg committedPrayerWallPosts: CommittedPrayerWallPost)

    @Delete
    fun delete(committedPrayerWallPost: CommittedPrayerWallPost)

    /**
     * Removes rows for every church, not just one.
     */
    @Query("DELETE FROM committedprayerwallpost")
    fun deleteAll()
}
