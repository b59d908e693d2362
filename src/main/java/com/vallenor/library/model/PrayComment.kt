/*
 * Holds a comment record with an id, a creation date and text. It moves these three fields through
 * a Parcel in the same order on both sides.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class PrayComment : Parcelable {
    var id: String? = null
    var creationdate: Date? = null
    var comment: String? = null

    constructor()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The date goes through Serializable, which carries null as well as a value.
        dest.writeSerializable(creationdate)
        dest.writeString(comment)
    }

    protected constructor(`in`: Parcel) {
        id = `in`.readString()
        // Cast back with a nullable type so an absent date reads as null; the reading order must
        // match writeToParcel.
        creationdate = `in`.readSerializable() as Date?
        comment = `in`.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrayComment> = object : Parcelable.Creator<PrayComment> {
            override fun createFromParcel(`in`: Parcel): PrayComment {
                return PrayComment(`in`)
            }

            override fun newArray(size: Int): Array<PrayComment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
