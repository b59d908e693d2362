/*
 * Produces random colors in HSV with any hue, while saturation and value stay inside fixed bands
 * so results stay bright.
 */
package com.vallenor.library.util

import android.graphics.Color
import kotlin.random.Random

object AvatarUtil {
    // don't generate anything too muddy
    fun generateSoftVibrantMoreRandomColor(): Int = Color.HSVToColor(floatArrayOf(Random.nextFloat() * 360f, 0.3f + Random.nextFloat() * 0.5F, 0.75f + Random.nextFloat() * 0.25F))

    /**
     * Uses narrower bands: saturation 0.4 to 0.7 and value 0.85 to 1.0.
     */
    fun generateSoftVibrantRandomColor(): Int = Color.HSVToColor(floatArrayOf(Random.nextFloat() * 360f, 0.4f + Random.nextFloat() * 0.3F, 0.85f + Random.nextFloat() * 0.15F))

    // don't generate anything too muddy
    fun generateVibrantRandomColor() = Color.HSVToColor(floatArrayOf( Random.nextFloat() * 360f, 0.7f + Random.nextFloat() * 0.3F, 0.8f + Random.nextFloat() * 0.2F))

    /**
     * Uses the widest soft band: saturation 0.3 to 0.8 and value 0.75 to 1.0.
     */
    fun randomColor() = generateSoftVibrantMoreRandomColor()
}
