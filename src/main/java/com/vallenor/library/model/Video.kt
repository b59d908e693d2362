/*
 * Represents a video entry that adds an author to RecentEntry and round-trips through Parcelable.
 * Reading and writing use the same order: superclass fields first, then author.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

class Video : RecentEntry {
    override val areaType = "video"

    var author: String? = null

    constructor(church: Church?) : super(church!!)

    /**
     * Author is read after the superclass fields to match writeToParcel; any other order would
     * misalign the values.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        author = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(author)
    }

    override val statLogParamters: MutableMap<String, String> get() {
        val params = super.statLogParamters
        // Adds the video URL to the logged parameters; a null videoURL throws here.
        params["url"] = this.videoURL!!
        return params
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Video> {
            override fun createFromParcel(parcel: Parcel): Video {
                return Video(parcel)
            }

            override fun newArray(size: Int): Array<Video?> {
                return arrayOfNulls(size)
            }
        }
    }
}
