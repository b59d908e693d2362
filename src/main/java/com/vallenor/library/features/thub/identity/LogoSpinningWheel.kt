/*
 * Shows a wait overlay: a circular progress ring drawn behind a logo image, over a blurred capture
 * of the activity's root layout. init wires the ring into the image view from the binding and
 * hides the overlay. setChurch recolours the ring and loads a circle-cropped logo. start blurs and
 * shows the overlay, stop hides it and halts the ring, and stopSpinning halts only the ring while
 * the overlay stays visible.
 */
package com.vallenor.library.features.thub.identity

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.databinding.IncludeWaitSpinnerWithLogoBinding
import com.vallenor.library.model.Church
import com.vallenor.library.util.ThemeHelper
import jp.wasabeef.blurry.Blurry

class LogoSpinningWheel(
    val activity: LibAbstractActivity<LibApplication>,
    val binding: IncludeWaitSpinnerWithLogoBinding,
    @StringRes var titleRes: Int
) {

    /**
     * Setting the title also updates the spinner text.
     */
    var title = titleRes
        set(value) {
            // Only assignments after construction reach this setter. The initial titleRes value
            // does not change the text view.
            field = value
            binding.logoWaitSpinnerText.text = activity.getString(value)
        }

    private var _spinner: ViewGroup? = null
    /**
     * Non-null views of backing fields that init assigns. Reading one before that throws.
     */
    private val spinner get() = _spinner!!

    private var _spinnerImage: ImageView? = null
    private val spinnerImage get() = _spinnerImage!!

    private var _cpd: CircularProgressDrawable? = null
    private val cpd get() = _cpd!!

    constructor(activity: LibAbstractActivity<LibApplication>, binding: IncludeWaitSpinnerWithLogoBinding):
            this(activity, binding, R.string.activity_user_signin_loading_spinner_message)

    init {
        _spinner = binding.root
        _spinnerImage = binding.logoWaitSpinnerImage
        _cpd = CircularProgressDrawable(activity)
        // Default ring colours, which setChurch replaces with the church theme colour.
        cpd.setColorSchemeColors(activity.resources.getColor(R.color.cyvaroTHubPrimary, null),
            activity.resources.getColor(R.color.cyvaroTHubSecondary, null))
        // A 4 dp stroke, converted to pixels.
        cpd.strokeWidth = ThemeHelper.dipToPixels(4f)
        // As the background, the ring draws behind the logo that setChurch loads into the same
        // view.
        spinnerImage.background = cpd
        spinner.visibility = View.GONE
    }

    fun setChurch(church: Church) {
        cpd.setColorSchemeColors(
            church.themeColor)
        // Without a logo URL, the image view keeps whatever it showed before.
        if (church.logoURL != null) {
            Glide.with(activity).load(church.logoURL).circleCrop().into(spinnerImage)
        }
    }

    fun start() {
        binding.blur.visibility = View.GONE
        spinner.visibility = View.GONE
        cpd.start()
        // Blur radius 10, downsampling by 2, a grey tint at alpha 200 of 255, and a 200 ms
        // fade-in.
        val composer = Blurry.with(activity)
            .radius(10)
            .sampling(2)
            .color(Color.argb(200, 85, 85, 85))
            .animate(200)
        val capture = activity.getRootLayout()?.let { composer.capture(it) }
        // If there is no root layout or the blur throws, the error is logged and the overlay is
        // still shown, without a blurred backdrop.
        if (capture != null) {
            try {
                capture.into(binding.blur)
            } catch (e: Exception) {
                Log.e(TAG, "Error applying blur: " + e.message)
            }
        } else {
            Log.e(TAG, "Capture is null, cannot apply blur.")
        }
        binding.blur.visibility = View.VISIBLE
        spinner.visibility = View.VISIBLE
    }

    fun stop() {
        spinner.visibility = View.GONE
        binding.blur.visibility = View.GONE
        cpd.stop()
    }

    fun stopSpinning() {
        cpd.stop()
    }

    companion object {
        private val TAG = LogoSpinningWheel::class.java.simpleName
        private const val DEBUG = false
    }
}
