/*
 * Supplies the rows for the videos list. The base adapter drives the list, and each row is a
 * VideoHolder built on the generic image-row layout and tied to the owning VideosFragment.
 */
package com.vallenor.library.features.videos

import android.view.LayoutInflater
import android.view.ViewGroup
import com.vallenor.library.area.VideosArea
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.StylableAreaItemsAdapter
import com.vallenor.library.model.Video

class VideoAdapter(fragment: VideosFragment) :
    StylableAreaItemsAdapter<Video, VideosArea, VideoHolder>(fragment) {

    override fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        val binding = ListitemGenericImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VideoHolder(binding, fragment as VideosFragment)
    }

}
