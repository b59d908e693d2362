package com.vallenor.library.util.glide

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton

/**
 * Target class that receives callbacks from Glide and replaces icons in a Material button.
 *
 * @param button target button for replacing icons
 * @param placeholderTint placeholder icon tint
 */
class MaterialButtonIconTarget(private val button: MaterialButton, @ColorRes private val placeholderTint: Int) :
    CustomTarget<Drawable>() {
    /**
     * Placeholder and error drawables get the placeholder tint. A placeholderTint of 0 clears any
     * tint instead.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        button.icon = placeholder
        if (placeholderTint != 0) {
            button.setIconTintResource(placeholderTint)
        } else button.iconTint = null
    }

    /**
     * A failed load is shown the same way as a cleared one, using the error drawable.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) = onLoadCleared(errorDrawable)

    /**
     * Loaded images keep their own colours, so any tint left from a placeholder is removed.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        button.icon = resource
        button.iconTint = null
    }

    companion object {
        private const val DEBUG = false
    }
}
