package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An alert (inbox message) of the church. Read and seen flags come from the local alerts
 * database, not from the feed.
 */
class Alert : RecentEntry {
    override val areaType: String = "alert"
    var isRead = false
    var isSeen = false

    constructor(church: Church?) : super(church!!)

    protected constructor(parcel: Parcel) : super(parcel) {
        isRead = parcel.readByte().toInt() != 0
        isSeen = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte((if (isRead) 1 else 0).toByte())
        dest.writeByte((if (isSeen) 1 else 0).toByte())
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Alert> {
            override fun createFromParcel(parcel: Parcel): Alert = Alert(parcel)
            override fun newArray(size: Int): Array<Alert?> = arrayOfNulls(size)
        }
    }
}
