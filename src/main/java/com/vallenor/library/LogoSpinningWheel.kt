/*
 * Shows a waiting overlay: a circular progress ring behind a logo image, over a blurred copy of
 * the activity's root layout, with a message. The init block takes the views from the binding,
 * colours the ring and leaves the overlay hidden. setChurch can recolour the ring and load a logo.
 * start and stop show and hide the overlay and drive the animation.
 */
package com.vallenor.library

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.vallenor.library.databinding.IncludeWaitSpinnerWithLogoBinding
import com.vallenor.library.model.Church
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.blur

class LogoSpinningWheel(
    val activity: LibAbstractActivity<LibApplication>,
    val binding: IncludeWaitSpinnerWithLogoBinding,
    @StringRes var titleRes: Int
) {

    /**
     * It starts from titleRes without going through the setter, so only later assignments write
     * the message into the text view.
     */
    var title = titleRes
        set(@StringRes value) {
            field = value
            binding.logoWaitSpinnerText.setText(activity.getString(value))
        }

    private var _spinner: ViewGroup? = null
    /**
     * The getter throws if the field is null, but init sets it before any other member can read
     * it.
     */
    private val spinner: ViewGroup
        get() = _spinner!!

    private var _spinnerImage: ImageView? = null
    private val spinnerImage: ImageView
        get() = _spinnerImage!!

    private var _cpd: CircularProgressDrawable? = null
    private val cpd: CircularProgressDrawable
        get() = _cpd!!

    constructor(activity: LibAbstractActivity<LibApplication>, binding: IncludeWaitSpinnerWithLogoBinding) : this(
        activity, binding,
        R.string.activity_user_signin_loading_spinner_message
    )

    init {
        _spinner = binding.root
        _spinnerImage = binding.logoWaitSpinnerImage
        _cpd = CircularProgressDrawable(activity)

        cpd.setColorSchemeColors(
            activity.resources.getColor(R.color.cyvaroTHubPrimary, null),
            activity.resources.getColor(R.color.cyvaroTHubSecondary, null)
        )
        cpd.strokeWidth = ThemeHelper.dipToPixels(4f)
        spinnerImage.background = cpd
        // The overlay stays hidden until start is called.
        spinner.visibility = View.GONE
    }

    fun setChurch(church: Church) {
        // This single church colour replaces the two-colour scheme, and without a logo URL the
        // current image is kept.
        cpd.setColorSchemeColors(church.themeColor)
        if (church.logoURL != null) {
            Glide.with(activity).load(church.logoURL).circleCrop().into(spinnerImage)
        }
    }

    fun start() {
        // Both views are hidden while blur reads rootLayout and shown only afterwards.
        binding.blur.visibility = View.GONE
        spinner.visibility = View.GONE
        cpd.start()
        activity.blur(activity.rootLayout!!, binding.blur)
        binding.blur.visibility = View.VISIBLE
        spinner.visibility = View.VISIBLE
    }

    fun stop() {
        spinner.visibility = View.GONE
        binding.blur.visibility = View.GONE
        cpd.stop()
    }

    fun stopSpinning() {
        // Unlike stop, this leaves the overlay and blur visible and only freezes the ring.
        cpd.stop()
    }

    companion object {
        private const val DEBUG = false
    }
}
