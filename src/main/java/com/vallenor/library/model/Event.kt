/*
 * An event entry that can be sent inside an Android Parcel. Setting start also sets the inherited
 * date. The map position is taken from the latitude and longitude strings when first read. The
 * parcel constructor and writeToParcel must handle the fields in the same order after the
 * superclass part.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.jvm.JvmField

class Event : RecentEntry {
    /**
     * A null church throws here.
     */
    constructor(church: Church?) : super(church!!)

    protected constructor(parcel: Parcel) : super(parcel) {
        // Goes through the start setter, so date is restored too.
        start = parcel.readSerializable() as Date?
        end = parcel.readSerializable() as Date?
        isAllDay = parcel.readByte().toInt() != 0
        // Booleans travel as one byte each, 1 for true and 0 for false.
        isMultiDay = parcel.readByte().toInt() != 0
        isHomeLocation = parcel.readByte().toInt() != 0
        displayDate = parcel.readString()
        latitude = parcel.readString()
        longitude = parcel.readString()
        // Reading null leaves latLng unset, so the getter can still work it out from the strings
        // read just above.
        latLng = parcel.readParcelable<LatLng>(LatLng::class.java.classLoader)
        address = parcel.readString()
        registrationUrl = parcel.readString()
    }

    override val isUseExternalBrowser: Boolean = false

    var isMultiDay = false
    var start: Date? = null
        set(value) {
            field = value
            // Keeps the inherited date equal to the event start.
            date = value
        }
    var end: Date? = null
    var isAllDay = false
    var isHomeLocation = false
    var latitude: String? = null
    var longitude: String? = null
    var latLng: LatLng? = null
        get() {
            // Example: "52.1" and "4.3" give LatLng(52.1, 4.3), which is then cached. "abc" throws
            // and is caught, so the value stays null and parsing is tried again on the next read.
            if (field == null && latitude != null && longitude != null) {
                try {
                    field = LatLng(latitude!!.toDouble(), longitude!!.toDouble())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return field
        }
    var address: String? = null
    var displayDate: String? = null

    var registrationUrl: String? = null

    override val areaType: String = "event"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeSerializable(start)
        dest.writeSerializable(end)
        dest.writeByte((if (isAllDay) 1 else 0).toByte())
        dest.writeByte((if (isMultiDay) 1 else 0).toByte())
        dest.writeByte((if (isHomeLocation) 1 else 0).toByte())
        dest.writeString(displayDate)
        dest.writeString(latitude)
        dest.writeString(longitude)
        // Written through the getter, so a position worked out from the strings is also sent.
        dest.writeParcelable(latLng, 1)
        dest.writeString(address)
        dest.writeString(registrationUrl)
    }

    companion object {
        const val NEWSFEED_ACTION_ICON = ""

        /**
         * Android finds this field by name to rebuild events from a Parcel.
         */
        @JvmField val CREATOR = object : Parcelable.Creator<Event> {
            override fun createFromParcel(parcel: Parcel): Event {
                return Event(parcel)
            }

            override fun newArray(size: Int): Array<Event?> {
                return arrayOfNulls(size)
            }
        }
    }
}
