/*
 * Shows the videos area as a styled pull-to-refresh list whose rows come from VideoAdapter.
 */
package com.vallenor.library.features.videos

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.vallenor.library.area.VideosArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.Video

class VideosFragment : StylableAbstractPullToRefreshListAreaFragment<Video, VideosArea>() {

    companion object {
        /**
         * The bundle is stored as given, so it may be null.
         */
        fun newInstance(args: Bundle?) = VideosFragment().also { it.arguments = args }
    }

    override fun <VH : AbstractAreaItemHolder<Video, ViewBinding>> createListAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<Video, VideosArea, out VH> {
        // The cast is unchecked: VideoAdapter is taken as the adapter of whatever holder type VH
        // the base class asks for.
        @Suppress("UNCHECKED_CAST")
        return VideoAdapter(this) as AbstractAreaItemsAdapter<Video, VideosArea, out VH>
    }
}
