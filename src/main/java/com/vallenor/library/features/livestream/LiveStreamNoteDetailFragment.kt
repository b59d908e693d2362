/*
 * Shows sermon notes for a live stream in the shared note detail screen. Setting the area gets a
 * LiveStreamViewModel and observes its live stream. Each non-null stream sets the owner's title,
 * builds a Note from the stream's sermon notes url, starts a background load of any locally saved
 * text for that url, and selects the note. Text that is found is copied into that same Note, which
 * getNoteToStore returns. Stopping the fragment cancels the pending load.
 */
package com.vallenor.library.features.livestream

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.notes.AbstractNoteDetailFragment
import com.vallenor.library.model.LiveStream
import com.vallenor.library.model.Note
import com.vallenor.library.util.executeAsyncTask
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

import kotlinx.coroutines.Job

class LiveStreamNoteDetailFragment : AbstractNoteDetailFragment<LiveStreamVideoArea>() {

    companion object {
        private const val DEBUG = false

        fun newInstance(args: Bundle?): LiveStreamNoteDetailFragment {
            val fragment = LiveStreamNoteDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var liveStreamViewModel: LiveStreamViewModel? = null

    private var liveStream: LiveStream? = null

    private val savedNoteLoader = SavedNoteLoader()

    private inner class SavedNoteLoader : ViewModel() {
        val savedNote: MutableLiveData<String?>

        private var job: Job? = null

        init {
            savedNote = MutableLiveData(null)
        }

        // Loads the locally saved note text for the given url, replacing any running load
        fun loadEntry(context: Context, url: String) {
            // Cancelling the previous job first keeps at most one load pending.
            job?.cancel()

            job = viewModelScope.executeAsyncTask({
            }, {
                // Yields null when no saved row exists for the url.
                application.database.savedNoteDao().loadById(url)?.note
            }, {
                savedNote.value = it
            })
        }

        fun cancel() {
            job?.cancel()
        }
    }

    private var note: Note? = null

    private val onLiveStreamChange = Observer<LiveStream?> { liveStream ->
        this.liveStream = liveStream

        if (liveStream != null) {
            requireOwner.title = liveStream.title

            note = Note(church).apply {
                // The stream must carry a sermon notes url, or this throws; the url serves as both
                // id and alternate URL.
                id = liveStream.sermonNotesUrl!!
                title = this@LiveStreamNoteDetailFragment.area!!.title
                alternateURL = liveStream.sermonNotesUrl
            }

            savedNoteLoader.loadEntry(requireContext(), note!!.alternateURL!!)
            savedNoteLoader.savedNote.observe(viewLifecycleOwner, onSavedNoteLoaded)

            // The note is selected before its saved text arrives, so the later text lands on the
            // same object.
            note?.let(::onItemSelected)
        }
    }

    private val onSavedNoteLoaded = Observer<String?> { sermonNotesData ->
        if (sermonNotesData != null) {
            // A null result leaves the note's data unchanged.
            note!!.data = sermonNotesData
        }
    }

    override var area: LiveStreamVideoArea?
        get() = super.area
        set(newArea) {
            super.area = newArea
            if (newArea != null) {
                val userGroupViewModelFactory = UserGroupViewModelFactory(
                    application, church!!, newArea.id
                )

                val modelProvider = ViewModelProvider(requireOwner, userGroupViewModelFactory)
                // Keying the provider by the area id from the arguments returns the same view
                // model instance from the owner for that id.
                val liveStreamAreaId = requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!
                liveStreamViewModel =
                    modelProvider.get(liveStreamAreaId, LiveStreamViewModel::class.java)
                liveStreamViewModel!!.liveStream.observe(viewLifecycleOwner, onLiveStreamChange)
            }
        }

    override fun getNoteToStore(url: String?): Note {
        // Ignores the url and throws if no live stream has been received yet.
        return note!!
    }

    override fun onStop() {
        super.onStop()
        savedNoteLoader.cancel()
    }
}
