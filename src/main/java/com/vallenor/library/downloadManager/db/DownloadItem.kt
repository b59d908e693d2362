/*
 * Describes one downloadable item as a Room row keyed by its url and grouped by church and area.
 * The row carries download progress and state from the Fetch library, plus playback position and
 * timestamps. Integer status and error codes are turned into display data through two static
 * lookup tables. localFile builds the on-disk target path from the title, item id and url
 * extension. equals compares nearly every column so that observers can spot any change, while
 * hashCode uses only url and churchId.
 */
package com.vallenor.library.downloadManager.db

import android.os.Environment
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.vallenor.library.R
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.room.DateTypeConverter
import com.tonyodev.fetch2.Status
import java.io.File
import java.util.Date
import java.util.HashMap
import java.util.Objects

/**
 * The two composite indexes match the DAO's church-and-area filters, with the second also covering
 * lookups that add item_id.
 */
@Entity(
    tableName = "DownloadItem",
    indices = [
        Index(value = ["church_id", "area_id"]),
        Index(value = ["church_id", "area_id", "item_id"]),
    ],
)
class DownloadItem {

    /**
     * Primary key, so inserting another item with the same url replaces the stored row instead of
     * adding a second one.
     */
    @PrimaryKey
    @ColumnInfo(name = "url")
    val url: String

    @ColumnInfo(name = "church_id")
    val churchId: String
    @ColumnInfo(name = "area_id")
    val areaId: String
    @ColumnInfo(name = "item_id")
    var itemId: String

    @ColumnInfo(name = "title")
    val title: String
    @ColumnInfo(name = "size")
    var size: Long = 0

    // Download Provider Fields
    @ColumnInfo(name = "downloaded_bytes")
    var downloadedBytes: Long = 0
    /**
     * Id given by the download library; the constructor sets it to -1 until a download is
     * enqueued.
     */
    @ColumnInfo(name = "download_manager_id")
    var downloadManagerId: Int = 0
    /**
     * Holds Status.value from Fetch rather than the enum, so it can be stored as an integer column
     * and used in the DAO's IN (:status) filters.
     */
    @ColumnInfo(name = "download_status")
    var downloadStatus: Int = 0
    /**
     * Holds a Fetch Error.value; it is read only through errorMessage, and only while the status
     * is FAILED.
     */
    @ColumnInfo(name = "errorCode")
    var errorCode: Int = 0

    // Play Metatada
    @ColumnInfo(name = "is_playing")
    var isPlaying: Boolean = false
    /**
     * Position and length share a unit, since the play checks below divide one by the other; both
     * start at -1.
     */
    @ColumnInfo(name = "play_progress")
    var playProgress: Long = 0
    @ColumnInfo(name = "play_duration")
    var playDuration: Long = 0

    @ColumnInfo(name = "added_date")
    @TypeConverters(DateTypeConverter::class)
    var addedDate: Date
    @ColumnInfo(name = "last_update")
    @TypeConverters(DateTypeConverter::class)
    var lastUpdate: Date
    /**
     * Stays null until playback is recorded, and the DAO's played-item queries skip rows where it
     * is null.
     */
    @ColumnInfo(name = "last_play_update")
    @TypeConverters(DateTypeConverter::class)
    var lastPlayUpdate: Date? = null

    /**
     * Returns null for any status other than FAILED, and also when errorCode has no entry in
     * errorMessages.
     */
    val errorMessage: String?
        get() {
            if (downloadStatus == Status.FAILED.value) {
                return errorMessages[errorCode]
            }
            return null
        }

    /**
     * The !! means downloadStatus must be one of the Status values put into statusIcon, or this
     * getter throws.
     */
    val statusIconAndLabel: StatusData
        get() = statusIcon[downloadStatus]!!

    /**
     * Creates the folder under the public Downloads directory on every access if it is missing, so
     * reading this property has a file-system side effect.
     */
    val localFile: File
        get() {

            // target folder inside the public downloads directory
            val path = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), //todo: get prefered location settings?
                "cyvaro"
            )
            if (path.exists() == false) {
                path.mkdirs()
            }

            // file extension is the last dot-separated part of the url
            val lastItem = url.split(Regex("\\.")).dropLastWhile { it.isEmpty() }
            // Only a split with more than one part yields an extension, e.g. "talk.mp3" gives
            // ".mp3". A trailing dot leaves one part after the empty tail is dropped, so "talk."
            // gives no suffix.
            val suffix = if (lastItem.count() > 1) ".${lastItem[lastItem.count()-1]}" else ""

            // The name joins title and itemId, so two items with the same title in one folder
            // still get different files.
            return File(
                path,
                FileUtils.satinizeFilename("${title}_${itemId}${suffix}")
            )
        }

    /**
     * Sets only identity and title; all download and play fields start at sentinels until the
     * download library and player report real values.
     */
    constructor(
        url: String,
        churchId: String,
        areaId: String,
        itemId: String,
        title: String,
    ) {
        this.url = url
        this.churchId = churchId
        this.areaId = areaId
        this.itemId = itemId
        this.title = title
        this.addedDate = Date()
        // -1 and Status.NONE mark an item that has not been enqueued; NONE maps to the download
        // entry in statusIcon.
        this.downloadManagerId = -1
        this.downloadStatus = Status.NONE.value
        // -1 means the size is not known yet, as opposed to an empty file.
        this.size = -1
        this.lastUpdate = this.addedDate
        // A duration of -1 keeps isPlayComplete and isPlayInProgress false until a real duration
        // is stored.
        this.playDuration = -1
        this.playProgress = -1

    }

    /**
     * Covers the download, play and date fields, so any progress update makes an otherwise
     * identical item unequal. getDistinctByUrl relies on this to decide when to notify observers.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val item = other as DownloadItem
        // Play dates match only if both are null or both hold the same Date.
        return downloadManagerId == item.downloadManagerId && downloadStatus == item.downloadStatus && size == item.size && downloadedBytes == item.downloadedBytes && isPlaying == item.isPlaying && playDuration == item.playDuration && playProgress == item.playProgress && url == item.url && churchId == item.churchId && areaId == item.areaId && itemId == item.itemId && title == item.title && addedDate == item.addedDate && lastUpdate == item.lastUpdate && ((lastPlayUpdate == null && item.lastPlayUpdate == null) || (lastPlayUpdate != null && lastPlayUpdate == item.lastPlayUpdate))
    }

    /**
     * Uses only url and churchId, which equals also compares, so equal items always hash alike
     * even though progress fields are ignored here.
     */
    override fun hashCode(): Int {
        return Objects.hash(url, churchId)
    }

    /**
     * Stores the enum's integer value, the same form used by the column and the lookup tables.
     */
    fun setDownloadStatus(downloadStatus: Status) {
        this.downloadStatus = downloadStatus.value
    }

    /**
     * Finished means more than 90% played, e.g. 95000 of 100000 gives 0.95. A zero or negative
     * duration is never complete.
     */
    val isPlayComplete: Boolean
        get() = playDuration > 0 && (playProgress.toFloat() / playDuration) > 0.9f

    /**
     * Needs progress above 30000 and below 90% of the duration, e.g. 45000 of 100000. An item at
     * exactly 0.9 is neither complete nor in progress.
     */
    val isPlayInProgress: Boolean
        get() = playDuration > 0 && playProgress > 30000 && (playProgress.toFloat() / playDuration) < 0.9f

    /**
     * Pairs an icon code point with a string resource id and a fallback label; some labels are
     * format patterns with positional arguments 1 to 3.
     */
    class StatusData(val iconCode: Int, val status: Int, val label: String) {
        val iconString: String
        init {
            // toChars handles code points beyond the basic plane by returning a surrogate pair, so
            // iconString may hold two chars.
            val chars = Character.toChars(iconCode)
            this.iconString = String(chars)
        }
    }

    /**
     * Properties are initialised in declaration order, so downloadIconAndLabel must come before
     * statusIcon, which reuses it.
     */
    companion object {
        val downloadIconAndLabel = StatusData(0xf019, R.string.download_item_status_download, "Download")
        val deleteStatusIconAndLabel = StatusData(0xf1f8, R.string.download_item_status_delete, "Delete")
        val stopStatusIconAndLabel = StatusData(0xf04d, R.string.download_item_status_stop, "Stop")

        /**
         * Maps a stored downloadStatus to its display data. In the labels, progress uses arguments
         * 1 and 2, COMPLETED uses only argument 2, and FAILED uses argument 3 for the error text.
         */
        val statusIcon: MutableMap<Int, StatusData> = HashMap<Int, StatusData>().apply {
            put(Status.QUEUED.value, StatusData(0xf017, R.string.download_item_status_enqueued, "Enqueued"))
            put(Status.ADDED.value, StatusData(0xf017, R.string.download_item_status_added, "Added"))
            put(Status.DOWNLOADING.value, StatusData(0xf019, R.string.download_item_status_downloading, "Downloading. Progress: %1\$s of %2\$s"))
            put(Status.PAUSED.value, StatusData(0xf04c, R.string.download_item_status_paused, "Paused. Progress: %1\$s of %2\$s"))
            put(Status.COMPLETED.value, StatusData(0xf00c, R.string.download_item_status_completed, "Downloaded. File size %2\$s"))
            put(Status.FAILED.value, StatusData(0xf12a, R.string.download_item_status_failed, "Error/Failed: %3\$s"))
            put(Status.DELETED.value, StatusData(0xf12a, R.string.download_item_status_delete, "Deleted"))
            put(Status.CANCELLED.value, StatusData(0xf12a, R.string.download_item_status_cancelled, "Cancelled"))
            put(Status.REMOVED.value, StatusData(0xf12a, R.string.download_item_status_removed, "Removed"))
            put(Status.NONE.value, downloadIconAndLabel)
        }


        private val DEBUG = false
        /**
         * Filled by the init block below, which runs after statusIcon is built; errorMessage reads
         * it by errorCode.
         */
        private val errorMessages: MutableMap<Int, String> = HashMap()

        init {
            errorMessages[com.tonyodev.fetch2.Error.UNKNOWN.value] = "Unknown"
            errorMessages[com.tonyodev.fetch2.Error.NONE.value] = "None"
            errorMessages[com.tonyodev.fetch2.Error.FILE_NOT_CREATED.value] = "File Not Created"
            errorMessages[com.tonyodev.fetch2.Error.CONNECTION_TIMED_OUT.value] = "Connection Timed Out"
            errorMessages[com.tonyodev.fetch2.Error.UNKNOWN_HOST.value] = "Unknown Host"
            errorMessages[com.tonyodev.fetch2.Error.HTTP_NOT_FOUND.value] = "HTTP Not Found"
            errorMessages[com.tonyodev.fetch2.Error.WRITE_PERMISSION_DENIED.value] = "Write Permission Denied"
            errorMessages[com.tonyodev.fetch2.Error.NO_STORAGE_SPACE.value] = "No storage Space"
            errorMessages[com.tonyodev.fetch2.Error.NO_NETWORK_CONNECTION.value] = "No Network Connection"
            errorMessages[com.tonyodev.fetch2.Error.EMPTY_RESPONSE_FROM_SERVER.value] = "Empty Response From Server"
            errorMessages[com.tonyodev.fetch2.Error.REQUEST_ALREADY_EXIST.value] = "Request Already Exist"
            errorMessages[com.tonyodev.fetch2.Error.DOWNLOAD_NOT_FOUND.value] = "Download Not Found"
            errorMessages[com.tonyodev.fetch2.Error.FETCH_DATABASE_ERROR.value] = "Fetch Database Error"
            errorMessages[com.tonyodev.fetch2.Error.REQUEST_WITH_ID_ALREADY_EXIST.value] = "Request With Id Already Exist"
            errorMessages[com.tonyodev.fetch2.Error.REQUEST_NOT_SUCCESSFUL.value] = "Request Not Successful"
            errorMessages[com.tonyodev.fetch2.Error.UNKNOWN_IO_ERROR.value] = "Unknown Io Error"
            errorMessages[com.tonyodev.fetch2.Error.FILE_NOT_FOUND.value] = "File Not Found"
            errorMessages[com.tonyodev.fetch2.Error.FETCH_FILE_SERVER_URL_INVALID.value] = "Fetch File Server Url Invalid"
            errorMessages[com.tonyodev.fetch2.Error.INVALID_CONTENT_HASH.value] = "Invalid Content Hash"
            errorMessages[com.tonyodev.fetch2.Error.FAILED_TO_UPDATE_REQUEST.value] = "Failed To Update Request"
            errorMessages[com.tonyodev.fetch2.Error.FAILED_TO_ADD_COMPLETED_DOWNLOAD.value] = "Failed To Add Completed Download"
            errorMessages[com.tonyodev.fetch2.Error.FETCH_FILE_SERVER_INVALID_RESPONSE.value] = "Fetch File Server Invalid Response"
            errorMessages[com.tonyodev.fetch2.Error.REQUEST_DOES_NOT_EXIST.value] = "Request Does Not Exist"
            errorMessages[com.tonyodev.fetch2.Error.ENQUEUE_NOT_SUCCESSFUL.value] = "Enqueue Not Successful"
            errorMessages[com.tonyodev.fetch2.Error.COMPLETED_NOT_ADDED_SUCCESSFULLY.value] = "Completed Not Added Successfully"
            errorMessages[com.tonyodev.fetch2.Error.ENQUEUED_REQUESTS_ARE_NOT_DISTINCT.value] = "Enqueued Requests Are Not Distinct"
            errorMessages[com.tonyodev.fetch2.Error.FAILED_TO_RENAME_INCOMPLETE_DOWNLOAD_FILE.value] = "Failed To Rename Incomplete Download File"
            errorMessages[com.tonyodev.fetch2.Error.FAILED_TO_RENAME_FILE.value] = "Failed To Rename File"
            errorMessages[com.tonyodev.fetch2.Error.FILE_ALLOCATION_FAILED.value] = "File Allocation Failed"
        }
    }
}
