/*
 * Room type converters that store a nullable ZonedDateTime as its toString text and rebuild it
 * with ZonedDateTime.parse, with null passing through.
 */
package com.vallenor.library.util.room

import androidx.room.TypeConverter

import java.time.ZonedDateTime

class ZonedDateTimeConverter {
    @TypeConverter
    fun toDate(dateString: String?): ZonedDateTime? {
        return dateString?.let { ZonedDateTime.parse(it) }
    }

    @TypeConverter
    fun toDateString(date: ZonedDateTime?): String? {
        return date?.toString()
    }
}
