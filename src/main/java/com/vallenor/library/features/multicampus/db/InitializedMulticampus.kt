/*
 * Room table whose rows each mark one master church id, or "*" for all churches, as initialized.
 */
package com.vallenor.library.features.multicampus.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class InitializedMulticampus(@PrimaryKey @ColumnInfo(name = "master_church_id") var masterChurchId: String)
