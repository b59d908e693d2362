/*
 * Glide target that hides its ImageView when a load fails and makes it visible again when an image
 * arrives, so a view hidden by one failed load comes back on a later successful one.
 */
package com.vallenor.library.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * Glide target that shows the loaded image and hides the view when the load fails.
 */
class HideOnFailGlideTarget<Z>(view: ImageView) : ImageViewTarget<Z>(view) {

    override fun setResource(resource: Z?) {
        when (resource) {
            is Bitmap -> view.setImageBitmap(resource)
            is Drawable -> view.setImageDrawable(resource)
            else -> view.setImageDrawable(null)
        }
        // A null resource clears the image but leaves visibility unchanged.
        if (resource != null) view.visibility = View.VISIBLE
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        view.visibility = View.GONE
    }
}
