/*
 * Builds reusable view animations that run forward to hide and backward to show. Each factory
 * packs simultaneous ObjectAnimators into one AnimatorSet. The wrapper only swaps that set's
 * interpolator before starting it, so one set serves both directions. The swap listener reads the
 * interpolator back to tell which direction just ran, so both hide() and show() must set it before
 * start().
 */
package com.vallenor.library.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class Animation private constructor(private val anim: AnimatorSet) {
    fun hide() {
        // Setting the plain interpolator marks this run as the direct one, which the swap listener
        // checks by identity.
        anim.interpolator = directInterpolator
        anim.start()
    }

    fun show() {
        anim.interpolator = reverseInterpolator
        anim.start()
    }

    companion object {
        private val TAG = Animation::class.java.simpleName
        private const val DEBUG = false

        /**
         * Shared by every Animation; the identity of this exact instance is what the swap listener
         * compares against.
         */
        private val directInterpolator: AccelerateDecelerateInterpolator by lazy { AccelerateDecelerateInterpolator() }
        private val reverseInterpolator: ReverseInterpolator by lazy { ReverseInterpolator(
            directInterpolator) }

        // Vertical translation expressed as a fraction of the view's height.
        private val translateYProperty: Property<View, Float> =
            object : Property<View, Float>(Float::class.java, "translation_y_fraction") {
                // Guards against division by zero before layout; a view 100 px tall with
                // translationY -50 reads back as -0.5.
                override fun get(view: View): Float =
                    if (view.height <= 0) 0f else view.translationY / view.height

                override fun set(view: View, fraction: Float) {
                    view.translationY = fraction * view.height
                }
            }

        fun showHide(v: View): Animation {
            val anim = AnimatorSet()
            anim.play(ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f, 0f))
            // Each play() call starts at the same moment as the others; -0.5 lifts the view by
            // half its height while it shrinks and fades.
            anim.play(ObjectAnimator.ofFloat(v, translateYProperty, 0f, -.5f))
            anim.play(ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f))
            anim.duration = 200
            return Animation(anim)
        }

        fun swap(v1: View, v2: View): Animation {
            val anim = AnimatorSet()
            anim.play(ObjectAnimator.ofFloat(v1, View.SCALE_X, 1f, 0f))
            anim.play(ObjectAnimator.ofFloat(v1, View.ALPHA, 1f, 0f))
            anim.play(ObjectAnimator.ofFloat(v2, View.SCALE_X, 0f, 1f))
            anim.play(ObjectAnimator.ofFloat(v2, View.ALPHA, 0f, 1f))
            anim.duration = 200
            // The direct run replaces v1 with v2; the reverse run brings v1 back.
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After the direct run v1 is faded and shrunk to nothing, so it leaves the
                    // layout; after any other run v2 does.
                    if (animation.interpolator == directInterpolator) {
                        v1.visibility = View.GONE
                    } else {
                        v2.visibility = View.GONE
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                // Resets both views to the starting alpha of the chosen direction so the run does
                // not begin from a leftover state.
                override fun onAnimationStart(animation: Animator) {
                    if (animation.interpolator == directInterpolator) {
                        v1.visibility = View.VISIBLE
                        v1.alpha = 1f
                        v2.visibility = View.VISIBLE
                        v2.alpha = 0f
                    } else {
                        v1.visibility = View.VISIBLE
                        v1.alpha = 0f
                        v2.visibility = View.VISIBLE
                        v2.alpha = 1f
                    }
                }
            })

            return Animation(anim)
        }
    }
}
