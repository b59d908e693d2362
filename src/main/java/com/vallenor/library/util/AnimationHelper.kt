/*
 * Wraps an AnimatorSet so it can be played with start() or reverse(). Each call sets the set's
 * interpolator, switching between the shared directInterpolator and a ReverseInterpolator built on
 * it. Factory methods build a collapse-and-fade for one view and a scale-and-fade swap between two
 * views. The swap listener tells the direction by comparing the interpolator's identity with
 * directInterpolator, so it relies on the set being run through start() or reverse().
 */
package com.vallenor.library.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class AnimationHelper private constructor(private val anim: AnimatorSet) {
	companion object {
		val directInterpolator by lazy { AccelerateDecelerateInterpolator() }
		private val reverseInterpolator by lazy { ReverseInterpolator(directInterpolator) }

		/**
		 * Animates translationY as a fraction of the view's height: -0.5 on a 200 px view gives
		 * -100 px. A view with zero height reads as 0.
		 */
		private val translateYProperty = object : Property<View, Float>(Float::class.java, "translation_y_fraction") {
			override fun get(view: View): Float =
				when {
					view.height > 0 -> view.translationY / view.height
					else -> 0F
				}

			override fun set(view: View, value: Float) {
				view.translationY = value * view.height
			}
		}

		fun custom(anim: AnimatorSet): AnimationHelper {
			return AnimationHelper(anim)
		}

		fun showHide(v: View): AnimationHelper {
			val animationSet = AnimatorSet()
			animationSet.play(ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f, 0f))
			animationSet.play(ObjectAnimator.ofFloat(v, translateYProperty, 0f, -0.5f))
			animationSet.play(ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f))
			animationSet.duration = 200 // ms

			return AnimationHelper(animationSet)
		}

		fun swap(v1: View, v2: View): AnimationHelper {
			val animationSet = AnimatorSet()
			animationSet.play(ObjectAnimator.ofFloat(v1, View.SCALE_X, 1f, 0f))
			animationSet.play(ObjectAnimator.ofFloat(v1, View.ALPHA, 1f, 0f))
			animationSet.play(ObjectAnimator.ofFloat(v2, View.SCALE_X, 0f, 1f))
			animationSet.play(ObjectAnimator.ofFloat(v2, View.ALPHA, 0f, 1f))
			animationSet.duration = 200 // ms
			animationSet.addListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animation: Animator) {
					// Forward begins with v1 opaque and v2 transparent, and ends by hiding v1. Any
					// other interpolator begins from the opposite state and ends by hiding v2.
					if (animation.interpolator === directInterpolator) {
						v1.visibility = View.VISIBLE
						v1.alpha = 1F
						v2.visibility = View.VISIBLE
						v2.alpha = 0F
					} else {
						v1.visibility = View.VISIBLE
						v1.alpha = 0F
						v2.visibility = View.VISIBLE
						v2.alpha = 1F
					}
				}

				override fun onAnimationEnd(animation: Animator) {
					if (animation.interpolator === directInterpolator) {
						v1.visibility = View.GONE
					} else {
						v2.visibility = View.GONE
					}
				}

				override fun onAnimationCancel(animation: Animator) {}

				override fun onAnimationRepeat(animation: Animator) {}
			})

			return AnimationHelper(animationSet)
		}
	}

	fun reverse() {
		anim.interpolator = reverseInterpolator

		anim.start()
	}

	fun start() {
		anim.interpolator = directInterpolator

		anim.start()
	}
}
