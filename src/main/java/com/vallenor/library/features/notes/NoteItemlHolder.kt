/*
 * Binds a Note into the generic image list row: its title, its date as a medium date or blank,
 * with the second description and the image hidden.
 */
package com.vallenor.library.features.notes

import android.view.View

import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.Note
import com.vallenor.library.util.DateUtils

class NoteItemlHolder(binding: ListitemGenericImageBinding, fragment: NotesFragment):
    AbstractAreaItemHolder<Note, ListitemGenericImageBinding>(binding, fragment) {

    companion object {
        private const val DEBUG = false
    }

    override fun bindViewEntry() {
        binding.itemTitle.text = entry!!.title
        if (entry!!.date != null) {
            binding.itemDescription1.text =
                DateUtils.formatMediumDate(itemView.context, entry!!.date)
        } else {
            // Clearing the text stops a recycled row from showing the previous note's date.
            binding.itemDescription1.text = ""
        }
        binding.itemDescription2.visibility = View.GONE
        binding.itemImage.visibility = View.GONE
    }

}
