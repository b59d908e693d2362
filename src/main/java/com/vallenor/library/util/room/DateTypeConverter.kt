/*
 * Room type converters that store a nullable Date as epoch milliseconds and read it back, with
 * null passing through both ways.
 */
package com.vallenor.library.util.room

import androidx.room.TypeConverter

import java.util.Date

class DateTypeConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
