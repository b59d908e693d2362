/*
 * Represents a photo album as a recent entry carrying an optional name, which is parcelled after
 * the base entry's fields.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class PhotoAlbum : RecentEntry {
    override val areaType = "photoalbum"
    var name: String? = null

    /**
     * Constructor required to make parcelable happy-ness
     */
    protected constructor(`in`: Parcel) : super(`in`) {
        // Must mirror writeToParcel, which writes the name last.
        name = `in`.readString()
    }

    /**
     * The church parameter is nullable, but passing null throws at once.
     */
    constructor(church: Church?) : super(church!!) {}

    override val arguments: Bundle get() {
        // Builds a fresh bundle instead of extending the base one, so only the area id and entry
        // id are passed.
        val args = Bundle()
        args.putString("com.vallenor.XTRA_AREA_ID", areaId)
        args.putString("com.vallenor.XTRA_ENTRY_ID", id)
        return args
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoAlbum> = object : Parcelable.Creator<PhotoAlbum> {
            override fun createFromParcel(`in`: Parcel): PhotoAlbum? {
                return PhotoAlbum(`in`)
            }

            override fun newArray(size: Int): Array<PhotoAlbum?> {
                return arrayOfNulls(size)
            }
        }
        const val NEWSFEED_ACTION_ICON = "&#xf083;"
    }
}
