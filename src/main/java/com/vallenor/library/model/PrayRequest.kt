/*
 * Models a prayer wall entry: the shared entry fields from the base class, plus an author, a
 * prayer count, a comment count and a list of comments. Parcelling writes the base fields first
 * and then this class's own fields. The parcel constructor must read them back in exactly that
 * order. Comments are added only through addComment, because the list can't be reassigned from
 * outside.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

class PrayRequest : RecentEntry {
     override val areaType: String = "prayerwall"
     var comments: MutableList<PrayComment> = mutableListOf()
          private set
     var author: String? = null
     var isAlreadyCommited: Boolean = false
     var prayCount: Int = 0
     var commentCount: Int = 0


    constructor(church: Church?) : super(church!!)

    /**
     * The super call consumes the base fields first, then these reads follow the write order in
     * writeToParcel. Changing the order on either side misaligns every later read.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        author = parcel.readString()
        prayCount = parcel.readInt()
        commentCount = parcel.readInt()
        val comments = parcel.readParcelableArray(PrayComment::class.java.classLoader)
        // filterIsInstance drops any element that isn't a PrayComment. If the array comes back
        // null, comments keeps its empty initial list.
        comments?.let { this.comments = it.filterIsInstance<PrayComment>().toMutableList() }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(author)
        dest.writeInt(prayCount)
        dest.writeInt(commentCount)
        dest.writeParcelableArray(comments.toTypedArray(), flags)
    }

    fun addComment(comment: PrayComment) {
        comments.add(comment)
    }

    companion object {
        public const val NEWSFEED_ACTION_ICON = "&#xf08a;"
        @JvmField
        val CREATOR: Parcelable.Creator<PrayRequest> = object : Parcelable.Creator<PrayRequest> {
            override fun createFromParcel(parcel: Parcel): PrayRequest {
                return PrayRequest(parcel)
            }

            override fun newArray(size: Int): Array<PrayRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
