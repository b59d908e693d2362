package com.vallenor.library.repository.moshi

import com.vallenor.library.util.ColorUtil
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Moshi adapter to transform a hex color string (#ffffff) to a color.
 *
 * The alpha of the color is always set to 100%.
 */
class ColorAdapter {
    @FromJson
    @HexColor
    fun fromJson(rgb: String): Int {
        try {
            // The first character, expected to be '#', is dropped, e.g. "#ffffff" parses to
            // 0xffffff before the alpha is set.
            val colorWithoutHexChar = rgb.substring(1)
            val color = Integer.parseInt(colorWithoutHexChar, 16)
            return ColorUtil.setAlpha(color, 1f)
        } catch (e: Exception) {
            // Empty or malformed input gives 0 instead of failing the whole document.
            return 0
        }
    }

    @ToJson
    fun toJson(@HexColor rgb: Int): String {
        return String.format("#%06x", rgb and 0xffffff)
    }
}
