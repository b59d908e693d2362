/*
 * Holds one giving-history record as a RecentEntry with payment, amount, currency, status, fund
 * and location fields, and makes it Parcelable. writeToParcel writes the base fields and then this
 * class's fields in a fixed order. The Parcel constructor reads them back in that same order, and
 * CREATOR routes Android's unparcelling into that constructor.
 */
package com.vallenor.library.features.thub

import android.os.Parcel
import android.os.Parcelable

import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry

class GivingHistoryItem : RecentEntry {
    override val areaType: String get() {
        return "giving-history"
    }

    var isRefunded = false
    var amount: Double? = null
    var paymentType: String? = null
    var brand: String? = null
    var card4: String? = null
    var currency: String? = null
    var status: String? = null
    var fund: String? = null
    var location: String? = null

    /**
     * The church must be non-null, since !! throws before the base constructor runs.
     */
    constructor(church: Church?) : super(church!!)

    constructor(`in`: Parcel?) : super(`in`!!) {
        // The reads below must follow exactly the order and types used in writeToParcel, or every
        // later field is read from the wrong bytes.
        val source = `in`!!
        isRefunded = source.readInt() != 0
        // amount is written with writeValue, which also encodes its type, so a null amount comes
        // back as null.
        amount = source.readValue(javaClass.classLoader) as Double?
        paymentType = source.readString()
        brand = source.readString()
        card4 = source.readString()
        currency = source.readString()
        status = source.readString()
        fund = source.readString()
        location = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // The Boolean is stored as 1 or 0, and any non-zero int reads back as true.
        dest.writeInt(if (isRefunded) 1 else 0)
        dest.writeValue(amount)
        dest.writeString(paymentType)
        dest.writeString(brand)
        dest.writeString(card4)
        dest.writeString(currency)
        dest.writeString(status)
        dest.writeString(fund)
        dest.writeString(location)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GivingHistoryItem> = object : Parcelable.Creator<GivingHistoryItem> {
            override fun createFromParcel(`in`: Parcel): GivingHistoryItem {
                return GivingHistoryItem(`in`)
            }

            override fun newArray(size: Int): Array<GivingHistoryItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
