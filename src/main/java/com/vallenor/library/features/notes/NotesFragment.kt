/*
 * Pull-to-refresh list screen for a NotesArea, whose only customisation is supplying NotesAdapter
 * to the base list fragment.
 */
package com.vallenor.library.features.notes

import android.os.Bundle

import androidx.viewbinding.ViewBinding

import com.vallenor.library.area.NotesArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.Note

class NotesFragment :
    AbstractPullToRefreshListAreaFragment<Note, NotesArea>()
{
    companion object {
        fun newInstance(args: Bundle?): NotesFragment {
            val fragment = NotesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun <VH : AbstractAreaItemHolder<Note, ViewBinding>> createAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<Note, NotesArea, out VH> {
        // Unchecked cast: NotesAdapter's holder type is fixed to NoteItemlHolder, while the base
        // class asks for a caller-chosen VH.
        return NotesAdapter(this) as AbstractAreaItemsAdapter<Note, NotesArea, out VH>
    }

}
