/*
 * Room access to the "Note" table: read every row or one row by URL, insert, delete one row or all
 * rows. insertAll replaces any existing row that has the same url.
 */
package com.vallenor.library.features.notes.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SavedNoteDao {
  @Query("SELECT * FROM Note")
  fun getAll(): List<SavedNote>

  @Query("SELECT * FROM Note WHERE url LIKE :url")
  fun loadById(url: String): SavedNote?

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(vararg notes: SavedNote)

  @Delete
  fun delete(note: SavedNote)

  @Query("DELETE FROM Note")
  fun deleteAll()
}
