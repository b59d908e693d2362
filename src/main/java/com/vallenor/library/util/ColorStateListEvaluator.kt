/*
 * Lets an animator tween between two ColorStateLists by blending only their default colors with
 * ArgbEvaluator and wrapping the result in a single-color list, so per-state colors are not kept.
 */
package com.vallenor.library.util

import android.animation.ArgbEvaluator
import android.animation.TypeEvaluator
import android.content.res.ColorStateList

class ColorStateListEvaluator : TypeEvaluator<ColorStateList> {
	private val colorEvaluator: ArgbEvaluator = ArgbEvaluator()

	override fun evaluate(fraction: Float, startValue: ColorStateList, endValue: ColorStateList): ColorStateList {
		val startColor = startValue.defaultColor
		val endColor = endValue.defaultColor

		return colorEvaluator.evaluate(fraction, startColor, endColor).let { ColorStateList.valueOf(it as Int) }
	}
}
