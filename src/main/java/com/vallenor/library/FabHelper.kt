/*
 * Shows a floating give button that can expand into a two-item menu (text-to-give and a web link),
 * styled from a Church and gated by the fragment's area. The constructor binds the views and loads
 * the view animations, but it leaves the button unconfigured. setupChurch must run before any
 * click, because the shared click listener and expandFabMenu/collapseFabMenu use mChurch,
 * giveFloatDrawable and firstSet through !!. One OnClickListener handles every view and picks its
 * action by view id. isFabMenuOpen is the state that clicks and back presses consult, and shown
 * gates the onPause/onResume pop animations.
 */
package com.vallenor.library

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.view.View.OnClickListener
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.vallenor.library.area.AbstractArea.FabAwareArea
import com.vallenor.library.externalapps.SMS
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.Icon.TYPE
import com.vallenor.library.util.AnimationHelper
import com.vallenor.library.util.ColorStateListEvaluator
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabHelper {
    /**
     * Glyphs for the text and navigator menu buttons. Their drawables are fetched again on each
     * full setupChurch rebuild.
     */
    private val textIcon = Icon(TYPE.FONTAWESOME_FONT, 0xf10b)
    private val navigatorIcon = Icon(TYPE.FONTAWESOME_FONT, 0xf268)

    val owner: LibAbstractActivity<LibApplication>
    val fragment: AbstractFragment<*, *>
    private val fabContainer: View
    private val giveFloatButton: FloatingActionButton
    private val textLayout: View
    private val textLabel: TextView
    private val textFab: FloatingActionButton

    private val navigatorLayout: View
    private val navigatorLabel: TextView
    private val navigatorFab: FloatingActionButton

    private val fabOnResumeAnimation: Animation
    private val fabOnPauseAnimation: Animation
    private val fabOpenAnimation: Animation
    private val fabCloseAnimation: Animation
    private val fabOpenAnimation2: Animation
    private val fabCloseAnimation2: Animation

    /**
     * Cross-fades the give button between the church's give icon and the close icon.
     */
    private var giveFloatDrawable: TransitionDrawable? = null
    /**
     * Animates the give button's tints and rotation when the menu expands; reversed on collapse.
     */
    private var firstSet: AnimationHelper? = null
    /**
     * The church last applied by setupChurch. It is null until the first call, and setupChurch
     * compares it with equals to decide whether to rebuild.
     */
    private var mChurch: Church? = null
    /**
     * Whether or not the floatingActionButton is being displayed.
     */
    private var shown = false
    /**
     * Set by expandFabMenu and cleared by collapseFabMenu. Back presses and taps on the shaded
     * container only act while it is true.
     */
    private var isFabMenuOpen = false

    /**
     * One listener serves the give button, both menu buttons, their labels and the shaded
     * container, and it routes by view id.
     */
    private val mGiveButtonOnClickListener: OnClickListener

    constructor(owner: LibAbstractActivity<LibApplication>, fragment: AbstractFragment<*, *>, v: View) {
        this.owner = owner
        this.fragment = fragment
        this.fabContainer = v.findViewById(R.id.fabContainer)
        this.giveFloatButton = fabContainer.findViewById(R.id.fabGiveFloatButton)
        this.textLayout = fabContainer.findViewById(R.id.fabTextLayout)
        this.textLabel = textLayout.findViewById(R.id.fabTextLabel)
        this.textFab = textLayout.findViewById(R.id.fabText)
        this.navigatorLayout = fabContainer.findViewById(R.id.fabNavigatorLayout)
        this.navigatorLabel = navigatorLayout.findViewById(R.id.fabNavigatorLabel)
        this.navigatorFab = navigatorLayout.findViewById(R.id.fabNavigator)

        this.fabOnResumeAnimation = AnimationUtils.loadAnimation(owner, R.anim.pop_up)
        this.fabOnPauseAnimation = AnimationUtils.loadAnimation(owner, R.anim.pop_down)
        this.fabOpenAnimation = AnimationUtils.loadAnimation(owner, R.anim.open_fab)
        this.fabCloseAnimation = AnimationUtils.loadAnimation(owner, R.anim.close_fab)
        this.fabOpenAnimation2 = AnimationUtils.loadAnimation(owner, R.anim.open_fab2)
        this.fabCloseAnimation2 = AnimationUtils.loadAnimation(owner, R.anim.close_fab2)

        this.mGiveButtonOnClickListener = OnClickListener { v: View ->
            when (v.id) {
                R.id.fabGiveFloatButton -> {
                    // The menu opens only when a text-to-give number exists. Otherwise a tap opens
                    // givingTabURL directly, and with neither value set the tap does nothing.
                    if (!mChurch!!.textToGiveNumber.isNullOrBlank()) {
                        if (isFabMenuOpen) {
                            collapseFabMenu()
                        } else {
                            expandFabMenu()
                        }
                    } else if (!mChurch!!.givingTabURL.isNullOrBlank()) {
                        this.owner.goUrl(mChurch!!.givingTabURL, null, fragment.area)
                    }
                }

                // Label and button ids share a branch, so tapping the caption acts like tapping
                // its button. The SMS targets textToGiveNumber and passes the area's id.
                R.id.fabTextLabel,
                R.id.fabText -> SMS.sendSMS(
                    this.owner,
                    mChurch!!.textToGiveNumber,
                    fragment.area!!.id,
                    fragment.area
                )

                R.id.fabNavigatorLabel,
                R.id.fabNavigator -> this.owner.goUrl(
                    mChurch!!.floatingButtonGiveURL,
                    null,
                    fragment.area
                )

                // The container only gets this listener while the menu is expanded, so a tap on
                // the shade outside the buttons collapses the menu.
                R.id.fabContainer -> if (isFabMenuOpen) {
                    collapseFabMenu()
                }
            }
        }
    }

    /**
     * Returns true when it used the back press to collapse an open menu, so the caller should stop
     * there. False leaves back handling to the caller.
     */
    fun onBackPressed(): Boolean {
        if (isFabMenuOpen) {
            collapseFabMenu()
            return true
        }
        return false
    }

    /**
     * Plays pop-down only while the button is displayed. clearAnimation first cancels any pop-up
     * that is still running on the button.
     */
    fun onPause() {
        if (shown) {
            this.giveFloatButton.clearAnimation()
            this.giveFloatButton.startAnimation(fabOnPauseAnimation)
        }
    }

    /**
     * Visibility is forced to VISIBLE before animating, and reset rewinds the shared pop-up
     * animation so it replays from its start on every resume.
     */
    fun onResume() {
        if (shown) {
            this.giveFloatButton.visibility = View.VISIBLE
            fabOnResumeAnimation.reset()
            this.giveFloatButton.startAnimation(fabOnResumeAnimation)
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun expandFabMenu() {
        // firstSet and giveFloatDrawable are built by setupChurch only when textToGiveNumber is
        // non-blank, which is the same condition the click handler checks before it calls this.
        firstSet!!.start()
        // The 300 ms crossfade to the close icon matches the 300 ms of each animator in firstSet.
        // The icon swap, the 0 to 45 degree rotation and the tint change therefore end together.
        giveFloatDrawable!!.startTransition(300)
        this.textLayout.startAnimation(fabOpenAnimation2)
        this.navigatorLayout.startAnimation(fabOpenAnimation)
        // The menu buttons are clickable only while expanded, and collapseFabMenu turns this off
        // again.
        this.textFab.setClickable(true)
        this.navigatorFab.setClickable(true)
        isFabMenuOpen = true
        // Shading the container and making it clickable sends taps outside the buttons to the
        // listener's fabContainer branch.
        fabContainer.setBackgroundColor(owner.getColor(R.color.shadowedBackground))
        fabContainer.setOnClickListener(mGiveButtonOnClickListener)
        fabContainer.setClickable(true)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun collapseFabMenu() {
        // Mirrors expandFabMenu step for step. reverse runs the rotation back from 45 to 0 degrees
        // and the tints back to theme colors, and the crossfade returns to the give icon.
        firstSet!!.reverse()
        giveFloatDrawable!!.reverseTransition(300)
        this.textLayout.startAnimation(fabCloseAnimation2)
        this.navigatorLayout.startAnimation(fabCloseAnimation)
        this.textFab.setClickable(false)
        this.navigatorFab.setClickable(false)
        isFabMenuOpen = false
        // Removes the shade.
        fabContainer.setBackgroundColor(Color.TRANSPARENT)
        // With no listener and clickable off, the transparent container stops claiming taps until
        // the menu is expanded again.
        fabContainer.setOnClickListener(null)
        fabContainer.setClickable(false)
    }

    /**
     * The button is shown only if the fragment's area is a FabAwareArea that asks for it and the
     * church has a floating give icon. Drawables, tints and animators are rebuilt only when no
     * church was set, the church is not equal to the last one, or visibility flips. For example, a
     * second call with an equal church and the same area keeps the existing drawables and
     * firstSet, and only the final hide check runs.
     */
    fun setupChurch(church: Church) {
        val newShown: Boolean =
            (fragment.area is FabAwareArea) && (fragment.area as FabAwareArea).isShowFloatingGiveButton
                    && church.floatingGiveButtonIcon != null
        if (DEBUG || this.mChurch == null || this.mChurch != church
            || newShown != shown
        ) {
            this.mChurch = church

            this.shown = newShown
            if (newShown) {
                this.shown = true
                fabContainer.visibility = View.VISIBLE
                // The container starts out not clickable, so it takes no taps while collapsed.
                // expandFabMenu enables it.
                fabContainer.setOnClickListener(null)
                fabContainer.setClickable(false)
                run {
                    val giveIcon =
                        mChurch!!.floatingGiveButtonIcon!!.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)!!
                    giveIcon.colorFilter = this.mChurch!!.themeComplementaryColorFilter

                    // The close glyph is the second layer. The TransitionDrawable starts on
                    // giveIcon, and startTransition fades to this layer. With cross-fade on, the
                    // give icon fades out instead of staying drawn beneath.
                    val closeIcon =
                        Icon(TYPE.FONTAWESOME_FONT, 0xf067).getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)!!
                    giveFloatDrawable = TransitionDrawable(arrayOf<Drawable>(giveIcon, closeIcon))
                    giveFloatDrawable!!.isCrossFadeEnabled = true
                    this.giveFloatButton.backgroundTintList = ColorStateList.valueOf(
                        this.mChurch!!.themeColor
                    )
                    this.giveFloatButton.setImageDrawable(giveFloatDrawable)
                    this.giveFloatButton.setImageTintList(
                        ColorStateList.valueOf(
                            this.mChurch!!.themeComplementaryColor
                        )
                    )
                    this.giveFloatButton.visibility = View.VISIBLE
                    this.giveFloatButton.setOnClickListener(mGiveButtonOnClickListener)
                }
                // With no number, no menu is built, firstSet keeps its previous value, and the
                // give button's click goes to givingTabURL.
                if(mChurch!!.textToGiveNumber.isNullOrBlank()) {
                    //do nothing -- we'll just follow the giveFloatButton's behavior instead
                } else {
                    // A blank label hides the caption. A non-blank one is shown, made clickable
                    // and used as the button's content description.
                    if (mChurch!!.textToGiveLabel.isNullOrBlank()) {
                        this.textLabel.visibility = View.GONE
                    } else {
                        this.textLabel.visibility = View.VISIBLE
                        this.textLabel.text = mChurch!!.textToGiveLabel
                        this.textLabel.setOnClickListener(mGiveButtonOnClickListener)
                        this.textFab.setContentDescription(mChurch!!.textToGiveLabel)
                    }
                    val sms = textIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)!!
                    this.textFab.setImageDrawable(sms)
                    this.textFab.backgroundTintList = ColorStateList.valueOf(
                        this.mChurch!!.themeColor
                    )
                    this.textFab.setImageTintList(
                        ColorStateList.valueOf(
                            this.mChurch!!.themeComplementaryColor
                        )
                    )
                    this.textFab.setOnClickListener(mGiveButtonOnClickListener)
                    if(mChurch!!.floatingButtonGiveLabel.isNullOrBlank()) {
                        this.navigatorLabel.visibility = View.GONE
                    } else {
                        this.navigatorLabel.visibility = View.VISIBLE
                        this.navigatorLabel.text = mChurch!!.floatingButtonGiveLabel
                        this.navigatorLabel.setOnClickListener(mGiveButtonOnClickListener)
                        this.navigatorFab.setContentDescription(mChurch!!.floatingButtonGiveLabel)
                    }
                    run {
                        val navigator = navigatorIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)!!
                        this.navigatorFab.setImageDrawable(navigator)
                        this.navigatorFab.backgroundTintList = ColorStateList.valueOf(
                            this.mChurch!!.themeColor
                        )
                        this.navigatorFab.setImageTintList(
                            ColorStateList.valueOf(
                                this.mChurch!!.themeComplementaryColor
                            )
                        )
                        this.navigatorFab.setOnClickListener(mGiveButtonOnClickListener)
                    }
                    // Builds firstSet from three 300 ms animators on the give button, played
                    // together with DecelerateInterpolator(2f). The background tint goes from
                    // themeColor to red, the icon tint goes from the complementary color to white,
                    // and the rotation goes from 0 to 45 degrees.
                    run {
                        val startColorTop =
                            ColorStateList.valueOf(this.mChurch!!.themeColor)
                        val startColorTopIcon =
                            ColorStateList.valueOf(
                                this.mChurch!!.themeComplementaryColor
                            )
                        val endColorTop =
                            ColorStateList.valueOf(owner.getColor(R.color.red))
                        val endColorTopIcon =
                            ColorStateList.valueOf(owner.getColor(android.R.color.white))
                        // The property is named by string, so ObjectAnimator finds the matching
                        // setter on the button by reflection at run time.
                        val colorAnimationTop = ObjectAnimator.ofObject(
                            this.giveFloatButton, FabHelper.Companion.BACKGROUND_TINT_PROPERTY,
                            ColorStateListEvaluator(), startColorTop, endColorTop
                        )
                        colorAnimationTop.setDuration(300)
                        colorAnimationTop.setInterpolator(DecelerateInterpolator(2f))
                        val colorAnimationTopMenu = ObjectAnimator.ofObject(
                            this.giveFloatButton, FabHelper.Companion.IMAGE_TINT_PROPERTY,
                            ColorStateListEvaluator(), startColorTopIcon, endColorTopIcon
                        )
                        colorAnimationTopMenu.setDuration(300)
                        colorAnimationTopMenu.setInterpolator(DecelerateInterpolator(2f))
                        val rotationAnimation = ObjectAnimator.ofFloat(
                            this.giveFloatButton,
                            FabHelper.Companion.ROTATION_PROPERTY,
                            0f,
                            45f
                        )
                        rotationAnimation.setDuration(300)
                        rotationAnimation.setInterpolator(DecelerateInterpolator(2f))
                        val firstAnimatorSet = AnimatorSet()
                        firstAnimatorSet.playTogether(
                            *arrayOf<Animator>(
                                colorAnimationTop,
                                colorAnimationTopMenu,
                                rotationAnimation
                            )
                        )
                        // expandFabMenu calls start on this wrapper and collapseFabMenu calls
                        // reverse.
                        firstSet = AnimationHelper.custom(firstAnimatorSet)
                    }
                }
            }
        }

        // Runs on every call, even when nothing was rebuilt, so whenever shown is false the whole
        // container is GONE.
        if (!shown) {
            fabContainer.visibility = View.GONE
        }
    }

    /**
     * Holds the property-name strings used by the animators above, plus stateless pop helpers that
     * work on any FloatingActionButton.
     */
    companion object {
        private const val DEBUG = false
        private const val BACKGROUND_TINT_PROPERTY = "backgroundTintList"
        private const val IMAGE_TINT_PROPERTY = "imageTintList"
        private const val ROTATION_PROPERTY = "rotation"

        /**
         * Loads a new pop-up animation on each call rather than reusing one. Any running animation
         * on fab is cancelled first.
         */
        fun animateFABUp(activity: Activity?, fab: FloatingActionButton) {
            val fabAnimation = AnimationUtils.loadAnimation(activity, R.anim.pop_up)
            fab.clearAnimation()
            fab.startAnimation(fabAnimation)
        }

        /**
         * The pop-down counterpart of animateFABUp, with the same load, clear and start order.
         */
        fun animateFABDown(activity: Activity?, fab: FloatingActionButton) {
            val fabAnimation = AnimationUtils.loadAnimation(activity, R.anim.pop_down)
            fab.clearAnimation()
            fab.startAnimation(fabAnimation)
        }
    }
}
