/*
 * Room row in the "Note" table that stores a note's saved text, keyed by its URL.
 */
package com.vallenor.library.features.notes.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Note")
class SavedNote(
  @PrimaryKey @ColumnInfo(name = "url") var url: String,
  @ColumnInfo(name = "note") var note: String
)
