/*
 * Reads only an image file's header to get its dimensions, and returns the filled
 * BitmapFactory.Options wrapped as a Glide resource without decoding any pixels.
 */
package com.vallenor.library.util.glide

import android.graphics.BitmapFactory
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import java.io.File

/**
 * Glide decoder for determining bitmap dimensions.
 */
class BitmapSizeDecoder : ResourceDecoder<File, BitmapFactory.Options> {
    /**
     * Accepts every file, so files that cannot be decoded still produce an Options result.
     */
    override fun handles(source: File, options: Options): Boolean = true

    override fun decode(
        source: File,
        width: Int,
        height: Int,
        options: Options,
    ): Resource<BitmapFactory.Options> {
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight; the requested
        // width and height are not used.
        return BitmapFactory.Options()
            .apply { inJustDecodeBounds = true }
            .also { opts ->
                BitmapFactory.decodeFile(source.absolutePath, opts)
            }
            .let { SimpleResource(it) }
    }

    companion object {
        private const val DEBUG = false
    }
}
