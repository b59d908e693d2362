/*
 * Describes one photo album inside a PhotosArea, loading Photo items from a URL formatted with the
 * church id and album id. It reuses the parent's church and type for the base area. It also acts
 * as an Entry and a ClickTarget, so the album can appear as a list item and, when clicked, lead to
 * an area identified by its id.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.photos.PhotosAlbumFragment
import com.vallenor.library.features.photos.PhotosAlbumRepository
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Entry
import com.vallenor.library.model.Photo
import com.vallenor.library.repository.FeedRepository
import java.util.Date

/**
 * The base constructor receives photosArea.type, while areaType below reports AREA_TYPE, so the
 * two values can differ.
 */
class PhotoAlbumArea(photosArea: PhotosArea, id: String, title: String) :
    AbstractFeedArea<Photo, PhotosAlbumFragment>(
        photosArea.church, photosArea.type, id, LibApplication.instance
            .getString(
                R.string.default_church_photo_album_url,
                photosArea.church.id,
                id
            )
    ),
    Entry,
    ClickTarget {

    /**
     * The non-null assertion on title throws if title has been set to null after construction.
     */
    override val statLogParamters: Map<String, String>
        get() {
            val params = HashMap<String, String>()
            params["id"] = id
            params["title"] = title!!
            return params
        }
    override var summary: String? = null
    override var date: Date? = null
    override var imageURL: String? = null
    override val videoURL: String?
        get() = null

    override fun hasImageURL(): Boolean {
        return true
    }

    override fun hasVideoURL(): Boolean {
        return false
    }

    override val areaType: String
        get() = AREA_TYPE

    override val areaId: String?
        get() = id

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Photo>, Photo>
        get() = PhotosAlbumRepository as FeedRepository<AbstractBasicFeedArea<Photo>, Photo>

    override fun hasFragment(): Boolean {
        return true
    }

    override fun getFragment(): PhotosAlbumFragment {
        return PhotosAlbumFragment.newInstance(arguments)
    }

    /**
     * Both extras are added to the base bundle, so the album fragment receives the area id and the
     * entry id.
     */
    override val arguments: Bundle
        get() {
            val args = super.arguments
            // areaId is id, so both extras carry the same value.
            args.putString("com.vallenor.XTRA_AREA_ID", areaId)
            args.putString("com.vallenor.XTRA_ENTRY_ID", id)
            return args
        }

    /**
     * Clicks resolve to an Area target by id, and gotoUrl stays null, so no URL is involved.
     */
    override val gotoItemId: String
        get() = id

    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.Area

    override val gotoUrl: String?
        get() = null

    /**
     * This runs after the base constructor and sets the inherited title from the constructor
     * parameter, which is why statLogParamters can assert it non-null.
     */
    init {
        this.title = title
    }

    companion object {
        const val AREA_TYPE = "photoalbumitem"
        private val DEBUG = false

        /**
         * Joins the two ids with a slash: ("12", "abc") gives "12/abc".
         */
        fun buildAlbumId(areaId: String, albumId: String): String {
            return "$areaId/$albumId"
        }
    }
}
