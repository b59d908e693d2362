/*
 * Represents one image inside a photo album as a recent entry, identified by its album's area id
 * and its position. It adds the index to the navigation bundle and the image URL to the statistics
 * parameters. Its two fields are parcelled after the base entry's data, in a fixed order.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Photo : RecentEntry {
    override val areaType = "photoalbumitem"

    var index: Int? = null
    var thumbnailURL: String? = null

    /**
     * Constructor required to make parcelable happy-ness
     */
    protected constructor(`in`: Parcel) : super(`in`) {
        // Read in the same order that writeToParcel writes them, after the base fields.
        index = `in`.readInt()
        thumbnailURL = `in`.readString()
    }

    constructor(church: Church, areaId: String, index: Int) : super(church) {
        this.index = index
        this.areaId = areaId
        // Area "a1" and index 3 give the id "a1/3".
        this.id = "$areaId/$index"
    }

    override val arguments: Bundle get() {
        val args = super.arguments!!
        args.putInt("com.vallenor.XTRA_ENTRY_INDEX", index!!)
        return args
    }

    override val statLogParamters: MutableMap<String, String> get() {
        val params = super.statLogParamters
        params["url"] = imageURL!!
        return params
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(index!!)
        dest.writeString(thumbnailURL)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(`in`: Parcel): Photo? {
                return Photo(`in`)
            }

            override fun newArray(size: Int): Array<Photo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
