/*
 * Room row keyed by master church id that holds a set of enabled ids and a counter. addMember and
 * removeMember change both together, so the counter moves only when the set actually changes.
 */
package com.vallenor.library.features.settings

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.vallenor.library.util.room.StringSetTypeConverter

@Entity(tableName = "EnabledNotificationChurch")
class EnabledNotificationChurch(
    @PrimaryKey @ColumnInfo(name = "master_church_id") val masterChurchId: String,
    @ColumnInfo(name = "used_counter") var usedCounter: Int,
    @TypeConverters(StringSetTypeConverter::class)
    @ColumnInfo(name = "enabled_churches") var enabledChurches: MutableSet<String>,
) {

    /**
     * Returns true only for a new id. A duplicate leaves the set and counter unchanged.
     */
    fun addMember(memberId: String): Boolean {
        if (!enabledChurches.contains(memberId)) {
            enabledChurches.add(memberId)
            usedCounter++
            return true
        }
        return false

    }

    /**
     * Returns false for an id not in the set, without touching the counter.
     */
    fun removeMember(memberId: String): Boolean {
        if (enabledChurches.contains(memberId)) {
            enabledChurches.remove(memberId)
            usedCounter--
            return true
        }
        return false

    }

}
