package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A sermon notes document. alternateURL is the page the notes are filled in, and data the JSON
 * the user saved for it.
 */
class Note : RecentEntry {
    override val areaType: String = "notedoc"
    var subtitle: String? = null
    var author: String? = null
    var data: String? = null

    constructor(church: Church?) : super(church!!)

    protected constructor(parcel: Parcel) : super(parcel) {
        subtitle = parcel.readString()
        author = parcel.readString()
        data = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(subtitle)
        dest.writeString(author)
        dest.writeString(data)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Note> {
            override fun createFromParcel(parcel: Parcel): Note = Note(parcel)
            override fun newArray(size: Int): Array<Note?> = arrayOfNulls(size)
        }
    }
}
