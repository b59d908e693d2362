/*
 * Describes the photo-albums area, whose feed items are PhotoAlbumArea instances loaded from a
 * church-specific URL and listed in a PhotosFragment. It also serves as an item-detail provider
 * that wraps a given bundle into a PhotosAlbumFragment. Two more type strings are listed as
 * aliases alongside AREA_TYPE.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.photos.PhotosAlbumFragment
import com.vallenor.library.features.photos.PhotosFragment
import com.vallenor.library.features.photos.PhotosRepository
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository

class PhotosArea(church: Church, id: String) : AbstractFeedArea<PhotoAlbumArea, PhotosFragment>(
    church, AREA_TYPE, id,
    LibApplication.instance.getString(
        R.string.default_church_photo_albums_url,
        church.id
    )
),
    AbstractFeedArea.ItemDetailFragmentProvider<PhotosAlbumFragment> {

    /**
     * The alias array holds the detail and viewer type strings in addition to AREA_TYPE.
     */
    override val areaTypeAlias: Array<String> =
        arrayOf(PHOTOALBUM_DETAIL_AREA_TYPE, PHOTOALBUM_VIEWER_AREA_TYPE)

    /**
     * Each read returns the same PhotosRepository value, cast unchecked to the generic repository
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<PhotoAlbumArea>, PhotoAlbumArea>
        get() = PhotosRepository as FeedRepository<AbstractBasicFeedArea<PhotoAlbumArea>, PhotoAlbumArea>

    override fun getFragment(): PhotosFragment {
        return PhotosFragment.newInstance(arguments)
    }

    /**
     * The returned provider keeps the given args, which may be null, and builds a new
     * PhotosAlbumFragment from that same bundle on each getFragment call.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PhotosAlbumFragment> {
        return object : AbstractArea.FragmentProviderArea<PhotosAlbumFragment> {
            override fun getFragment(): PhotosAlbumFragment {
                return PhotosAlbumFragment.newInstance(args)
            }
        }
    }

    companion object {
        const val AREA_TYPE = "photoalbum"
        private const val PHOTOALBUM_DETAIL_AREA_TYPE = "photoalbum-detail"
        private const val PHOTOALBUM_VIEWER_AREA_TYPE = "photoalbum-viewer"
    }
}
