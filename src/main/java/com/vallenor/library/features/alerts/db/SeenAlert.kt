/*
 * Room entity whose row, if present, marks an alert as seen for a church, keyed by church_id and
 * alert_id.
 */
package com.vallenor.library.features.alerts.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(tableName = "SeenAlert",
        primaryKeys = ["church_id", "alert_id"],
        indices = [Index(value = ["church_id", "alert_id"])]
)
class SeenAlert(
        @ColumnInfo(name = "alert_id") var alertId: String,
        @ColumnInfo(name = "church_id") var churchId: String
)
