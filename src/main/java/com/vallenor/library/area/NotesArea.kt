/*
 * Defines a notes feed area for one church, whose feed URL comes from a string resource formatted
 * with the church id. It is backed by NotesRepository and supplies a list fragment and per-item
 * detail fragments. Entries live in NotesIndex, which keeps a map from alternateURL to note next
 * to the indexed list so that URL lookups need no scan. Companion functions store a per-church
 * email in the app settings and persist note JSON to the local database, and each calls
 * AppsUserDataRepository when the stored data changes.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.notes.NoteDetailFragment
import com.vallenor.library.features.notes.NotesFragment
import com.vallenor.library.features.notes.NotesRepository
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.IndexedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.w3c.dom.Element
import java.util.HashMap

class NotesArea(church: Church, id: String) : AbstractFeedArea<Note, NotesFragment>(
    church,
    AREA_TYPE,
    id,
    LibApplication.instance.getString(R.string.default_church_notes_url, church.id)
), AbstractFeedArea.ItemDetailFragmentProvider<NoteDetailFragment> {

    /**
     * The compiler cannot check this generic cast, so a type mismatch would only show up when
     * items are used.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Note>, Note>
        get() = NotesRepository as FeedRepository<AbstractBasicFeedArea<Note>, Note>

    override fun hasFragment(): Boolean = true

    public override val entries = NotesIndex()

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
    }

    override fun getFragment(): NotesFragment {
        return NotesFragment.newInstance(arguments)
    }

    /**
     * Each call builds a new provider that captures args, so the detail fragment is created only
     * when its getFragment runs.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): FragmentProviderArea<NoteDetailFragment> {
        return object : FragmentProviderArea<NoteDetailFragment> {
            override fun getFragment(): NoteDetailFragment {
                return NoteDetailFragment.newInstance(args)
            }
        }
    }

    fun getNoteByUrl(url: String): Note? {
        return entries.getNoteByUrl(url)
    }

    class NotesIndex : IndexedList<Note>() {

        /**
         * Every override below that clears or removes from the list also updates this map, so the
         * two stay in step.
         */
        private val indexByUrl = HashMap<String, Note>()

        override fun clear() {
            super.clear()
            indexByUrl.clear()
        }

        fun getNoteByUrl(url: String): Note? {
            return indexByUrl.get(url)
        }

        override fun remove(element: Note): Boolean {
            indexByUrl.remove(element.alternateURL)
            return super.remove(element)
        }

        override fun updateIndexAfterBatchRemoval() {
            super.updateIndexAfterBatchRemoval()
            // retainAll on the values view drops each entry whose note is no longer in the list;
            // after a batch removal of three notes, their three entries go.
            indexByUrl.values.retainAll(this)
        }

        override fun updateSecondaryIndexes(element: Note) {
            super.updateSecondaryIndexes(element)
            // Adding to the secondary index overwrites any earlier note stored under the same URL.
            indexByUrl[element.alternateURL!!] = element  // TODO: get rid of !!, invalid at runtime without alternateURL
        }

        override fun removeAt(index: Int): Note {
            // The element is read before removal so that its URL is still available to clear the
            // map.
            val removed = get(index)
            indexByUrl.remove(removed.alternateURL)
            return super.removeAt(index)
        }
    }

    companion object {

        const val AREA_TYPE: String = "notedoc"

        private const val DEBUG = false

        /**
         * The key is the prefix plus the church id, so id 42 gives PREFS_SERMON_NOTES_EMAIL_42.
         * With no stored value, the THub email is returned when identified, and an empty string
         * otherwise.
         */
        fun getEmail(churchId: String?): String? {
            val defaultEmail = if (THubManager.isIdentified) THubManager.email else ""
            return LibApplication.instance
                .settings
                .getString(
                    String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId),
                    defaultEmail
                )

        }

        fun setEmail(churchId: String?, email: String) {
            // check email against the saved email to see if there are any changes
            val oldEmail = getEmail(churchId)
            val editor = LibApplication.instance.settings.edit()
            restoreEmail(editor, churchId, email)
            editor.apply()

            // save to thub if there are changes
            if (email != oldEmail) AppsUserDataRepository.saveAppDataAsync()
        }

        /**
         * A null or blank email removes the key instead of storing it, so getEmail then returns its
         * fallback.
         */
        fun restoreEmail(edit: SharedPreferences.Editor, churchId: String?, email: String?) {
            if (email.isNullOrBlank()) {
                edit.remove(String.format("PREFS_SERMON_NOTES_EMAIL_%1\$s", churchId))
            } else {
                edit.putString(
                    String.format(
                        "PREFS_SERMON_NOTES_EMAIL_%1\$s",
                        churchId
                    ), email
                )
            }
        }

        /**
         * A null note does nothing. Otherwise the JSON is set on the note in memory, then compared
         * on IO with the stored copy. runBlocking waits for the launched child, so the caller
         * returns only after that check.
         */
        fun saveNote(note: Note?, json: String) {
            runBlocking {
                if (note == null) return@runBlocking
                note.data = json
                // TODO: check to see if this is run on the UI thread
                launch {
                    withContext(Dispatchers.IO) {
                        val dao = LibApplication.instance.database.savedNoteDao()

                        // check if note has changed
                        // save note if there's new data
                        val savedNote = dao.loadById(note.alternateURL!!)
                        // Identical JSON skips both the insert and the user-data save.
                        if (savedNote == null || savedNote.note != json) {
                            dao.insertAll(SavedNote(note.alternateURL!!, json))
                            AppsUserDataRepository.saveAppData()
                        }
                    }
                }
            }
        }


    }
}
