/*
 * Describes one media picker entry: a camera tile, a local image or video addressed by a content
 * Uri, or a Giphy result given by URL, and it can be put into a Parcel. Only images and videos get
 * thumbnails. On API 29 and later the content resolver is asked for a scaled thumbnail. Older
 * versions, or any exception on that path, fall back to decoding the file at the path resolved
 * from the Uri and cropping it to the centre at 400 by 400.
 */
package com.vallenor.library.features.common.mediapicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.util.Size

import com.vallenor.library.util.FileUtils

import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaItem(
    val mediaType: MediaType,
    val mediaId: Long,
    val imageUri: Uri?,
    val giphyUrl: String?,
    val duration: Long?,
    val size: Long?,
    val giphyWidth: Double?,
    val giphyHeight: Double?
) : Parcelable {
    companion object {
        private const val DEBUG = false
        private const val MAX_THUMBNAIL_DIMENSION = 400
        /**
         * Both sides are the same 400 limit, so the resolver request and the fallback crop give
         * tiles of matching bounds.
         */
        private val MAX_THUMBNAIL_IMAGE_SIZE = Size(MAX_THUMBNAIL_DIMENSION, MAX_THUMBNAIL_DIMENSION)
    }

    /**
     * Images and videos share the same Uri-based loader, so imageUri has to be set for both; every
     * other type yields null.
     */
    fun getThumbnail(context: Context): Bitmap? {
        return when (mediaType) {
            MediaType.CAMERA -> null
            MediaType.IMAGE -> loadThumbnailBitmap(context, imageUri!!)
            MediaType.VIDEO -> loadThumbnailBitmap(context, imageUri!!)
            MediaType.GIPHY -> null
            else -> null
        }
    }

    private fun loadThumbnailBitmap(context: Context, uri: Uri): Bitmap? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.contentResolver.loadThumbnail(uri, MAX_THUMBNAIL_IMAGE_SIZE, null)

            }
            else
            {
                var bitmap = BitmapFactory.decodeFile(FileUtils.getPath(context, uri))
                ThumbnailUtils.extractThumbnail(bitmap, MAX_THUMBNAIL_DIMENSION, MAX_THUMBNAIL_DIMENSION)
            }

        } catch (e: Exception) {
            // On API 29 and later this runs when the resolver throws. On older versions it repeats
            // the same decode once, and null is returned if that throws too.
            try {
                var bitmap = BitmapFactory.decodeFile(FileUtils.getPath(context, uri))
                ThumbnailUtils.extractThumbnail(bitmap, MAX_THUMBNAIL_DIMENSION, MAX_THUMBNAIL_DIMENSION)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Parcelable so that the type travels inside a parcelled MediaItem.
     */
    @Parcelize
    enum class MediaType : Parcelable {
        CAMERA,
        IMAGE,
        VIDEO,
        UNKNOWN,
        GIPHY,
    }
}
