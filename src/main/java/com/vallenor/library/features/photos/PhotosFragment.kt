/*
 * Shows a church's photo albums as a pull-to-refresh list whose rows come from PhotoAdapter.
 */
package com.vallenor.library.features.photos

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.vallenor.library.area.AbstractFeedArea
import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment

/**
 * The list of a church's photo albums.
 */
class PhotosFragment :
    AbstractPullToRefreshListAreaFragment<PhotoAlbumArea, AbstractFeedArea<PhotoAlbumArea, PhotosFragment>>() {

    companion object {
        /**
         * The given bundle, null included, is set as the fragment's arguments.
         */
        fun newInstance(args: Bundle?) = PhotosFragment().also { it.arguments = args }
    }

    override fun <VH : AbstractAreaItemHolder<PhotoAlbumArea, ViewBinding>> createAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<PhotoAlbumArea, AbstractFeedArea<PhotoAlbumArea, PhotosFragment>, out VH> {
        // PhotoAdapter is cast to the generic adapter type the base class asks for. The cast is
        // unchecked because VH is erased at runtime.
        @Suppress("UNCHECKED_CAST")
        return PhotoAdapter(this) as AbstractAreaItemsAdapter<PhotoAlbumArea, AbstractFeedArea<PhotoAlbumArea, PhotosFragment>, out VH>
    }
}
