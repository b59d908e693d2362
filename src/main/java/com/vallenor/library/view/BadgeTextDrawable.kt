/*
 * Draws a red rounded badge with a white count centered in it. Assigning number rebuilds the text,
 * measures it, and sizes the box from the text bounds plus padding. It also stores the corner
 * radii. draw reads all of these and paints the box path, then the text. A count above the cap
 * derived from maxCharacterCount shows as the cap followed by a plus sign.
 */
package com.vallenor.library.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface

import com.vallenor.library.util.ThemeHelper

import java.text.NumberFormat

class BadgeTextDrawable(textSizePx: Float) : TextDrawable(
    text = "",
    textSizePx = textSizePx,
    boxWidth = 0,
    boxHeight = 0,
    typeface = Typeface.SANS_SERIF,
    color = TEXT_COLOR,
    bgColor = Color.TRANSPARENT
) {

    private val padding = ThemeHelper.dipToPixels(6f).toFloat()
    private var corners: FloatArray = floatArrayOf()

    var maxCharacterCount: Int = 3
        set(value) {
            field = value

            updateMaxBadgeNumber()

            invalidateSelf()
        }
    private var maxBadgeNumber: Int = 0
        private set(value) {
            field = value
        }

    var number: Int = 0
        set(value) {
            field = value

            text = badgeText

            val textBounds = getTextBounds(
                typeface = paint.typeface,
                text = text,
                textSize = textSizePx
            )

            // 1.5 truncates to 1, so a capped badge such as 99+ gets one padding added to each
            // dimension, and any other number gets two.
            val boxFactor = (if (value > maxBadgeNumber) 1.5 else 2).toInt()

            boxHeight = (textBounds.height() + (padding * boxFactor)).toInt()
            // Width never drops below height, so a single digit gives a circle rather than a
            // narrow pill.
            boxWidth = maxOf(
                a = (textBounds.width() + (padding * boxFactor)).toInt(),
                b = boxHeight
            )

            // Using half the height for every radius turns the short sides into full semicircles.
            val ROUNDING = boxHeight / 2f

            corners = floatArrayOf(
                ROUNDING, ROUNDING, // TOP
                ROUNDING, ROUNDING,
                ROUNDING, ROUNDING, // BOTTOM
                ROUNDING, ROUNDING
            )

            invalidateSelf()
        }
    private val badgeText: String
        get() {
            return if (number > maxBadgeNumber) {
                "${maxBadgeNumber}+"
            } else {
                NumberFormat.getInstance().format(number)
            }
        }

    private fun updateMaxBadgeNumber() {
        // With maxCharacterCount 3 this gives 10^2 − 1 = 99, so 100 displays as 99+.
        maxBadgeNumber = Math.pow(10.0, (maxCharacterCount - 1).toDouble()).toInt() - 1
    }

    init {
        // maxCharacterCount must be set first. Its setter raises the cap from 0 to 99 before
        // number builds the first text and box.
        maxCharacterCount = 3
        number = 0
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds

        val multiplierFactor = if (number > maxBadgeNumber) 1.55f else 1.75f

        val boxLeft = (boxWidth - bounds.right) * multiplierFactor
        val boxTop = bounds.top

        val boxPaint = Paint().apply {
            color = BADGE_COLOR
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
        }

        val rectBounds = RectF(
            /* left = */ boxLeft,
            /* top = */ boxTop.toFloat(),
            /* right = */ boxLeft + boxWidth,
            /* bottom = */ boxTop + boxHeight.toFloat()
        )

        val path = Path().apply {
            addRoundRect(rectBounds, corners, Path.Direction.CW)
        }

        canvas.drawPath(path, boxPaint)

        val textPaint = Paint().apply {
            color = TEXT_COLOR
            textSize = textSizePx
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }

        val xPos = boxLeft + (boxWidth / 2f)
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit vertically centered.
        val yPos = boxTop + (boxHeight / 2f) - ((textPaint.descent() + textPaint.ascent()) / 2)

        canvas.drawText(text, xPos, yPos, textPaint)
    }

    companion object {
        private val DEBUG = false && ThemeHelper.DEBUG
        private val TEXT_COLOR = Color.WHITE
        private val BADGE_COLOR = Color.argb(255, 244, 67, 54)
    }
}
