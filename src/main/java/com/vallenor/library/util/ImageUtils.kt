/*
 * Image helpers built on BitmapFactory. They rasterize drawables, read an image file's dimensions
 * without decoding its pixels, and decode a file scaled to fit a maximum width and height. They
 * also rewrite a Drive share link into a direct-download form and save a bitmap as JPEG.
 * getScaleBitmapFromFile calls getBitmapSize first and then opens the file a second time for the
 * real decode, because a stream read once for bounds can't be reused.
 */
package com.vallenor.library.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.util.Size
import androidx.appcompat.content.res.AppCompatResources
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import kotlin.math.max
import kotlin.math.pow
import timber.log.Timber

object ImageUtils {
    private const val DEBUG = false

    private fun bitmapFromVectorDrawable(vectorDrawable: VectorDrawable): Bitmap {
        val w = vectorDrawable.intrinsicWidth
        val h = vectorDrawable.intrinsicHeight

        // The bitmap takes the drawable's intrinsic size. createBitmap rejects a width or height
        // of zero or less.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        // A drawable draws nothing useful until its bounds are set, so the bounds are stretched to
        // fill the whole canvas.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)

        return bitmap
    }

    fun bitmapFromDrawable(context: Context?, drawableId: Int): Bitmap {
        // A null context, a null drawable, or a drawable that is neither vector nor bitmap makes
        // this throw.
        return when (val drawable = AppCompatResources.getDrawable(context!!, drawableId)) {
            is VectorDrawable -> bitmapFromVectorDrawable(drawable)
            else -> (drawable as BitmapDrawable?)!!.bitmap
        }
    }

    fun getBitmapSize(imageFile: File?): Size? {
        try {
            FileInputStream(imageFile).use { inputStream ->
                val options = BitmapFactory.Options()
                // Only the header is read, so no pixel memory is allocated. If the data can't be
                // decoded, BitmapFactory reports -1 for both sizes.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(inputStream, null, options)
                return Size(options.outWidth, options.outHeight)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getScaleBitmapFromFile(imageFile: File, maxWidth: Int, maxHeight : Int): Bitmap? {
        var bis: InputStream? = null
        var bitmap: Bitmap? = null
        var imageSize: Size? = null
        if (DEBUG) Timber.d("getScaleBitmapFromFile 1")
        try {
            imageSize = getBitmapSize(imageFile) ?: return null
            if (DEBUG)
                Timber.d("""getScaleBitmapFromFile: imageSize.width/height: ${imageSize.width}, ${imageSize.height}""")
            var widthSample = 1.0f
            // The loop stops at the first whole number n where width divided by n squared fits.
            // For example, width 4000 with maxWidth 1000 stops at 2, since 4000/4 = 1000. Height
            // 3000 with maxHeight 1000 also stops at 2. The larger of the two is used.
            while ((imageSize.width * (1.0f / widthSample.pow(2))) > maxWidth) {
                widthSample++
            }
            if (DEBUG) Timber.d("getScaleBitmapFromFile: widthSample: $widthSample")
            var heightSample = 1.0f
            while ((imageSize.height * (1.0f / heightSample.pow(2))) > maxHeight) {
                heightSample++
            }
            if (DEBUG) Timber.d("getScaleBitmapFromFile: heightSample: $heightSample")
            var sample = max(widthSample.toDouble(), heightSample.toDouble()).toInt()
            bis = FileInputStream(imageFile)
            if (sample > 1) {
                // Continuing the example, sample 2 drops to inSampleSize 1, so the image is
                // decoded at full size and reduced afterwards by createScaledBitmap.
                sample -= 1
                // Bitmap Factory Options
                val options = BitmapFactory.Options()
                if (DEBUG)
                    Timber.d("getScaleBitmapFromFile: sample:$sample")
                options.inSampleSize = sample // Subsampling factor used while decoding
                // try to decode InputStream to Bitmap
                val scaleBMP = BitmapFactory.decodeStream(bis, null, options)!!
                val newHeight:Int = scaleBMP.height
                val newWidth:Int = scaleBMP.width
                if (DEBUG)
                    Timber.d("getScaleBitmapFromFile: Scale newHeight and width: $newHeight, $newWidth")
                val newWidthRatio = (maxWidth / newWidth.toDouble())
                val newHeightRatio = (maxHeight / newHeight.toDouble())

                // The smaller ratio decides which side limits the result. 1000/4000 = 0.25 beats
                // 1000/3000 ≈ 0.33, so a 4000x3000 image becomes 1000x750 and fits both limits
                // with its aspect ratio kept.
                bitmap = if (newWidthRatio < newHeightRatio) {
                    if (DEBUG)
                        Timber.d("getScaleBitmapFromFile: scaling to max width")
                    Bitmap.createScaledBitmap(scaleBMP, maxWidth, (newHeight * newWidthRatio).toInt(), true)
                } else {
                    if (DEBUG)
                        Timber.d("getScaleBitmapFromFile: scaling to max height")
                    Bitmap.createScaledBitmap(scaleBMP, (newWidth * newHeightRatio).toInt(), maxHeight, true)
                }
                if (DEBUG)
                    Timber.d("getScaleBitmapFromFile: Scaled bitmap, width:${bitmap.width} x height:${bitmap.height}")

                scaleBMP.recycle()
                System.gc()
            } else {
                if (DEBUG)
                    Timber.d("getScaleBitmapFromFile: sample<=1, returning original bitmap")
                // The image is decoded at its own size, which is not checked against the limits.
                bitmap = BitmapFactory.decodeStream(bis)
            }
            bis.close()
            return bitmap
        } catch (e: IOException) {
            Timber.e(e.message, e)
        } finally {
            bis?.close()
        }
        return null
    }

    fun googleDriveImageLinkConverter(imageUrl: String?): String? {
        if (imageUrl.isNullOrEmpty()) return imageUrl

        try {
            val urlObj = URL(imageUrl)
            // A URL without a query makes urlObj.query null. The access then throws, the catch
            // below handles it, and the input is returned unchanged.
            if (urlObj.host == "drive.google.com" && urlObj.query.isNotEmpty()) {
                val idParam = urlObj.query
                if (idParam.isNotEmpty()) {
                    val idIdx = idParam.indexOf("id=")
                    if (idIdx == -1) return imageUrl
                    val endIdx = idParam.indexOf("&", idIdx).takeIf { it != -1 } ?: idParam.length
                    val startIdx = idIdx + 3
                    // For the query "id=abc&usp=sharing", idIdx is 0, startIdx is 3 and endIdx is
                    // 6, which gives "abc". With no '&', the ID runs to the end of the query.
                    val fileId = idParam.substring(startIdx, endIdx)

                    return "https://drive.google.com/uc?id=$fileId&export=download"
                }
            }
        } catch (ex: Exception) {
            // Ignore if image is not in valid URL format, we'll just return the original image URL and not modify it
        }

        return imageUrl
    }


    @Throws(IOException::class)
    fun saveAsJPG(bitmap: Bitmap, profileImage: File?) {
        FileOutputStream(profileImage).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
        }
    }
}
