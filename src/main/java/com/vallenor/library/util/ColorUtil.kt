/*
 * Color helpers: darken and lighten work in HSV, the darkness tests use luminance thresholds, and
 * setAlpha packs ARGB bits. decodeHexColor reads a color attribute from an XML element and falls
 * back to a color resource.
 */
package com.vallenor.library.util

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.core.graphics.ColorUtils
import org.w3c.dom.Element
import timber.log.Timber
import kotlin.math.min

object ColorUtil {
	@ColorInt
	fun darken(base: Int, amount: Float): Int {
		val hsv = FloatArray(3)
		Color.colorToHSV(base, hsv)
		// Scales the value channel: an amount of 0.8 turns value 1.0 into 0.8.
		hsv[2] *= amount
		return Color.HSVToColor(hsv)
	}

	@ColorInt
	fun decodeHexColor(cx: Context?, c: Element, attributeName: String, @ColorRes defaultColorId: Int): Int {
		try {
			if (c.hasAttribute(attributeName)) {
				val hexColor = XMLUtils.getFromXML(c.getAttribute(attributeName))

				if (!hexColor.isNullOrEmpty()) {
					return Color.parseColor(when {
						// Adds a missing leading '#', so "FF0000" parses as "#FF0000".
						hexColor[0] != '#' -> "#$hexColor"
						else -> hexColor
					})
				}
			}
		} catch (exception: Exception) {
			Timber.w("decodeHexColor() color with name $attributeName is invalid")
			exception.printStackTrace()
		}

		// Reached when the attribute is absent, empty or fails to parse; cx must then be non-null.
		return cx!!.getColor(defaultColorId)
	}

	fun isDarkColor(@ColorInt color: Int): Boolean {
		val lum = ColorUtils.calculateLuminance(color)
		return lum < 0.5
	}

	fun isDarkerColor(@ColorInt color: Int): Boolean {
		val lum = ColorUtils.calculateLuminance(color)
		return lum < 0.25
	}

	@ColorInt
	fun lighten(base: Int, amount: Float): Int {
		val hsv = FloatArray(3)
		Color.colorToHSV(base, hsv)
		// An amount of 0.5 raises value 0.6 to 0.9, capped at 1.
		hsv[2] = min(hsv[2] * (amount + 1f), 1f)
		return Color.HSVToColor(hsv)
	}

	@ColorInt
	fun setAlpha(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) a: Float): Int {
		val r = Color.red(color)
		val g = Color.green(color)
		val b = Color.blue(color)
		// An a of 0.5 gives 127.5, which packs as alpha 127 while r, g and b are kept.
		val f = a * 255 % 256
		return f.toInt() shl 24 or (r shl 16) or (g shl 8) or b // Use 8 bits for the alpha value
	}
}
