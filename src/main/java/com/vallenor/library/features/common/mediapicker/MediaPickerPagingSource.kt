/*
 * Loads pages of device gallery media for a Paging 3 pager, keyed by row offset. load asks
 * getMedia for a page. getMedia may put a camera entry first on the first page, then queries
 * MediaStore through the query builder for the running API level. It keeps only rows whose MIME
 * type matches and whose thumbnail can be produced. getSelection and getSelectionArgs build the
 * placeholders and their values from the same options, so the two must stay in step. The has-more
 * flag sits in the companion, so every instance shares it.
 */
package com.vallenor.library.features.common.mediapicker

import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Size

import androidx.annotation.RequiresApi
import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.PermissionsUtils
import com.vallenor.library.util.hasCameraHardware

class MediaPickerPagingSource(
    private val application: Application,
    private val contentResolver: ContentResolver,
    private val options: MediaPickerActivity.MediaPickerOptions
) : PagingSource<Int, MediaItem>() {

    /**
     * Returns the page's items and whether rows exist past this page. The camera entry counts
     * toward neither limit nor offset, so the first page can hold limit + 1 items.
     */
    private fun getMedia(limit: Int, offset: Int): Pair<List<MediaItem>, Boolean> {
        var more = false
        val items = mutableListOf<MediaItem>()
        if (options.allowSourceCamera && offset == 0 && application.hasCameraHardware()) {
            items += MediaItem(MediaItem.MediaType.CAMERA, 0L, null, null, 0L, 0L, 0.0, 0.0)
        }
        // Without the gallery option or library permission, only the camera entry, if any, comes
        // back and more stays false.
        if (options.allowSourceGallery && PermissionsUtils.hasMediaLibraryAccess(application)) {
            val cursor = when{
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> queryMediaV29(limit, offset)
                else -> queryMediaV23(limit, offset)
            }
            cursor?.use {
                val colIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val colNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val colDurationIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)
                val colSizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                val colMimeTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)

                // The query asks for limit + 1 rows, so a count above limit means another page
                // exists. For example, limit 20 returning 21 rows sets more to true, and the loop
                // below reads only the first 20.
                more = cursor.count > limit
                var count = 0
                while(count < limit && cursor.moveToNext()){
                    // count rises before any filtering. Skipped rows and rows without a thumbnail
                    // still use up the limit, so a page can hold fewer than limit items, while the
                    // offset stays in step with the query rows.
                    count++
                    val id = cursor.getLong(colIdIndex)
                    val duration = if(cursor.isNull(colDurationIndex)) null else cursor.getLong(colDurationIndex)
                    val size = if(cursor.isNull(colSizeIndex)) null else cursor.getLong(colSizeIndex)
                    val mimeType = if(cursor.isNull(colMimeTypeIndex)) null else cursor.getString(colMimeTypeIndex)

                    // Rows with a null MIME type or any other MIME type are skipped here, after
                    // already counting toward the limit.
                    when (mimeType) {
                        MIME_IMAGE_JPEG, MIME_IMAGE_GIF, MIME_IMAGE_PNG, MIME_VIDEO_MP4 -> Unit
                        else -> { continue }
                    }

                    val uri = ContentUris.withAppendedId(URI, id)
                    // From Q on, the resolver builds the thumbnail from the URI. Older versions go
                    // through the file path, taking a video frame for MP4 and a decoded, cropped
                    // bitmap otherwise. Any exception falls back to decoding the file path, and a
                    // second failure gives null.
                    val bitmap: Bitmap? = try {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            contentResolver.loadThumbnail(uri, Size(THUMBSIZE, THUMBSIZE), null)
                        }else if (mimeType == MIME_VIDEO_MP4) {
                            FileUtils.getPath(application, uri)?.let {
                                ThumbnailUtils.createVideoThumbnail(it, MediaStore.Images.Thumbnails.MINI_KIND)
                            }
                        }else{
                            ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile(FileUtils.getPath(application, uri)),
                                THUMBSIZE,
                                THUMBSIZE
                            )
                        }
                    } catch (e: Exception) {
                        try {
                            ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile(FileUtils.getPath(application, uri)),
                                THUMBSIZE,
                                THUMBSIZE
                            )
                        } catch (e: Exception) {
                            null
                        }
                    }
                    // The bitmap only decides whether the row is listed; it is not passed into the
                    // item.
                    if (bitmap != null) {
                        val type = when (mimeType) {
                            MIME_IMAGE_JPEG -> MediaItem.MediaType.IMAGE
                            MIME_IMAGE_GIF -> MediaItem.MediaType.IMAGE
                            MIME_IMAGE_PNG -> MediaItem.MediaType.IMAGE
                            MIME_VIDEO_MP4 -> MediaItem.MediaType.VIDEO
                            else -> MediaItem.MediaType.UNKNOWN
                        }
                        items += MediaItem(type, id, uri, null, duration, size, null, null)
                    }
                }
            }
        }
        return Pair(items, more)
    }

    /**
     * Builds the WHERE text: an image clause matching the image media type and one of three MIME
     * types, and a video clause matching the video media type and MP4. When both are allowed they
     * are joined by OR, and the result is empty when neither is allowed.
     */
    private fun getSelection(): String {
        val sb = StringBuilder()
        if(options.allowedTypeImage)  {
            sb.append("(" +
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?" + " AND " + "("
                    + MediaStore.Files.FileColumns.MIME_TYPE + " = ?"
                    + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ?"
                    + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " = ?)" + ")")
        }
        if(options.allowTypeVideo){
            if(sb.isNotEmpty()) sb.append(" OR ")
            sb.append("(" +
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?" + " AND "
                    + MediaStore.Files.FileColumns.MIME_TYPE + " = ?)")
        }
        return sb.toString()
    }

    /**
     * Values must follow the placeholder order of getSelection: for images the media type then
     * three MIME types, for video the media type then its MIME type.
     */
    private fun getSelectionArgs(): Array<String> {
        val args = mutableListOf<String>()
        if(options.allowedTypeImage) {
            args += MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString()
            args += MIME_IMAGE_JPEG
            args += MIME_IMAGE_GIF
            args += MIME_IMAGE_PNG
        }
        if(options.allowTypeVideo) {
            args += MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
            args += MIME_VIDEO_MP4
        }
        return args.toTypedArray()
    }

    /**
     * Below Q, LIMIT and OFFSET ride inside the sort-order string. With limit 20 and offset 40 it
     * reads "date_added DESC LIMIT 21 OFFSET 40".
     */
    private fun queryMediaV23(limit: Int, offset: Int): Cursor? {
        // one extra row tells whether another page exists
        val orderSelection = "${MediaStore.Files.FileColumns.DATE_ADDED} $ORDER_DIR $LIMIT ${limit + 1} $OFFSET $offset"
        return contentResolver.query(URI, PROJECTION, getSelection(), getSelectionArgs(), orderSelection)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun queryMediaV29(limit: Int, offset: Int): Cursor? {
        // From Q on, paging, sorting and selection go through query-argument keys, with newest
        // first by date added.
        val args = Bundle().apply {
            // one extra row tells whether another page exists
            putInt(ContentResolver.QUERY_ARG_LIMIT, limit + 1)
            putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Files.FileColumns.DATE_ADDED))
            putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, getSelection())
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, getSelectionArgs())
        }
        return contentResolver.query(URI, PROJECTION, args, null)
    }

    /**
     * A null key on the initial load means offset 0. nextKey advances by loadSize, so offset 40
     * with loadSize 20 gives 60. nextKey is null when the extra row did not come back.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaItem> {
        val offset = params.key ?: 0
        val media = getMedia(params.loadSize, offset)
        hasMoreContent = media.second

        // With key 40 this gives prevKey 20, and key 20 gives prevKey 0. At key 0, prevKey is null.
        val prevKey = if (offset > 0) maxOf(offset - 20, 0) else null
        val nextKey = if(hasMoreContent) offset + params.loadSize else null

        return LoadResult.Page(
            data = media.first,
            prevKey = prevKey,
            nextKey = nextKey
        )
    }

    /**
     * Rounds the anchor position down to a multiple of 20, so a refresh restarts on a 20-row
     * boundary; for example, anchor 47 gives key 40.
     */
    override fun getRefreshKey(state: PagingState<Int, MediaItem>): Int? {
        return state.anchorPosition?.let {
            val pageNumber = it / 20
            pageNumber * 20
        }
    }

    companion object {
        private const val DEBUG = false
        const val MIME_IMAGE_GIF: String = "image/gif"
        const val MIME_IMAGE_JPEG: String = "image/jpeg"
        const val MIME_IMAGE_PNG: String = "image/png"
        const val MIME_VIDEO_MP4: String = "video/mp4"
        private const val ORDER_DIR = "DESC"
        private const val LIMIT = "LIMIT"
        private const val OFFSET = "OFFSET"

        /**
         * Because it lives in the companion, one value is shared by all instances and holds the
         * result of whichever load ran last.
         */
        private var hasMoreContent = false

        /**
         * Querying the external Files table returns images and videos from one cursor, sorted
         * together by date added.
         */
        private val URI: Uri = MediaStore.Files.getContentUri("external")
        private val PROJECTION = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE
        )

        /**
         * Edge length in pixels of the square thumbnail that is requested or cropped.
         */
        private const val THUMBSIZE = 400
    }
}
