/*
 * Animates a bar view in and out: hiding slides its container off to the left and then collapses
 * the bar, and showing grows the bar back to its height. setView supplies both views, and the four
 * show and hide methods do nothing while no bar is set. They share one AnimatorSet field and
 * cancel it before changing anything, so a cancelled animation's end listener resets height,
 * visibility or translation first. Visibility picks the case: show and showNow act only on a GONE
 * bar, hideToLeft and hideNow only on a VISIBLE one.
 */
package com.vallenor.library.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

class ShowHideUtil {

    /**
     * Holds the current animation: show and hideToLeft replace it, and it is cleared when
     * hideToLeft ends or when setView, hideNow or showNow cancels it.
     */
    private var mediaplayerBarAnimatorSet: AnimatorSet? = null

    private var mediaplayerContainer: View? = null

    private var mediaplayerBar: View? = null

    fun setView(mediaplayerBar: View?, mediaplayerContainer: View?) {
        // Cancelled before the views change, so its end listener still finds the views it ran on.
        mediaplayerBarAnimatorSet?.run {
            cancel()
            mediaplayerBarAnimatorSet = null
        }

        this.mediaplayerBar = mediaplayerBar
        this.mediaplayerContainer = mediaplayerContainer
    }

    fun show() {
        if (mediaplayerBar == null) {
            return
        }
        if (mediaplayerBar!!.visibility != View.GONE) {
            return
        }

        mediaplayerBarAnimatorSet?.run {
            cancel()
        }

        val layoutParams = mediaplayerBar!!.layoutParams
        // The height captured here is both the grow target and the value written back at the end;
        // for a bar of 120 the set animates 0 to 120 over 200 ms.
        val initialHeight = layoutParams.height

        val barHeightAnim = ValueAnimator.ofInt(0, initialHeight).setDuration(200)
        barHeightAnim.addUpdateListener { updatedAnimator: ValueAnimator ->
            val animHeight = updatedAnimator.animatedValue as Int
            if (layoutParams.height != animHeight) {
                layoutParams.height = animHeight
                mediaplayerBar!!.layoutParams = layoutParams
            }
        }

        mediaplayerBarAnimatorSet = AnimatorSet().apply {
            playSequentially(barHeightAnim)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)

                    if (mediaplayerBar!!.visibility != View.VISIBLE) {
                        mediaplayerBar!!.setVisibility(View.VISIBLE)

                        mediaplayerContainer!!.setTranslationX(0f)
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    // onAnimationEnd also runs after a cancel, so a grow cut short still leaves
                    // the bar at its full captured height.
                    if (layoutParams.height != initialHeight) {
                        layoutParams.height = initialHeight
                        mediaplayerBar!!.layoutParams = layoutParams
                    }
                }
            })
        }

        mediaplayerBarAnimatorSet!!.start()
    }

    fun hideToLeft() {
        if (mediaplayerBar == null) {
            return
        }
        if (mediaplayerBar!!.visibility != View.VISIBLE) {
            return
        }

        // Cancelling before the height is read lets a running show set's end listener restore the
        // full height, so the collapse starts from full height.
        mediaplayerBarAnimatorSet?.cancel()

        // With a container 400 px wide it slides from 0 to -400 over 300 ms, then the bar shrinks
        // to 0 over 200 ms, 500 ms in all.
        val translationPropertyAnimator = ObjectAnimator.ofFloat(
            mediaplayerContainer,
            View.TRANSLATION_X,
            0f,
            -mediaplayerContainer!!.width.toFloat()
        ).setDuration(300)

        val layoutParams = mediaplayerBar!!.layoutParams
        val initialHeight = layoutParams.height

        val barHeightAnim = ValueAnimator.ofInt(initialHeight, 0).setDuration(200)
        barHeightAnim.addUpdateListener { updatedAnimator: ValueAnimator ->
            val animHeight = updatedAnimator.animatedValue as Int
            if (layoutParams.height != animHeight) {
                layoutParams.height = animHeight
                mediaplayerBar!!.layoutParams = layoutParams
            }
        }

        mediaplayerBarAnimatorSet = AnimatorSet().apply {
            playSequentially(translationPropertyAnimator, barHeightAnim)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    // The reset below runs only while the bar is still shown, so an end callback
                    // after the bar is already gone changes nothing.
                    if (mediaplayerBar!!.visibility == View.GONE) {
                        return
                    }

                    mediaplayerBar!!.visibility = View.GONE
                    mediaplayerBarAnimatorSet = null
                    mediaplayerContainer!!.translationX = 0f

                    // Restore the original height so the next show() can animate to it
                    layoutParams.height = initialHeight
                    mediaplayerBar!!.layoutParams = layoutParams
                }
            })
        }

        mediaplayerBarAnimatorSet!!.start()
    }

    fun hideNow() {
        // Cancelling runs the set's end listener at once, so a running slide hides the bar itself
        // and the visibility check below then returns.
        mediaplayerBarAnimatorSet?.run {
            cancel()
            mediaplayerBarAnimatorSet = null
        }
        if (mediaplayerBar == null) {
            return
        }
        if (mediaplayerBar!!.visibility != View.VISIBLE) {
            return
        }

        mediaplayerBar!!.visibility = View.GONE
        mediaplayerContainer!!.translationX = 0f
    }

    fun showNow() {
        // Cancelling first lets a running hide finish into GONE, which this method then turns back
        // to VISIBLE.
        mediaplayerBarAnimatorSet?.run {
            cancel()
            mediaplayerBarAnimatorSet = null
        }
        if (mediaplayerBar == null) {
            return
        }
        if (mediaplayerBar!!.visibility != View.GONE) {
            return
        }

        mediaplayerBar!!.visibility = View.VISIBLE
        mediaplayerContainer!!.translationX = 0f
    }

    companion object {
        private const val DEBUG = false
    }
}
