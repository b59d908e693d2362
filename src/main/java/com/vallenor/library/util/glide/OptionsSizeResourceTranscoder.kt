/*
 * Turns a BitmapFactory.Options resource into a Size resource built from its outWidth and
 * outHeight, so a bounds-only decode can reach Glide callers as plain dimensions.
 */
package com.vallenor.library.util.glide

import android.graphics.BitmapFactory
import android.util.Size
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

class OptionsSizeResourceTranscoder : ResourceTranscoder<BitmapFactory.Options, Size> {
    override fun transcode(toTranscode: Resource<BitmapFactory.Options>, options: Options): Resource<Size> =
        toTranscode.get()
            .let { Size(it.outWidth, it.outHeight) }
            .let { SimpleResource(it) }

    companion object {
        private const val DEBUG = false
    }
}
