/*
 * Draws a string centred in a fixed box, optionally over a solid colour, as a Drawable whose
 * intrinsic size is that box. The text colour is kept twice on one Paint, as its colour and as a
 * SRC_IN filter. After setTintList switches to state-list mode, onStateChange rewrites both.
 * getConstantState rebuilds a copy from the paint's current settings.
 */
package com.vallenor.library.view

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * This class can draw a text inside a custom drawable, centered in its box
 * and optionally drawn over a background color.
 */
open class TextDrawable(
    protected var text: String,
    protected val textSizePx: Float,
    protected var boxWidth: Int,
    protected var boxHeight: Int,
    typeface: Typeface?,
    color: Int,
    private val bgColor: Int
) : Drawable() {

    protected val paint: Paint

    private val textBounds = Rect()
    private var mColorMode = COLOR_MODE_COLOR
    private var tint: ColorStateList? = null
    /**
     * Fallback when the tint list is null or has no colour for the state.
     */
    private val originalColor = color

    constructor(
        text: String, textSizePx: Float, boxSizePx: Int, typeface: Typeface?, color: Int, backgroundColor: Int = Color.TRANSPARENT
    ) : this(text, textSizePx, boxSizePx, boxSizePx, typeface, color, backgroundColor)

    init {
        paint = Paint()
        paint.color = color
        paint.textSize = textSizePx
        paint.typeface = typeface
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.LEFT
        // SRC_IN keeps the glyph shape but uses the filter's colour, so the filter decides the
        // visible colour.
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    override fun draw(canvas: Canvas) {
        // draw text
        paint.getTextBounds(text, 0, text.length, textBounds)
        if (bgColor != Color.TRANSPARENT) {
            // drawColor fills the canvas's whole clip, not only the box.
            canvas.drawColor(bgColor)
        }

        // Centres the ink, not the advance box. Example: box 40x40 with bounds left 2, right 22,
        // top -15, bottom 0 gives x = 20 - 12 = 8 and baseline y = 20 + 7.5 = 27.5, so the ink
        // spans 10..30 and 12.5..27.5. Positions are from the canvas origin, not getBounds().
        canvas.drawText(text, boxWidth / 2f - textBounds.exactCenterX(), boxHeight / 2f - textBounds.exactCenterY(), paint)
    }

    override fun getConstantState(): ConstantState? {
        return object : ConstantState() {
            override fun newDrawable(): Drawable {
                // The copy takes the paint's current colour, possibly a state colour, as its own
                // original colour.
                val drawable = TextDrawable(text, paint.textSize, boxWidth, boxHeight, paint.typeface, paint.color, bgColor)
                drawable.colorFilter = paint.colorFilter
                drawable.alpha = paint.alpha
                if (tint != null) {
                    drawable.setTintList(tint)
                }
                return drawable
            }

            override fun getChangingConfigurations(): Int {
                return 0
            }
        }
    }

    override fun getIntrinsicHeight(): Int {
        return boxHeight
    }

    override fun getIntrinsicWidth(): Int {
        return boxWidth
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun isStateful(): Boolean {
        return true
    }

    override fun onStateChange(stateSet: IntArray): Boolean {
        if (mColorMode == COLOR_MODE_COLOR_STATE_LIST) {
            // Returns true only when the colour actually changes, so a redraw follows just then.
            val color = tint?.getColorForState(stateSet, originalColor) ?: originalColor
            if (color != paint.color) {
                paint.color = color
                paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                return true
            }
        }
        return false
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    /**
     * State-list mode stays on even for a null list; state changes then fall back to the original
     * colour.
     */
    override fun setTintList(tint: ColorStateList?) {
        super.setTintList(tint)
        mColorMode = COLOR_MODE_COLOR_STATE_LIST
        this.tint = tint
    }

    override fun setColorFilter(color: Int, mode: PorterDuff.Mode) {
        paint.colorFilter = PorterDuffColorFilter(color, mode)
    }

    companion object {
        private const val DEBUG = false

        private const val COLOR_MODE_UNKNOWN = -1
        private const val COLOR_MODE_COLOR = 1
        private const val COLOR_MODE_COLOR_STATE_LIST = 2

        /**
         * Uses only the size and typeface, so a caller can choose a box size before building the
         * drawable.
         */
        fun getTextBounds(typeface: Typeface?, text: String, textSize: Float): Rect {
            val bounds = Rect()
            val paint = Paint()
            paint.textSize = textSize
            paint.typeface = typeface
            paint.getTextBounds(text, 0, text.length, bounds)
            return bounds
        }
    }
}
