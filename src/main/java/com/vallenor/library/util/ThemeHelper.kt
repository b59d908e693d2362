package com.vallenor.library.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout

class ThemeHelper(private val activity: LibAbstractActivity<*>) {

    companion object {

        /**
         * Uses the application display metrics, not the activity's. For example, 8dp at density
         * 3.0 gives 24 px.
         */
        fun dipToPixels(dipValue: Float): Float {
            val metrics = LibApplication.instance.resources.displayMetrics
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics)
        }

        /**
         * Scaled pixels also follow the user font scale, so the result can differ from dipToPixels
         * for the same value.
         */
        fun spToPixels(spValue: Float): Float {
            val metrics = LibApplication.instance.resources.displayMetrics
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics)
        }

        @AnyRes
        fun getResIdFromAttribute(context: Context, @AttrRes attrId: Int): Int {
            // Attribute id 0 is never resolved and maps straight to 0.
            if (attrId == 0) return 0
            val typedValue = TypedValue()
            // With resolveRefs true, references are followed; resourceId is 0 when the attribute
            // ends in a literal value instead of a resource.
            return if (context.theme.resolveAttribute(attrId, typedValue, true)) {
                typedValue.resourceId
            } else {
                0
            }
        }

        @AnyRes
        fun getThemeSizeAttribute(context: Context, @AttrRes attrId: Int): Int {
            if (attrId == 0) return 0
            val typedValue = TypedValue()
            return if (context.theme.resolveAttribute(attrId, typedValue, true)) {
                // The data is read as a complex dimension, so this only gives a size for dimension
                // attributes. For example, 16dp at density 2.0 gives 32 px.
                TypedValue.complexToDimensionPixelSize(
                    typedValue.data, context.resources.displayMetrics
                )
            } else {
                0
            }
        }

        fun getSizeAttribute(context: Context, attrId: Int): Int {
            val typedValue = TypedValue()
            val attrs = intArrayOf(attrId)

            // The array is recycled after reading; -1 is returned when the attribute holds no
            // dimension.
            return context.obtainStyledAttributes(typedValue.data, attrs).run {
                getDimensionPixelSize(0, -1).also { recycle() }
            }
        }

        /**
         * The radius is read once on first use and kept for the life of the process.
         */
        val bigRoundedCornersTransformation: RoundedCorners by lazy {
            RoundedCorners(LibApplication.instance.resources.getDimensionPixelSize(R.dimen.home_activity_card_radius))
        }

        val smallRoundedCornersTransformation: RoundedCorners by lazy {
            RoundedCorners(LibApplication.instance.resources.getDimensionPixelSize(R.dimen.pagelayout_vertical_image_radius))
        }

        /**
         * Created on first read and shared afterwards, so the getter never returns null despite
         * the nullable type.
         */
        var centerCropTransformation: CenterCrop? = null
            get() {
                if (field == null) {
                    field = CenterCrop()
                }
                return field
            }
            private set

        fun setTabLayoutChurchTheme(church: Church, resources: Resources, tabLayout: TabLayout) {
            // The selected state comes before the empty catch-all, because the first matching
            // state set wins.
            val textColorSelector = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected), intArrayOf()
                ), intArrayOf(
                    church.themeColor, ResourcesCompat.getColor(resources, R.color.groups_gray, null)
                )
            )
            tabLayout.tabTextColors = textColorSelector
            tabLayout.setSelectedTabIndicatorColor(church.themeColor)
        }

        @Suppress("PrivatePropertyName")
        const val DEBUG = false
    }

    /**
     * Set the background to a shaded version of the provided color
     * and set the text as the opposite of the original color. If the
     * original color is light, the text will be black...vice versa.
     *
     * @param backgroundColor The color to use as the source for button color
     */
    fun setBackgroundShadowedColor(backgroundColor: Int, vararg textViews: Button) {
        // Dark backgrounds blend toward white and light ones toward black. For example, black
        // 0xFF000000 mixed with 20% white gives 0xFF333333, with white text.
        val baseColor = if (ColorUtil.isDarkColor(backgroundColor)) Color.WHITE else Color.BLACK
        // Mask the color with 20% of either black or white -- dark color map to white, and vice versa
        val shadedColor = ColorUtils.blendARGB(baseColor, backgroundColor, 0.80f)
        val textColor = if (ColorUtil.isDarkColor(backgroundColor)) Color.WHITE else Color.BLACK

        for (button in textViews) {
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(shadedColor))
            button.setTextColor(textColor)
        }
    }

    fun setButtonTheme(
        button: TextView,
        foregroundColor: Int,
        foregroundColorFilter: ColorFilter?,
        backgroundColorList: ColorStateList?,
    ) {
        button.setTextColor(foregroundColor)

        // With a null list the existing background tint and stroke stay as they are; the
        // transparent theme relies on this.
        if (backgroundColorList != null) {
            ViewCompat.setBackgroundTintList(button, backgroundColorList)
            if (button is MaterialButton) {
                button.strokeColor = backgroundColorList
            }
        }
        // Apply the foreground color filter to the compound drawables, if any.
        if (foregroundColorFilter != null) {
            // Setting the compound drawables may change the button padding, so save the
            // current padding and re-apply it after the color filter is applied
            val paddingLeft = button.paddingLeft
            val paddingTop = button.paddingTop
            val paddingRight = button.paddingRight
            val paddingBottom = button.paddingBottom

            // Get the compound drawables on the button
            val drawables = (button).compoundDrawables
            var anyDrawable = false
            for (drawable in drawables) {
                if (drawable != null) {
                    drawable.colorFilter = foregroundColorFilter
                    anyDrawable = true
                }
            }

            // Apply the new drawable list with the filter on the button, if we have any drawables
            if (anyDrawable) {
                (button).setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
            }

            // Re-apply the original padding
            button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }

        // MaterialButton icon tint and ripple are set on every call, even when no color filter was
        // given.
        if (button is MaterialButton) {
            button.iconTint = ColorStateList.valueOf(foregroundColor)
            button.setTextColor(foregroundColor)
            button.rippleColor = ColorStateList.valueOf(ColorUtil.lighten(foregroundColor, 0.4f))
        }
    }

    /**
     * Set the button theme to the inverse theme of the church's theme and
     * complementary color.
     */
    fun setChurchButtonInverseTheme(vararg buttons: TextView) {
        activity.church?.let { church ->
            for (button in buttons) {
                setButtonTheme(
                    button,
                    church.themeComplementaryColor,
                    church.themeComplementaryColorFilter,
                    church.themeSelector
                )
            }
        }
    }

    /**
     * Set the drawable icon button theme to the church's theme and
     * complementary color.
     */
    fun setChurchButtonTheme(vararg buttons: ImageView) {
        activity.church?.let { church ->
            for (button in buttons) {
                button.colorFilter = church.themeColorFilter
            }
        }
    }

    /**
     * Set the text input layout theme color to the church's theme color.
     */
    fun setChurchInputLayoutThemeColor(vararg texts: TextInputLayout) {
        activity.church?.let { church ->
            // Update our text input layout(s)
            val states = arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf())
            // Colors are appended in the same order as states, so index 0 is the focused color and
            // index 1 is the fallback.
            var colors = intArrayOf()
            var colorDownState = 0
            for (state in states) {
                colorDownState = when (state.isEmpty()) {
                    true -> ResourcesCompat.getColor(activity.resources, R.color.groups_gray, null)
                    false -> church.themeColor
                }
                colors = colors.plus(colorDownState)
            }
            val textColorSelector = ColorStateList(states, colors)
            for (textInputLayout in texts) {
                textInputLayout.hintTextColor = church.themeSelector
                textInputLayout.setBoxStrokeColorStateList(textColorSelector)
            }
        }
    }

    /**
     * Set the button text theme to the church's theme.
     */
    fun setChurchThemeColor(vararg texts: TextView) {
        activity.church?.let { church ->
            for (textView in texts) {
                textView.setTextColor(church.themeColor)
            }
        }
    }

    /**
     * Set the button theme to the transparent button theme.
     */
    fun setChurchTransparentButtonTheme(vararg buttons: TextView) {
        activity.church?.let { church ->
            val themeColorFilter = PorterDuffColorFilter(church.themeColor, PorterDuff.Mode.SRC_IN)
            for (button in buttons) {
                setButtonTheme(button, church.themeColor, themeColorFilter, null)
            }
        }
    }

    /**
     * Set the button theme to the complementary theme color.
     */
    fun setComplementaryNavBarButtonTheme(vararg buttons: ImageView) {
        activity.church?.let { church ->
            for (button in buttons) {
                // Throws NullPointerException when the church has no nav bar complementary filter.
                setImageButtonTheme(button, church.navBarComplementaryColorFilter!!, church.navBarColorStateList)
            }
        }
    }

    /**
     * Set the text color to a visible color complementing the background.
     *
     * @param backgroundColor The background color
     * @param textViews       The list text fields to colorize
     */
    fun setComplementaryTextColor(backgroundColor: Int, vararg textViews: TextView) {
        val textColor = if (ColorUtil.isDarkColor(backgroundColor)) Color.WHITE else Color.BLACK
        for (button in textViews) {
            button.setTextColor(textColor)
        }
    }

    /**
     * Set the dialog titles text to the church's status bar color.
     */
    fun setDialogTitlesTextColor(vararg texts: TextView?) {
        activity.church?.let { church ->
            for (textView in texts) {
                textView?.let { it.setTextColor(church.getStatusBarColor()) }
            }
        }
    }

    /**
     * Set the drawable resource icon theme
     *
     * @param button                 The icon drawable to set the theme on
     * @param foregroundColorFilter  The foreground theme color filter
     * @param backgroundColorList    A selector list background color
     */
    fun setImageButtonTheme(button: ImageView, foregroundColorFilter: ColorFilter, backgroundColorList: ColorStateList?) {
        button.colorFilter = foregroundColorFilter
        ViewCompat.setBackgroundTintList(button, backgroundColorList)
    }

    /**
     * Set the progress bar theme
     *
     * @param v The progress bar, or the view containing the progress bar to set the theme on
     */
    fun setProgressBarTheme(v: View?) {
        // Nothing happens when v is null, the activity has no church, or no R.id.progressBar is
        // found inside v.
        if (v != null) {
            activity.church?.let { church ->
                // Get the progress bar from the container
                val progressBar: ProgressBar?
                progressBar = when (v) {
                    is ProgressBar -> {
                        v
                    }
                    else -> {
                        v.findViewById(R.id.progressBar)
                    }
                }

                // Set the progress bar indeterminate color to the church's theme color
                if (progressBar != null) {
                    // The drawable is mutated before tinting so the tint does not spread to other
                    // progress bars sharing the same drawable state.
                    val drawable = progressBar.indeterminateDrawable.mutate()
                    drawable.setTint(church.themeColor)
                    // The progress drawable is tinted with the same color, so both modes show the
                    // church color.
                    progressBar.progressTintList = ColorStateList.valueOf(church.themeColor)
                }
            }
        }
    }

    /**
     * Set the button theme to the default theme.
     *
     * This is overriding the AppCompatButton styleX resource theme to the appropriate
     * church theme colors.
     */
    fun setChurchButtonTheme(vararg buttons: TextView) {
        // The church only gates the call; the colors come from the dialog button resources, not
        // from the church theme.
        activity.church?.let {
            val buttonForeground = activity.resources.getColor(R.color.dialog_button_foreground, null)
            val themeColorFilter = PorterDuffColorFilter(buttonForeground, PorterDuff.Mode.SRC_IN)
            val backgroundColorList = ColorStateList.valueOf(activity.resources.getColor(R.color.dialog_button_background, null))
            for (button in buttons) {
                setButtonTheme(button, buttonForeground, themeColorFilter, backgroundColorList)
            }
        }
    }

    /**
     * Set the button theme to the complementary theme color.
     *
     * @param textViews The button views to set the theme color
     */
    fun setBackgroundShadowedColor(vararg textViews: ImageView) {
        val church = activity.church
        for (button in textViews) {
            // Unlike the other setters, this one requires activity.church and throws
            // NullPointerException when it is absent.
            ViewCompat.setBackgroundTintList(button, church!!.themeSelector)
            button.colorFilter = church.themeComplementaryColorFilter
        }
    }

    /**
     * Set the button theme to the complementary theme color and inverse icon theme color.
     */
    fun setAlertDialogTheme(dialog: AlertDialog) {
        activity.church?.let { church ->
            var viewHolder: View? = null
            // AlertDialog buttons exist only after the dialog is shown; before that every
            // getButton is null and nothing changes.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let { button ->
                setChurchButtonInverseTheme(button)
                viewHolder = button.parent as View
            }

            dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.let { button ->
                viewHolder = button.parent as View
                button.setTextColor(church.themeColor)
                if (button is MaterialButton) {
                    button.strokeColor = ColorStateList.valueOf(church.themeColor)
                }
                // The neutral button gets theme-colored text and stroke on a complementary
                // background, the reverse of the positive button.
                ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(church.themeComplementaryColor))
            }

            (dialog.getButton(AlertDialog.BUTTON_NEGATIVE))?.let { button ->
                viewHolder = button.parent as View
            }

            // Only the parent of the last button found is scanned, so all three buttons are
            // assumed to share one container.
            if (viewHolder != null) {
                val group = viewHolder as ViewGroup
                for (i in 0 until group.childCount) {
                    val nextChild = group.getChildAt(i)
                    if (nextChild.visibility == View.INVISIBLE) {
                        nextChild.visibility = View.GONE // We don't want invisible space in the layout
                    }
                }
            }
        }
    }
}
