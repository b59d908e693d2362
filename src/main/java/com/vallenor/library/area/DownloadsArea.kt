/*
 * An area that shows the downloads fragment and falls back to the title "Downloads" when the XML
 * supplies neither a title nor a long title. Its companion turns a sermon note into a file name by
 * sanitising the note's title joined with its id through FileUtils and appending .txt. That name
 * is given either as a path relative to the sermonNotes folder or as a File inside that folder
 * under the public Downloads directory.
 */
package com.vallenor.library.area

import android.os.Environment
import com.vallenor.library.downloadManager.DownloadsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.util.FileUtils
import java.io.File
import org.w3c.dom.Element

class DownloadsArea(church: Church?, key: String?) : AbstractArea(church!!, AREA_TYPE, key!!), AbstractArea.FragmentProviderArea<DownloadsFragment> {
    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        // Runs after the base parse so that titles read by the base class are seen first.
        if (this.title == null && this.longTitle == null) {
            this.title = "Downloads"
        }
    }


    override fun getFragment() = DownloadsFragment.newInstance(this.arguments)

    companion object {
        const val AREA_TYPE: String = "downloads"
        private const val SERMON_LOCAL_DIR = "podcasts"
        private const val SERMON_NOTES_LOCAL_DIR = "sermonNotes"
        private const val DEBUG = false

        // A note titled "Easter" with id "42" gives "sermonNotes/Easter_42.txt" when sanitising
        // leaves the name unchanged.
        fun getSermonNoteLocalFullPath(note: Note): String {
            return "$SERMON_NOTES_LOCAL_DIR/${getSermonNoteLocalFilename(note)}"
        }

        private fun getSermonNoteLocalFilename(note: Note): String {
            return FileUtils.satinizeFilename(note.title + "_" + note.id) + ".txt"
        }

        // Returns null for a null note; otherwise it creates the sermonNotes folder if needed,
        // without checking the result of mkdirs, and returns a File for the note that is not
        // itself created.
        fun getSermonNotesLocalFile(note: Note?, url: String?): File? {
            var dir: File? = null
            if (note != null) {
                dir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    SERMON_NOTES_LOCAL_DIR
                )
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                val localFilename = getSermonNoteLocalFilename(note)
                dir = File(dir, localFilename)
            }
            return dir
        }
    }
}
