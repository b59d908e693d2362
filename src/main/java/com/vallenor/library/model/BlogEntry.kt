/*
 * Represents a recent entry of area type "blog" that adds an author and can be written to a
 * Parcel. It always reports the external browser, exposes its alternate URL as gotoItemId and
 * supplies no arguments bundle.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class BlogEntry : RecentEntry,  RecentEntry.SharableItem {
    override val areaType: String = "blog"
    var author: String? = null

    override val isUseExternalBrowser: Boolean get() = true

    /**
     * Reads return alternateURL while writes go to the superclass field, so the value assigned is
     * not the value read back.
     */
    override var gotoItemId: String?
        get() = alternateURL!!
        set(gotoItemId) {
            super.gotoItemId = gotoItemId
        }

    override val arguments: Bundle? get() = null

    /**
     * The author is written after the superclass fields, and the Parcel constructor reads it in
     * the same order; the two must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(author)
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        author = parcel.readString()
    }

    /**
     * A church is required; it is passed on to the superclass as non-null.
     */
    constructor(church: Church?) : super(church!!)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlogEntry> = object : Parcelable.Creator<BlogEntry> {
            override fun createFromParcel(parcel: Parcel): BlogEntry = BlogEntry(parcel)
            override fun newArray(size: Int): Array<BlogEntry?> = arrayOfNulls(size)
        }
    }

}
