/*
 * Fetches a JSON notes feed for an area, turns each item into a Note, and returns the list wrapped
 * in Either. loadInitial sets firstSecondOfTomorrow from the current time before it calls
 * decodeItem, which drops items whose publish date is missing, unparseable or not before tomorrow.
 * It then moves any note text still kept in settings under a per-id key into the Room table keyed
 * by the note's alternate URL. Notes with no such text take theirs from the table instead. Paging
 * is not offered, since the whole feed comes from one request.
 */
package com.vallenor.library.features.notes

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.NotesArea
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.Note
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ISO8601DateParser
import org.json.JSONObject
import java.util.Date

object NotesRepository : FeedRepository<NotesArea, Note> {
  private const val DEBUG = false
  /**
   * Formatted with a note id to build the settings key that holds the note's older text, e.g. id
   * "42" gives PREFS_SERMON_NOTES_DATA_42.
   */
  private const val PREFS_SERMON_NOTES_DATA_FORMAT: String = "PREFS_SERMON_NOTES_DATA_%1\$s"

  private val application: LibApplication = LibApplication.getInstance()

  /**
   * Cutoff shared by loadInitial and decodeItem; loadInitial writes it before any item is decoded,
   * so the comparison uses the current day.
   */
  private var firstSecondOfTomorrow: Long = 0L

  /**
   * A null result skips the item, but a missing "id" or "title" makes getString throw, and
   * loadInitial's catch turns that into an error for the whole load.
   */
  private fun decodeItem(area: NotesArea, itemObj: JSONObject): Note? {
    val newItem = Note(area.church)

    // ensure there is a publish date we can parse
    val pubDate: Date? = if (itemObj.has("pubDate")) {
      try {
        ISO8601DateParser.parse(itemObj.getString("pubDate"))
      } catch (e: Exception) {
        if (DEBUG) e.printStackTrace()
        null
      }
    } else {
      null
    }

    // Only the date part is compared, so an item dated later today is kept while one dated
    // tomorrow is skipped.
    if (pubDate == null || DateUtils.getDatePartInSeconds(pubDate) >= firstSecondOfTomorrow) {
      // if not, or if the date is a future date, don't show this item
      return null
    }

    newItem.date = pubDate
    newItem.id = itemObj.getString("id")
    newItem.title = itemObj.getString("title")
    // optString yields an empty string rather than null when a key is missing.
    newItem.subtitle = itemObj.optString("subtitle")
    newItem.author = itemObj.optString("author")
    newItem.alternateURL = itemObj.optString("htmlUrl")
    newItem.imageURL = itemObj.optString("imageUrl")
    // An unparseable "updated" value leaves the field unset instead of dropping the item.
    if (itemObj.has("updated")) {
      try {
        newItem.updated = ISO8601DateParser.parse(itemObj.optString("updated"))
      } catch (e: Exception) {
        if (DEBUG) e.printStackTrace()
      }
    }

    newItem.areaId = area.id

    return newItem
  }

  override suspend fun loadInitial(
    area: NotesArea,
    lastUpdated: Date?
  ): Either<ErrorResult, ListResult<Note>> {

    val loader = application.loader

    val urlString = area.feedURL
    if (urlString == null) {
      val error =
        ErrorResult("Error retrieving Notes", "No endpoint defined.")
      return Either.Left(error)
    }

    return try {
      // The first load asks for the latest content, while later loads may be served from valid
      // cache before the network is tried.
      val data = loader.getJSONContent(
        urlString,
        if (lastUpdated == null) {
          // first time
          IOUtils.SOURCE.LATEST_CONTENT
        } else {
          // subsequent time
          IOUtils.SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT
        }
      )

      // grab the update date for this collection of notes
      val updatedFormatted = data.getString("updated")
      val updated = ISO8601DateParser.parse(updatedFormatted)

      // set the first second of tomorrow, use this to exclude future dated notes
      firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(Date())

      // An unchanged feed timestamp means nothing new, so a result with null items and count 0 is
      // returned without decoding.
      if (lastUpdated != null && lastUpdated == updated) {
        // no new notes since the last update
        val response = ListResult<Note>(null, updated, 0)

        return Either.Right(response)
      }

      val resultList = mutableListOf<Note>()

      val items = data.getJSONArray("items")
      val count = items.length()
      for (i in 0 until count) {
        val itemObj = items.getJSONObject(i)
        val note = decodeItem(area, itemObj) ?: continue

        resultList.add(note)
      }

      // migrate saved notes from the preferences to the database
      val noteDao = application.database.savedNoteDao()
      val edit = application.settings.edit()
      val savedNotes = mutableListOf<SavedNote>()
      for (note in resultList) {
        val key = PREFS_SERMON_NOTES_DATA_FORMAT.format(note.id)
        val oldSavedNote: String? = application.settings.getString(key, "")
        // With no older text in settings, the note falls back to any text the table already holds
        // for its URL.
        if (oldSavedNote.isNullOrBlank()) {
          // see if the database has anything

          val savedNote = noteDao.loadById(note.alternateURL!!)
          if (savedNote != null) {
            note.data = savedNote.note
          }

          continue
        }

        // Older text is queued for the table, its settings key is marked for removal, and the text
        // is attached to the note.
        val newSavedNote = SavedNote(note.alternateURL!!, oldSavedNote)
        savedNotes.add(newSavedNote)
        edit.remove(key)
        note.data = oldSavedNote
      }

      // Settings removals are applied only after insertAll, so text leaves settings only once it
      // has been written to the table.
      if (savedNotes.isNotEmpty()) {
        // we need to migrate these notes
        noteDao.insertAll(*savedNotes.toTypedArray())

        // save the prefs edits
        edit.apply()
        AppsUserDataRepository.saveAppData()
      }

      val result = ListResult(resultList, updated!!, resultList.size)

      Either.Right(result)
    } catch (ex: Exception) {
      if (DEBUG) {
        ex.printStackTrace()
      }

      // Any failure here, including JSON or date parse errors, becomes a Left carrying the
      // exception's localized message.
      val localizedMessage = ex.localizedMessage
      val error =
        ErrorResult("Error retrieving Notes", localizedMessage)

      Either.Left(error)
    }
  }

  override suspend fun loadPage(
    area: NotesArea,
    page: Int
  ): Either<ErrorResult, ListResult<Note>> {
    // Always returns Left, because loadInitial already loads the full feed.
    val error = ErrorResult("Not supported", "This content type does not support pagination.")
    return Either.Left(error)
  }
}
