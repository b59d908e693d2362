/*
 * Defines the Room table ChurchInfo, with one row per church, which is read and written through
 * ChurchInfoDao.
 */
package com.vallenor.library.features.settings.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.vallenor.library.util.room.DateTypeConverter
import com.vallenor.library.util.room.StringSetTypeConverter
import java.util.Date

/**
 * churchId is the primary key, so the REPLACE insert overwrites a whole existing row; both dates
 * may be null, but enabledGroups cannot be.
 */
@Entity(tableName = "ChurchInfo")
class ChurchInfo(
    @PrimaryKey
    @ColumnInfo(name = "church_id")
    var churchId: String,

    @ColumnInfo(name = "last_notification")
    @TypeConverters(DateTypeConverter::class)
    var lastNotification: Date?,

    @ColumnInfo(name = "enabled_groups")
    @TypeConverters(StringSetTypeConverter::class)
    var enabledGroups: Set<String>,

    @ColumnInfo(name = "last_photo_update")
    @TypeConverters(DateTypeConverter::class)
    var lastPhotoUpdate: Date?
)
