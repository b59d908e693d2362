/*
 * Pull-to-refresh list screen for an events area. It supplies EventsAdapter as its list adapter.
 */
package com.vallenor.library.features.events

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.vallenor.library.area.EventsArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.Event

class EventsFragment : StylableAbstractPullToRefreshListAreaFragment<Event, EventsArea>() {

    companion object {

        private const val DEBUG = false

        /**
         * Arguments are attached unchanged, and a null Bundle leaves the fragment without
         * arguments.
         */
        fun newInstance(args: Bundle?) = EventsFragment().also { it.arguments = args }
    }

    /**
     * The cast is unchecked because EventsAdapter's holder type is fixed while this method is
     * generic in VH.
     */
    override fun <VH : AbstractAreaItemHolder<Event, ViewBinding>> createListAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<Event, EventsArea, out VH> {
        @Suppress("UNCHECKED_CAST")
        return EventsAdapter(this) as AbstractAreaItemsAdapter<Event, EventsArea, out VH>
    }
}
