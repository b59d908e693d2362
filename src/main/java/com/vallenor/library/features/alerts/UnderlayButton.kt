package com.vallenor.library.features.alerts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A button drawn under a swiped list row: its colour, icon and text fill the area it is given, and
 * a tap inside that area calls the listener with the row's position.
 */
class UnderlayButton(
    val text: String,
    @DrawableRes val imageResId: Int,
    @ColorInt val color: Int,
    private val clickListener: UnderlayButtonClickListener
) {
    private var clickRegion: RectF? = null
    private var pos = -1

    fun onDraw(context: Context, canvas: Canvas, rect: RectF, pos: Int) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        canvas.drawRect(rect, paint)

        paint.color = Color.WHITE
        paint.textSize = rect.height() / 6
        paint.textAlign = Paint.Align.CENTER
        val icon = ContextCompat.getDrawable(context, imageResId)
        if (icon != null) {
            val size = (rect.height() / 4).toInt()
            val left = (rect.centerX() - size / 2).toInt()
            val top = (rect.centerY() - size).toInt()
            icon.setBounds(left, top, left + size, top + size)
            icon.setTint(Color.WHITE)
            icon.draw(canvas)
        }
        canvas.drawText(text, rect.centerX(), rect.centerY() + paint.textSize * 1.5f, paint)

        clickRegion = rect
        this.pos = pos
    }

    /**
     * True when the tap at x, y falls on this button, after the listener was called.
     */
    fun onClick(x: Float, y: Float): Boolean {
        if (clickRegion?.contains(x, y) == true) {
            clickListener.onClick(pos)
            return true
        }
        return false
    }
}
