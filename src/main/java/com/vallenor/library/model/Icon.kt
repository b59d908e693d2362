/*
 * Describes an icon either as a drawable resource or as a code point in an icon font, and turns it
 * into a Drawable sized for a named UI slot. decode parses a spec string into a TYPE and a code.
 * getDrawable then takes one of two paths: an image path that shrinks and centres the resource by
 * the SIZE padding, or a font path that shrinks the glyph until it fits the box. TYPE caches one
 * typeface per font, and SIZE computes its pixel sizes from app resources when the enum is first
 * loaded, so both need LibApplication.instance to be ready. The menu helpers tint the action-menu
 * drawable with church colours, and type and code travel through a Parcel in a fixed order.
 */
package com.vallenor.library.model

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.view.MenuItem
import androidx.annotation.DimenRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.TextDrawable
import timber.log.Timber
import java.util.Locale

class Icon : Parcelable {
    /**
     * A fontRes of 0 marks a type that has no font.
     */
    enum class TYPE constructor(
        private val fontRes: Int = 0
    ) {
        NONE,
        IMAGE,
        FONTAWESOME_FONT(
            R.font.fontawesome_webfont
        ),
        GLYPHICONS_FONT(
            R.font.glyphicons_regular
        );


        /**
         * Held on the enum constant, so one loaded typeface is shared by every Icon of that type.
         * NONE and IMAGE have fontRes 0 and always yield null.
         */
        private var cachedTypeface: Typeface? = null

        val typeface: Typeface?
            // font is loaded on first use and then cached
            get() {
                // If getFont yields null the cache stays null, so the next read tries to load it
                // again.
                if (cachedTypeface == null && fontRes != 0) {
                    cachedTypeface = ResourcesCompat.getFont(LibApplication.instance, fontRes)
                }
                return cachedTypeface
            }
    }

    /**
     * Each entry holds a glyph size in pixels (Float) and a box size in pixels (Int). Kotlin picks
     * the constructor by argument types: Float arguments are dip values converted by ThemeHelper,
     * and Int arguments are dimension resources. All entries are built, and resources read, the
     * first time SIZE is touched.
     */
    enum class SIZE {
        ACTION_MENU(20f, 24f),
        FLOAT_ACTION_BUTTON(24f, 24f),
        MENU_ITEM(R.dimen.fragment_more_glyph_fontawesome_text_size, 35f),
        MORE_ITEM(R.dimen.fragment_drawer_glyph_fontawesome_text_size, 29f),
        ABOUT_US_BUTTON(R.dimen.fragment_about_us_glyph_image_size),
        PLAYER_BUTTON(R.dimen.fragment_player_glyph_image_size),
        PRAYERWALL_ICON(R.dimen.fragment_home_glyph_fontawesome_text_size),
        ALERT_READ(12f, 20f),
        ACTIVITY_ICON(14f, 14f),
        PAGELAYOUT_LISTVIEW(35f, 45f),
        PAGELAYOUT_STACKED_HALF(
            R.dimen.pagelayout_stacked_icon_half_icon_glyph,
            R.dimen.pagelayout_stacked_icon_half_icon_box
        ),
        PAGELAYOUT_STACKED_FULL(
            R.dimen.pagelayout_stacked_icon_full_icon_glyph,
            R.dimen.pagelayout_stacked_icon_full_icon_box
        ),
        PAGELAYOUT_STACKED_THIRD(
            R.dimen.pagelayout_stacked_icon_third_icon_glyph,
            R.dimen.pagelayout_stacked_icon_third_icon_box
        ),
        PAGELAYOUT_STACKED_FEATURE(
            R.dimen.pagelayout_stacked_icon_featured_icon_glyph,
            R.dimen.pagelayout_stacked_icon_featured_icon_box
        ),
        EVENT_CALENDAR(R.dimen.event_detail_logo_width);


        /**
         * For fonts this is the starting text size; for images it is the content size drawn inside
         * the box.
         */
        val glyphSize: Float
        /**
         * Side of the square the icon is drawn into; boxSize minus glyphSize is the padding that
         * getImageIconDrawable applies.
         */
        val boxSize: Int

        constructor(@DimenRes glyphSizeRes: Int) {
            glyphSize = LibApplication.Companion.instance.resources
                .getDimension(glyphSizeRes)
            // With a single resource the box is the glyph size truncated to an int, so the two
            // differ only by the dropped fraction.
            boxSize = glyphSize.toInt()
        }

        constructor(glyphSizeDip: Float, boxSizeDip: Float) {
            glyphSize = ThemeHelper.dipToPixels(glyphSizeDip)
            boxSize = ThemeHelper.dipToPixels(boxSizeDip).toInt()
        }

        /**
         * Both sizes come from resources; the box is read with getDimensionPixelSize to get an
         * integer pixel count.
         */
        constructor(@DimenRes glyphSizeRes: Int, @DimenRes boxSizeRes: Int) {
            val res = LibApplication.Companion.instance.resources
            glyphSize = res
                .getDimension(glyphSizeRes)
            boxSize = res
                .getDimensionPixelSize(boxSizeRes)
        }

        /**
         * Mixes a resource glyph size with a dip box size, as MENU_ITEM and MORE_ITEM use.
         */
        constructor(@DimenRes glyphSizeRes: Int, boxSizeDip: Float) {
            glyphSize = LibApplication.Companion.instance.resources
                .getDimension(glyphSizeRes)
            boxSize = ThemeHelper.dipToPixels(boxSizeDip).toInt()
        }
    }

    /**
     * Selects how code is read: as a drawable resource id for IMAGE, and as a Unicode code point
     * for the font types.
     */
    val type: TYPE
    val code: Int

    constructor(type: TYPE, code: Int) {
        this.type = type
        this.code = code
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: the serialized TYPE first,
     * then code.
     */
    protected constructor(parcel: Parcel) {
        type = parcel.readSerializable() as TYPE
        code = parcel.readInt()
    }

    /**
     * Draws the resource smaller, inside a bitmap of its own intrinsic size, so the box-to-glyph
     * difference becomes transparent margin. Example: for a 48x48 resource with box 24 and glyph
     * 20, sizeDiff is 4 and the else branch gives 48 - (4*48/24) = 40 for both sides, drawn from
     * (4,4) to (44,44).
     */
    private fun getImageIconDrawable(size: SIZE): Drawable? {
        // Get the native image drawable (using appcompat routine)
        val resIcon = AppCompatResources.getDrawable(
            LibApplication.instance, code
        )

        // Adjust for padding
        val sizeDiff = size.boxSize - size.glyphSize
        // Equal sizes need no padding, so the resource drawable is returned unchanged.
        if (sizeDiff == 0f) return resIcon
        val intrinsicWidth = resIcon!!.intrinsicWidth
        val intrinsicHeight = resIcon.intrinsicHeight
        val ratio = intrinsicWidth.toFloat() / intrinsicHeight
        val adjustedWidth: Int
        val adjustedHeight: Int
        // Only one side is reduced by its share of the padding; the other side is scaled by the
        // same factor, which keeps the aspect ratio.
        if (ratio > 1) { // too wide
            // adjust height first
            adjustedHeight = intrinsicHeight - (sizeDiff * (intrinsicHeight.toFloat() / size.boxSize)).toInt()
            adjustedWidth = (intrinsicWidth.toFloat() * (adjustedHeight / intrinsicHeight.toFloat())).toInt()
        } else {
            adjustedWidth = intrinsicWidth - (sizeDiff * (intrinsicWidth.toFloat() / size.boxSize)).toInt()
            adjustedHeight = (intrinsicHeight.toFloat() * (adjustedWidth / intrinsicWidth.toFloat())).toInt()
        }
        // toBitmap renders at intrinsic size, and drawBitmap then scales the result into dest.
        val adjustedBitmap = resIcon.toBitmap()

        // Now draw it in the center of a custom bitmap
        val result = Bitmap.createBitmap(
            intrinsicWidth,
            intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result)
        // Half of the leftover space goes on each side, which centres the content.
        val dx = (intrinsicWidth - adjustedWidth) / 2f
        val dy = (intrinsicHeight - adjustedHeight) / 2f
        val dest = RectF(dx, dy, adjustedWidth + dx, adjustedHeight + dy)

        canvas.drawBitmap(adjustedBitmap, null, dest, null)

        // Return a drawable from this bitmap
        return BitmapDrawable(LibApplication.Companion.instance.resources, result)
    }

    /**
     * Passes backgroundColor 0, which the two-argument overload turns into white.
     */
    fun getDrawable(size: SIZE): Drawable? {
        return getDrawable(size, 0)
    }

    /* return drawable for this startIcon at specified size */
    fun getDrawable(size: SIZE, backgroundColor: Int): Drawable? {
        // Images only
        if (type == TYPE.IMAGE) {
            return getImageIconDrawable(size)
        } else {
            // Accomodate missing and unsupported font types
            val typeface = type.typeface ?: return null

            // Convert code to a string we can use
            val text = String(Character.toChars(code))
            // If a font startIcon, see if we can do any adjustments
            var textSize = size.glyphSize
            val boxSize = size.boxSize
            // Measuring starts at glyphSize and repeats after each 1px step down.
            var textDim = TextDrawable.getTextBounds(typeface, text, textSize)
            // Only the width is checked against the box. For example, 24px text measuring 26 wide
            // in a 24 box is retried at 23, then 22, until it fits.
            while (textDim.width() > boxSize) {
                // Go down 1 pixel in size each time through loop until we get acceptable width
                textSize -= 1f
                textDim = TextDrawable.getTextBounds(typeface, text, textSize)
            }
            // A backgroundColor of 0 is replaced by Color.WHITE, so 0 never reaches TextDrawable
            // as a colour.
            return TextDrawable(
                text,
                textSize,
                boxSize,
                typeface,
                if (backgroundColor == 0) Color.WHITE else backgroundColor
            )
        }
    }

    /**
     * Needs a non-null drawable from getDrawable(SIZE.ACTION_MENU); a NONE type or a font that
     * fails to load gives null, and the !! then throws.
     */
    fun setAsMenuIcon(church: Church, menuItem: MenuItem) {
        // if a menu startIcon, then needs to be tinted based on church complimentary color

        // Apply the complimentary color tint to make this icon work against our colors
        val resIcon = getDrawable(SIZE.ACTION_MENU)
        resIcon!!.colorFilter =
            church.navBarComplementaryColorFilter
        menuItem.icon = resIcon
    }

    /**
     * A dark nav-bar colour gets navBarColorFilter, and any other colour gets the complementary
     * filter used by setAsMenuIcon; the same non-null drawable requirement applies.
     */
    fun setAsSubMenuIcon(church: Church, menuItem: MenuItem) {
        // Apply the complimentary color tint to make this icon work against our colors
        val resIcon = getDrawable(SIZE.ACTION_MENU)
        if (ColorUtil.isDarkColor(church.navBarColor)) resIcon!!.colorFilter =
            church.navBarColorFilter else resIcon!!.colorFilter =
            church.navBarComplementaryColorFilter
        menuItem.icon = resIcon
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(type)
        dest.writeInt(code)
    }

    companion object {
        private const val DEBUG = false
        /**
         * Keys are full spec strings including the "cl:" prefix, because decode looks up the whole
         * string.
         */
        private val imageIconsResources = mapOf(
            "cl:home" to R.drawable.ic_more_home,
            "cl:calendar" to R.drawable.ic_more_calendar,
            "cl:microphone" to R.drawable.ic_more_microphone,
            "cl:chat-with-cross" to R.drawable.ic_more_chat_with_cross,
            "cl:new-window" to R.drawable.ic_more_new_window,
            "cl:heart" to R.drawable.ic_more_heart,
            "cl:circle-info" to R.drawable.ic_more_circle_info,
            "cl:pencil" to R.drawable.ic_more_pencil,
            "cl:tv" to R.drawable.ic_more_tv,
            "cl:camera" to R.drawable.ic_more_camera,
            "cl:facebook" to R.drawable.ic_more_facebook,
            "cl:twitter" to R.drawable.ic_more_twitter,
            "cl:bible" to R.drawable.ic_more_bible,
            "cl:search" to R.drawable.ic_more_search,
            "cl:alerts" to R.drawable.ic_more_alerts,
            "cl:ellipsis" to R.drawable.ic_more_ellipsis,
            "cl:about" to R.drawable.ic_more_about,
            "cl:events2" to R.drawable.ic_more_events2,
            "cl:headphones" to R.drawable.ic_more_headphones,
            "cl:instagram" to R.drawable.ic_more_instagram,
            "cl:livestream2" to R.drawable.ic_more_livestream2,
            "cl:note" to R.drawable.ic_more_note,
            "cl:announce" to R.drawable.ic_more_announce,
            "cl:google" to R.drawable.ic_more_google,
            "cl:info" to R.drawable.ic_more_info,
            "cl:livestream1" to R.drawable.ic_more_livestream1,
            "cl:music" to R.drawable.ic_more_music,
            "cl:pinterest" to R.drawable.ic_more_pinterest
        )

        // return an icon structure given a spec string containing System data
        fun decode(iconDesc: String): Icon? {
            // Filter exceptions and return null
            return try {
                // Required
                if (iconDesc.isNotBlank()) {
                    // cl: specs are looked up whole. A name missing from imageIconsResources makes
                    // !! throw, and the catch turns that into null.
                    if (iconDesc.startsWith("cl:")) {
                        // Special icon format for church app
                        Icon(
                            TYPE.IMAGE,
                            imageIconsResources[iconDesc]!!
                        )
                    } else {
                        // A prefix other than gi: or fa: keeps NONE; the code is still parsed, but
                        // getDrawable later returns null for it.
                        var type = TYPE.NONE
                        // Check for startIcon set specification
                        if (iconDesc.startsWith("gi:")) {
                            type = TYPE.GLYPHICONS_FONT
                        } else if (iconDesc.startsWith("fa:")) {
                            type = TYPE.FONTAWESOME_FONT
                        }
                        // Find the unicode position
                        var i = 3
                        // The code starts after the three-character prefix, with an optional 'u'
                        // skipped, so "fa:uf015" and "fa:f015" both leave "f015".
                        if (iconDesc[3] == 'u') {
                            i = 4
                        }
                        // Skip whitespace
                        while (Character.isWhitespace(iconDesc[i]) && i < iconDesc.length) i++
                        // Snip off rest of string and convert to number
                        if (i >= iconDesc.length) {
                            // Nothing left after the prefix and whitespace means there is no code,
                            // so the result is null.
                            null
                        } else {
                            val iconUnicodeStr = iconDesc.substring(i)
                            // The remainder is parsed as hexadecimal: "f015" becomes 0xf015 =
                            // 61461. Any trailing non-hex text throws, and decode returns null.
                            val iconUnicode = Integer.decode("0x" + iconUnicodeStr.lowercase(Locale.ROOT))
                            Icon(type, iconUnicode)
                        }
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                // Some kind of parse exception
                Timber.e("decode() iconDesc: $iconDesc")
                e.printStackTrace()
                null
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Icon> = object : Parcelable.Creator<Icon> {
            override fun createFromParcel(parcel: Parcel): Icon {
                return Icon(parcel)
            }

            override fun newArray(size: Int): Array<Icon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
