package com.vallenor.library.features.prayerwall.db

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Database entity representing a committed prayer wall post stored in the local SQLite database.
 *
 * The composite primary key (church_id + prayerwall_post_id) ensures a post is stored only once per church.
 *
 * @property prayerwallPostId The identifier of the committed post.
 * @property churchId The church the committed post belongs to.
 * @property commitedCache Cached commit state of the post.
 */
@Entity(
    tableName = "CommittedPrayerWallPost",
    primaryKeys = ["church_id", "prayerwall_post_id"],
)
/**
 * With the composite key, inserting a row whose church and post id already exist replaces it
 * through the DAO's REPLACE strategy rather than adding a second row.
 */
class CommittedPrayerWallPost(
    @ColumnInfo(name = "prayerwall_post_id") var prayerwallPostId: String,
    @ColumnInfo(name = "church_id") var churchId: String,
    @ColumnInfo(name = "commitedCache") var commitedCache: Int
)
