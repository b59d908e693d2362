/*
 * Builds the notes list rows by inflating the generic image item layout and wrapping it in a
 * NoteItemlHolder.
 */
package com.vallenor.library.features.notes

import android.view.LayoutInflater
import android.view.ViewGroup

import com.vallenor.library.area.NotesArea
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.model.Note

class NotesAdapter (fragment: NotesFragment):
    AbstractAreaItemsAdapter<Note, NotesArea, NoteItemlHolder>(fragment) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteItemlHolder {
        val itemBinding =
            ListitemGenericImageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        // Requires the adapter's fragment to be a NotesFragment; any other type throws
        // ClassCastException.
        return NoteItemlHolder(itemBinding, fragment as NotesFragment)
    }
}
