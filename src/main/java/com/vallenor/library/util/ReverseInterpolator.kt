/*
 * Returns one minus a delegate interpolator's value, linear by default, so input 0.25 yields 0.75.
 */
package com.vallenor.library.util

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

class ReverseInterpolator(private val delegate: Interpolator = LinearInterpolator()): Interpolator {
    override fun getInterpolation(input: Float): Float {
        return 1 - delegate.getInterpolation(input)
    }
}
