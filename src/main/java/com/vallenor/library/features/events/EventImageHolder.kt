/*
 * Binds an event into the thumbnail list row, showing an image, the title, the formatted start
 * date and an optional registration button. The button opens the registration URL exactly as
 * stored, passing both the area id and the area itself to ChurchActivity.goUrl.
 */
package com.vallenor.library.features.events

import android.view.View
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.EventsArea
import com.vallenor.library.databinding.ListitemEventImageBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.Event

class EventImageHolder(binding: ListitemEventImageBinding, val fragment: EventsFragment) : AbstractAreaItemHolder<Event, ListitemEventImageBinding>(binding, fragment) {

    companion object {
        private const val DEBUG = false
    }

    override fun bindViewEntry() {
        val context = itemView.context
        binding.itemImage.visibility = View.VISIBLE
        // The entry must carry an imageURL; the non-null assertion throws for events without one.
        setSmallImage(itemView.context, entry!!.imageURL!!, binding.itemImage)
        binding.itemTitle.text = entry!!.title
        binding.itemDescription1.text = EventsArea.formatEventStartDate(context!!, entry!!)

        val url = entry!!.registrationUrl
        if (url.isNullOrBlank()) {
            binding.itemRegistrationButton.visibility = View.GONE
        } else {
            binding.itemRegistrationButton.visibility = View.VISIBLE
            fragment.themeHelper.setChurchButtonInverseTheme(binding.itemRegistrationButton)
            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener)
        }
    }

    /**
     * Unlike the date-badge row, this listener appends no user details to the URL.
     */
    private val registrationOnClickListener = View.OnClickListener { view ->
        entry!!.registrationUrl?.let { url ->
            if (url.isNotBlank()) {
                (fragment.activity as ChurchActivity).goUrl(url, fragment.area!!.id, fragment.area)
            }
        }
    }
}
