/*
 * Glide target that puts loaded drawables into an ImageView, tinting placeholder and error
 * drawables when a nonzero tint is given. A failed load takes the same path as a cleared one, and
 * both mark the view as showing a default image.
 */
package com.vallenor.library.util.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageViewTarget : CustomTarget<Drawable> {
    private val placeholderTint: Int
    private var isUsingDefault = false
    private val button: ImageView

    constructor(button: ImageView) {
        this.button = button
        placeholderTint = 0
    }

    constructor(button: ImageView, placeholderTint: Int) {
        this.button = button
        this.placeholderTint = placeholderTint
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // A tint of 0 means no tint; any tint is applied to the passed drawable itself.
        if (placeholder != null && placeholderTint != 0) {
            placeholder.setTint(placeholderTint)
        }

        button.setImageDrawable(placeholder)
        isUsingDefault = true
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        onLoadCleared(errorDrawable)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        button.setImageDrawable(resource)
    }
}
