/*
 * Shows a single note from a NotesArea. Assigning area either selects the entry named in the
 * arguments, if the area is loaded, or starts loading it through a FeedAreaViewModel. The observer
 * then assigns the loaded area back through the same setter.
 */
package com.vallenor.library.features.notes

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.area.NotesArea
import com.vallenor.library.model.Note
import com.vallenor.library.viewmodel.FeedAreaViewModel

class NoteDetailFragment:
    AbstractNoteDetailFragment<NotesArea>() {
    companion object {
        @Suppress("unused")
        private const val DEBUG = false

        fun newInstance(args: Bundle?): NoteDetailFragment {
            val fragment = NoteDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The setter must run after the view exists, because the load path observes with
     * viewLifecycleOwner.
     */
    override var area: NotesArea?
        get() = super.area
        set(value) {
            super.area = value
            if (value != null) {
                if (value.isLoaded) {
                    // The entry id argument must be present; !! throws when it is missing.
                    onItemSelected(value
                        .getEntryById(requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!))
                } else {
                    // The view model is keyed by areaId, so callers with the same owner and area
                    // share one instance.
                    val viewModel =
                        ViewModelProvider(
                            requireOwner
                        ).get(areaId!!, FeedAreaViewModel::class.java)
                                as FeedAreaViewModel<NotesArea, Note>
                    viewModel.selectArea(
                        church!!, areaId!!
                    )
                    viewModel.area.observe(this.viewLifecycleOwner, onAreaChange)
                }
            }
        }

    /**
     * Feeding the loaded area back into the setter takes the isLoaded branch and selects the
     * entry.
     */
    private val onAreaChange = Observer { newArea: NotesArea ->
        this.area = newArea
    }

    override fun getNoteToStore(url: String?): Note {
        // Throws if url is null or the area has no note with that URL.
        return area!!.getNoteByUrl(url!!)!!
    }

}
