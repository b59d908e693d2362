/*
 * Creates the list holders for an events area. It picks the thumbnail row or the date-badge row
 * depending on the area's isShowThumbnails flag.
 */
package com.vallenor.library.features.events

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.vallenor.library.area.EventsArea
import com.vallenor.library.databinding.ListitemEventDateBinding
import com.vallenor.library.databinding.ListitemEventImageBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.StylableAreaItemsAdapter
import com.vallenor.library.model.Event

class EventsAdapter(fragment: EventsFragment) : StylableAreaItemsAdapter<Event, EventsArea, AbstractAreaItemHolder<Event, out ViewBinding>>(fragment) {

    /**
     * viewType is ignored, so every row in the list uses the same layout. The area must already be
     * set when holders are created. The fragment cast holds because EventsAdapter is only
     * constructed with an EventsFragment.
     */
    override fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): AbstractAreaItemHolder<Event, out ViewBinding> {
        return when {
            area!!.isShowThumbnails -> {
                ListitemEventImageBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { binding ->
                    EventImageHolder(binding, fragment as EventsFragment)
                }
            }
            else -> {
                ListitemEventDateBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { binding ->
                    EventDetailHolder(binding, fragment as EventsFragment)
                }
            }
        }
    }
}
