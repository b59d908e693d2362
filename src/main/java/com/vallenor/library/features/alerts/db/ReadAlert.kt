/*
 * Room entity storing, for each church and alert pair, whether that alert was read or archived.
 */
package com.vallenor.library.features.alerts.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key (church_id, alert_id) allows one row per pair, so inserting the same pair
 * again replaces the earlier row.
 */
@Entity(tableName = "ReadAlert",
        primaryKeys = ["church_id", "alert_id"],
        indices = [
            Index(value = ["church_id", "alert_id", "is_read"]),
            Index(value = ["church_id", "alert_id", "is_archived"])
        ])
class ReadAlert(
        @ColumnInfo(name = "alert_id") var alertId: String,
        @ColumnInfo(name = "church_id") var churchId: String,
        @ColumnInfo(name = "is_read") var isRead: Boolean,
        @ColumnInfo(name = "is_archived") var isArchived: Boolean
)
