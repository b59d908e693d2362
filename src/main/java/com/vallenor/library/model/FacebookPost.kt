/*
 * A Facebook entry that can be shared and opens as a web URL. It adds no fields of its own, so
 * RecentEntry handles all parceling. A tap passes no arguments.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class FacebookPost : RecentEntry, RecentEntry.SharableItem {
    /**
     * Passing a null church or parcel to these constructors throws.
     */
    constructor(church: Church?) : super(church!!)

    constructor(parcel: Parcel?) : super(parcel!!)

    override val areaType: String
        get() = "facebook"
    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.WebUrl


    /**
     * A web URL target needs no Bundle, so none is given.
     */
    override val arguments: Bundle?
        get() = null

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<FacebookPost> {
            override fun createFromParcel(parcel: Parcel): FacebookPost {
                return FacebookPost(parcel)
            }

            override fun newArray(size: Int): Array<FacebookPost?> {
                return arrayOfNulls(size)
            }
        }
    }
}
