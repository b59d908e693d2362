/*
 * Helpers for files and content URIs: stripping unusual characters from file names,
 * Base64-encoding a file or stream into a single line, guessing a MIME type from a file's
 * extension, and looking up a media URI's data path.
 */
package com.vallenor.library.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.webkit.MimeTypeMap
import com.google.common.io.ByteStreams
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.Locale

object FileUtils {

    fun satinizeFilename(rawFilename: String): String {
        // Removes every character outside letters, digits, underscore, hyphen and dot, including
        // spaces. For example, "my photo (1).jpg" becomes "myphoto1.jpg".
        val newFileName = rawFilename.replace("[^a-zA-Z0-9_\\-\\.]".toRegex(), "")
        return newFileName.replace("\\s+".toRegex(), "_")
    }

    @Throws(FileNotFoundException::class)
    fun fileToBase64(file: File): String? {
        val inputStream = FileInputStream(file)
        // `use` closes the stream even when encoding fails.
        return inputStream.use { inputStreamToBase64(it) }
    }

    fun inputStreamToBase64(inputStream: InputStream): String? {
        try {
            val bytes = ByteStreams.toByteArray(inputStream)
            // NO_WRAP keeps the output free of line breaks. An IOException is only logged, and the
            // method then falls through to the return below.
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return ""
    }

    fun File.getMimeType( fallback: String = "image/jpeg" ): String {
        // The extension is lowercased before lookup, so "pic.PNG" resolves like "pic.png". The
        // fallback is used when either lookup yields null.
        return MimeTypeMap.getFileExtensionFromUrl( this.toString() )?.run {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension( this.lowercase( Locale.getDefault() ) )
        } ?: fallback
    }

    fun getPath(context: Context, uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
        return if (cursor == null) {
            null
        } else {
            cursor.use {
                val column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                // Returns null when the provider has no DATA column or no rows. `use` still closes
                // the cursor on this early return.
                if (column_index < 0 || !cursor.moveToFirst()) return null
                cursor.getString(column_index)
            }
        }
    }
}
