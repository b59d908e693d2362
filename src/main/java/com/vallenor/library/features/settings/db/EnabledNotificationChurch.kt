package com.vallenor.library.features.settings.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.vallenor.library.util.room.StringSetTypeConverter

/**
 * usedCounter stays in step with enabledChurches only through addMember and removeMember. Changing
 * the set directly skips the counter. Changes are in memory until passed to the DAO.
 */
@Entity(tableName = "EnabledNotificationChurch")
class EnabledNotificationChurch(
    @PrimaryKey
    @ColumnInfo(name = "master_church_id")
    val masterChurchId: String,

    @ColumnInfo(name = "used_counter")
    var usedCounter: Int,

    @ColumnInfo(name = "enabled_churches")
    @TypeConverters(StringSetTypeConverter::class)
    var enabledChurches: MutableSet<String>
) {

    //returns true if the member wasn't in there already.
    fun addMember(memberId: String): Boolean {
        return if (enabledChurches.contains(memberId)) {
            false
        } else {
            enabledChurches.add(memberId)
            // The counter grows only on a real add, so adding the same member again leaves it
            // unchanged.
            usedCounter++
            true
        }
    }

    //removes the member if its in there already. true if it was removed, false if it wasn't in there anyway
    fun removeMember(memberId: String): Boolean {
        return if (enabledChurches.contains(memberId)) {
            enabledChurches.remove(memberId)
            // Removing a member that is not in the set leaves the counter unchanged.
            usedCounter--
            true
        } else {
            false
        }
    }

}
