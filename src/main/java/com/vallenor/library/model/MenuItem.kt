/*
 * Describes one tappable menu tile: where a tap leads (the ClickTarget link fields) and how the
 * tile is drawn (size, colors, text layout, icon and an optional group of child targets). It
 * builds on RecentEntry. Its equals, writeToParcel and Parcel constructor each call the superclass
 * first, so inherited state is compared and parceled ahead of this class's fields. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them, and CREATOR sends
 * unparceling to that constructor. Each nested enum has a parse that turns a stored name into a
 * constant and falls back to a fixed default.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

import java.util.Objects

class MenuItem : RecentEntry, ClickTarget {

  /**  Goto Link Properties **/
  override var gotoItemType: ClickTarget.GOTOITEMTYPE = ClickTarget.GOTOITEMTYPE.None
  override var areaType: String? = null
  override var gotoItemId: String? = null

  /**
   * A null size makes itemSpan return 1.
   */
  var stackedTileSize: STACKEDTILESIZE? = null
  override var isUseExternalBrowser = false

  /**
   * Additional subTitle beneath title
   */
  var subTitle1: String? = null
  var subTitle2: String? = null
  var backgroundColor = 0
  var textColor = 0
  var labelColor = 0
  var textSize = 0f
  var textWeight: TEXT_WEIGHT? = null
  /**
   * These start at Bottom and Left, but TEXTPLACEMENTVERTICAL.parse falls back to Middle, so an
   * item whose value is parsed from a bad name ends up with a different vertical placement than a
   * fresh item.
   */
  var textPlacementVertical: TEXTPLACEMENTVERTICAL? = TEXTPLACEMENTVERTICAL.Bottom
  var textPlacementHorizontal: TEXTPLACEMENTHORIZONTAL? = TEXTPLACEMENTHORIZONTAL.Left
  var isDisabled = false
  var disableSyncWithMoreAreas = false
  var icon: Icon? = null

  var iconColor = 0

  var shadowColor = 0
  var isTextSpacer = false
  var isShowTextDropShadow = false

    var textDropShadowColor = 0

     /**
      * May be null; writeParcelable and readParcelable carry the null through a round trip.
      */
     var groupInfo: MenuItemGroupInfo? = null

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    // Inherited fields must also match, so two items with equal local fields but different
    // superclass state are not equal.
    if (!super.equals(other)) return false
    other as MenuItem
    if (gotoItemType != other.gotoItemType) return false
    if (areaType != other.areaType) return false
    if (gotoItemId != other.gotoItemId) return false
    if (stackedTileSize != other.stackedTileSize) return false
    if (isUseExternalBrowser != other.isUseExternalBrowser) return false
    if (subTitle1 != other.subTitle1) return false
    if (subTitle2 != other.subTitle2) return false
    if (backgroundColor != other.backgroundColor) return false
    if (textColor != other.textColor) return false
    if (labelColor != other.labelColor) return false
    if (textSize != other.textSize) return false
    if (textWeight != other.textWeight) return false
    if (textPlacementVertical != other.textPlacementVertical) return false
    if (textPlacementHorizontal != other.textPlacementHorizontal) return false
    if (isDisabled != other.isDisabled) return false
    if (disableSyncWithMoreAreas != other.disableSyncWithMoreAreas) return false
    if (icon != other.icon) return false
    if (iconColor != other.iconColor) return false
    if (shadowColor != other.shadowColor) return false
    if (isTextSpacer != other.isTextSpacer) return false
    if (isShowTextDropShadow != other.isShowTextDropShadow) return false
    if (textDropShadowColor != other.textDropShadowColor) return false
    if (groupInfo != other.groupInfo) return false
    return true
  }

  /**
   * Converts the tile size into the number of columns it takes. The three Full variants and
   * Feature give 6, Half and HalfSquare give 3, Third gives 2, and null gives 1. For example,
   * three Third tiles (3 × 2) take the same 6 columns as one Full tile.
   */
  val itemSpan: Int
    get() {
      return when (stackedTileSize) {
        STACKEDTILESIZE.Feature,
        STACKEDTILESIZE.Full,
        STACKEDTILESIZE.FullHalfTall,
        STACKEDTILESIZE.FullThirdTall -> 6
        STACKEDTILESIZE.Half,
        STACKEDTILESIZE.HalfSquare -> 3
        STACKEDTILESIZE.Third -> 2
        else -> 1
      }

    }

  /**
   * Mixes only a subset of the fields, plus title and gotoUrl, which this class does not declare.
   * Fields left out, such as subTitle1, icon or groupInfo, do not change the hash.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      gotoItemId,
      isUseExternalBrowser,
      backgroundColor,
      textColor,
      textSize,
      labelColor,
      textPlacementVertical,
      textPlacementHorizontal,
      iconColor,
      shadowColor,
      gotoItemType,
      gotoItemId,
      gotoItemId,
      gotoItemType,
      title,
      gotoUrl)
  }

  companion object {
    private const val DEBUG = false
    @JvmField
    val CREATOR: Parcelable.Creator<MenuItem> = object : Parcelable.Creator<MenuItem> {
      override fun createFromParcel(parcel: Parcel): MenuItem {
        return MenuItem(parcel)
      }

      override fun newArray(size: Int): Array<MenuItem?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * The write order here is the contract with the Parcel constructor below: adding, removing or
   * reordering a field must be mirrored there, or every later value is read from the wrong
   * position.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeSerializable(gotoItemType)
    dest.writeString(areaType)
    dest.writeString(gotoItemId)
    dest.writeSerializable(stackedTileSize)
    // Booleans travel as a byte of 1 or 0 and are read back as true for any nonzero byte.
    dest.writeByte((if (isUseExternalBrowser) 1 else 0).toByte())
    dest.writeString(subTitle1)
    dest.writeString(subTitle2)
    dest.writeInt(backgroundColor)
    dest.writeInt(textColor)
    dest.writeInt(labelColor)
    dest.writeFloat(textSize)
    dest.writeSerializable(textWeight)
    dest.writeSerializable(textPlacementVertical)
    dest.writeSerializable(textPlacementHorizontal)
    dest.writeByte((if (isDisabled) 1 else 0).toByte())
    dest.writeByte((if (disableSyncWithMoreAreas) 1 else 0).toByte())
    dest.writeParcelable(icon, flags)
    dest.writeInt(iconColor)
    dest.writeInt(shadowColor)
    dest.writeByte((if (isTextSpacer) 1 else 0).toByte())
    dest.writeByte((if (isShowTextDropShadow) 1 else 0).toByte())
    dest.writeInt(textDropShadowColor)
    dest.writeParcelable(groupInfo, flags)
  }

  /**
   * The !! throws a NullPointerException when church is null, before the superclass sees it.
   */
  constructor(church: Church?) : super(church!!)
  protected constructor(parcel: Parcel) : super(parcel) {
    // A non-null cast is enough because gotoItemType is non-nullable and so is never written as
    // null.
    gotoItemType = parcel.readSerializable() as ClickTarget.GOTOITEMTYPE
    areaType = parcel.readString()
    gotoItemId = parcel.readString()
    // The nullable cast lets a null tile size written by writeToParcel come back as null instead
    // of failing.
    stackedTileSize = parcel.readSerializable() as STACKEDTILESIZE?
    isUseExternalBrowser = parcel.readByte().toInt() != 0
    subTitle1 = parcel.readString()
    subTitle2 = parcel.readString()
    backgroundColor = parcel.readInt()
    textColor = parcel.readInt()
    labelColor = parcel.readInt()
    textSize = parcel.readFloat()
    textWeight = parcel.readSerializable() as TEXT_WEIGHT?
    textPlacementVertical = parcel.readSerializable() as TEXTPLACEMENTVERTICAL?
    textPlacementHorizontal = parcel.readSerializable() as TEXTPLACEMENTHORIZONTAL?
    isDisabled = parcel.readByte().toInt() != 0
    disableSyncWithMoreAreas = parcel.readByte().toInt() != 0
    // The class loader of Icon is passed so the parceled object can be rebuilt as that class.
    icon = parcel.readParcelable(Icon::class.java.classLoader)
    iconColor = parcel.readInt()
    shadowColor = parcel.readInt()
    isTextSpacer = parcel.readByte().toInt() != 0
    isShowTextDropShadow = parcel.readByte().toInt() != 0
    textDropShadowColor = parcel.readInt()
    groupInfo = parcel.readParcelable(MenuItemGroupInfo::class.java.classLoader)
  }

  enum class STACKEDTILESIZE {
    Half,
    Full,
    Third,
    Feature,
    FullHalfTall,
    HalfSquare,
    FullThirdTall;

    companion object {
      /**
       * valueOf needs the exact constant name. A null name (through !!) and an unknown or
       * differently cased name both throw, are caught and give Half. For example, "Third" gives
       * Third and "third" gives Half.
       */
      fun parse(name: String?): STACKEDTILESIZE {
        return try {
          valueOf(name!!)
        } catch (e: Exception) {
          Half
        }
      }
    }
  }

  enum class TEXT_WEIGHT {
    Normal, Light, Bold;

    companion object {
      /**
       * Same matching as STACKEDTILESIZE.parse, with Normal as the fallback.
       */
      fun parse(name: String?): TEXT_WEIGHT {
        return try {
          valueOf(name!!)
        } catch (e: Exception) {
          Normal
        }
      }
    }
  }

  enum class TEXTPLACEMENTVERTICAL {
    Middle, Bottom, Top;

    companion object {
      /**
       * Falls back to Middle on a null or unknown name.
       */
      fun parse(name: String?): TEXTPLACEMENTVERTICAL {
        return try {
          valueOf(name!!)
        } catch (e: Exception) {
          Middle
        }
      }
    }
  }

  enum class TEXTPLACEMENTHORIZONTAL {
    Center, Left, Right;

    companion object {
      /**
       * Falls back to Left on a null or unknown name, which also matches the field default in
       * MenuItem.
       */
      fun parse(name: String?): TEXTPLACEMENTHORIZONTAL {
        return try {
          valueOf(name!!)
        } catch (e: Exception) {
          Left
        }
      }
    }
  }
}
