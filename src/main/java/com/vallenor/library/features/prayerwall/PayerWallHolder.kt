/*
 * Fills a generic date row with a prayer request's month, day, title and author, with the date box
 * shown and the description hidden.
 */
package com.vallenor.library.features.prayerwall

import android.text.format.DateFormat

import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.features.common.DateItemDetailHolder
import com.vallenor.library.model.PrayRequest

class PayerWallHolder(binding: ListitemGenericDateBinding, fragment: PrayerWallFragment) :
    DateItemDetailHolder<PrayRequest, PrayerWallFragment>(
        binding, fragment, hasDateBox = true, hasDescription = false
    ) {

    override fun bindViewEntry() {
        // For a date in March on the 5th, "MMM" gives "Mar" and "dd" gives "05". Each entry!!
        // throws if the entry has not been set before binding.
        binding.month.text = DateFormat.format("MMM", entry!!.date)
        binding.day.text = DateFormat.format("dd", entry!!.date)
        binding.itemTitle.text = entry!!.title
        binding.itemDescription1.text = entry!!.author
    }

}
