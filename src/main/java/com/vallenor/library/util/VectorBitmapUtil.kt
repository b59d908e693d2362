/*
 * Turns a drawable resource, such as a vector, into a Maps BitmapDescriptor by drawing it at its
 * intrinsic size onto an ARGB_8888 bitmap. Results are kept per resource id in a map that is never
 * cleared, so each id is drawn once and later calls get the stored descriptor, whichever context
 * they pass.
 */
package com.vallenor.library.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

object VectorBitmapUtil {

    private val cache = HashMap<Int, BitmapDescriptor>()

    fun getBitmapDescriptor(context: Context, @DrawableRes id: Int): BitmapDescriptor {

        var bmp = cache[id]
        if (bmp == null) {

            // Throws NullPointerException if the resource can't be loaded.
            val drawable: Drawable = AppCompatResources.getDrawable(context, id)!!
            val h = drawable.intrinsicHeight;
            val w = drawable.intrinsicWidth;
            // Bounds start empty, so without this nothing would be drawn; a drawable with no
            // intrinsic size reports -1, and createBitmap then throws.
            drawable.setBounds(0, 0, w, h);
            val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bm)
            drawable.draw(canvas)
            bmp = BitmapDescriptorFactory.fromBitmap(bm)
            cache[id] = bmp
        }

        return bmp
    }

}
