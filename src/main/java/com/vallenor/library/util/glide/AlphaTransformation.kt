/*
 * Fades a bitmap for Glide by redrawing it onto a same-sized ARGB_8888 bitmap from the pool, using
 * a paint whose alpha comes from the opacity. Equality, hash and disk cache key all derive from
 * that alpha, so transformations with equal alpha share cached results.
 */
package com.vallenor.library.util.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Glide bitmap transformation to alter the opacity/transparency of the image.
 */
class AlphaTransformation(val context: Context, opacity: Float) : BitmapTransformation() {
    /**
     * Opacity is scaled to the 0–255 paint range and truncated, e.g. 0.5 gives 127.5 and then 127.
     */
    private val alpha: Int = (255 * opacity).toInt()

    override fun equals(other: Any?): Boolean = other is AlphaTransformation && other.alpha == alpha

    override fun hashCode(): Int = 31 * ID.hashCode() + alpha

    /**
     * outWidth and outHeight are ignored; the result keeps the source bitmap's own dimensions.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int) =
        pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888]
            .also { alphaed ->
                Canvas(alphaed).also { canvas ->
                    Paint()
                        .apply { alpha = this@AlphaTransformation.alpha }
                        .also { paint ->
                            canvas.drawBitmap(toTransform, 0f, 0f, paint)
                        }
                }
            }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Alpha is added as four big-endian bytes after the class name bytes, e.g. 127 adds 00 00
        // 00 7F.
        messageDigest.update(ByteBuffer.allocate(4).putInt(alpha).array())
    }

    companion object {
        private const val DEBUG = false
        private val ID = AlphaTransformation::class.java.name
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
