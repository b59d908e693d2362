/*
 * Room type converters that store a nullable set of strings as JSON array text through Gson and
 * parse it back, with null mapping to null in both directions.
 */
package com.vallenor.library.util.room

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringSetTypeConverter {
    @TypeConverter
    fun toStringSet(churchIdsString: String?): Set<String>? {
        if (churchIdsString == null) {
            return null
        }
        val gson = Gson()
        // The anonymous TypeToken keeps the generic Set<String> type, which a plain class literal
        // would erase, so Gson knows the element type.
        val type = object : TypeToken<Set<String>>() {}.type
        return gson.fromJson(churchIdsString, type)
    }

    @TypeConverter
    fun fromStringSet(churchIds: Set<String>?): String? {
        if (churchIds == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<Set<String>>() {}.type
        return gson.toJson(churchIds, type)
    }
}
