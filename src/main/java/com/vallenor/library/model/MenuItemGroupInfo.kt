/*
 * Holds the layout options for a group of menu tiles: group type, whether titles and dates are
 * shown, an item limit and a placeholder image URL. It also holds the click targets that belong to
 * the group. addChildren keeps isNoTitles in step as targets are added, and clearChildren resets
 * both. Parceling covers only the layout options, so an instance read back from a Parcel has no
 * children and isNoTitles is true.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

class MenuItemGroupInfo () : Parcelable {


    var groupType :GROUPTYPE = GROUPTYPE.Cards

    enum class GROUPTYPE {
        Cards,
        Horizontal,
        Vertical;
        companion object {
            /**
             * A null or unknown name gives Cards.
             */
            fun parse(name: String?): GROUPTYPE {
                return try {
                    valueOf(name!!)
                } catch (e: Exception) {
                    Cards
                }
            }
        }
    }

    private val childList = mutableListOf<ClickTarget>()

    /**
     * Returns the backing list itself behind a read-only type, so callers see later addChildren
     * and clearChildren calls.
     */
    val children: List<ClickTarget>
        get() = childList

    /**
     * Stays false once any titled child has been added; only clearChildren makes it true again.
     */
    var isNoTitles =true
        private set

    fun addChildren(child: ClickTarget){
        childList.add(child)
        if(!child.title.isNullOrBlank()){
            // a titled child means the group no longer has only untitled children
            isNoTitles=false
        }
    }

    fun clearChildren(){
        childList.clear()
        isNoTitles=true
    }

    val childrenCount:Int get()=childList.size

    /**
     * The body runs after every property initializer, including the ones declared below, so the
     * values read here are not overwritten by those defaults.
     */
    protected constructor(parcel: Parcel) : this() {
        // A null group type in the parcel falls back to Cards.
        groupType = parcel.readSerializable() as GROUPTYPE? ?: GROUPTYPE.Cards
        isShowTitle = parcel.readByte().toInt()!=0
        isShowDate = parcel.readByte().toInt()!=0

        maxItemsToDisplay = parcel.readInt()

        placeholderImgUrl = parcel.readString()

    }

    var isShowTitle = false
    var isShowDate = false
    var maxItemsToDisplay = 0
    var placeholderImgUrl: String? = null


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MenuItemGroupInfo> = object : Parcelable.Creator<MenuItemGroupInfo> {
            override fun createFromParcel(parcel: Parcel): MenuItemGroupInfo {
                return MenuItemGroupInfo(parcel)
            }

            override fun newArray(size: Int): Array<MenuItemGroupInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must keep the same order as the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(groupType)
        dest.writeByte((if (isShowTitle) 1 else 0).toByte())
        dest.writeByte((if (isShowDate) 1 else 0).toByte())
        dest.writeInt(maxItemsToDisplay)
        dest.writeString(placeholderImgUrl)
    }

}
