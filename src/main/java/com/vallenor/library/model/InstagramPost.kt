/*
 * Models an Instagram item among recent entries: areaType is always "instagram", it supplies no
 * arguments and opens as a web URL. Parceling goes through RecentEntry's Parcel constructor and
 * CREATOR.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class InstagramPost : RecentEntry, RecentEntry.SharableItem {
    override val areaType: String

    /**
     * church must not be null; the !! throws before RecentEntry is built.
     */
    constructor(church: Church?) : super(church!!) {
        areaType = "instagram"
    }

    constructor(parcel: Parcel?) : super(parcel!!) {
        areaType = "instagram"
    }

    override val arguments: Bundle?
        get() = null

    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.WebUrl

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstagramPost> = object : Parcelable.Creator<InstagramPost> {
            override fun createFromParcel(parcel: Parcel): InstagramPost {
                return InstagramPost(parcel)
            }

            override fun newArray(size: Int): Array<InstagramPost?> {
                return arrayOfNulls(size)
            }
        }
    }
}
