package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * A post of the church's twitter account, opened as a web URL like the other social posts.
 */
class Tweet : RecentEntry, RecentEntry.SharableItem {
    constructor(church: Church?) : super(church!!)

    constructor(parcel: Parcel?) : super(parcel!!)

    override val areaType: String
        get() = "twitter"
    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.WebUrl

    override val arguments: Bundle?
        get() = null

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Tweet> {
            override fun createFromParcel(parcel: Parcel): Tweet = Tweet(parcel)
            override fun newArray(size: Int): Array<Tweet?> = arrayOfNulls(size)
        }
    }
}
