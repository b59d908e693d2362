/*
 * Keeps a local table of podcast audio downloads in step with the Fetch download engine and with
 * playback progress. Requests go through download or postDownloadPodcasts, which build or reuse a
 * DownloadItem keyed by audio URL and enqueue it with Fetch; one listener then copies each Fetch
 * event's status, byte counts and error back into the matching row. Deletion cancels the Fetch
 * ids, removes local files and deletes or resets rows, while playback calls record play state on
 * the same rows. Most writes are handed to executeAsyncTask with the inner view model's
 * viewModelScope, and init or setCurrentChurch must run first so the current church id and
 * allDownloads are set.
 */
package com.vallenor.library.downloadManager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.downloadManager.db.DownloadItemDao
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.HttpClientFactory
import com.vallenor.library.util.executeAsyncTask
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import java.util.Date

/**
 * Owns one Fetch instance and the DAO; the church id set by setCurrentChurch is stamped on items
 * newly created by download.
 */
class DownloadManager(val application: LibApplication) {

    companion object {
        private const val DEBUG = false
        /**
         * Statuses that count an item as downloaded or on its way; a row with any other status,
         * such as FAILED or CANCELLED, is left out of the counts and lists built from this array.
         */
        private val DOWNLOAD_STATUS = intArrayOf(
                Status.QUEUED.value,
                Status.ADDED.value,
                Status.DOWNLOADING.value,
                Status.PAUSED.value,
                Status.COMPLETED.value
        )
    }

    internal val dao: DownloadItemDao = application.database.downloadableItemDao()

    /**
     * Set only by setCurrentChurch (also reached through init), so reading it earlier throws; each
     * call swaps in a new LiveData, so observers of the old instance keep the old church's query.
     */
    lateinit var allDownloads: LiveData<List<DownloadItem>>

    private val downloadViewModel: DownloadViewModel = DownloadViewModel()
    /**
     * Null until setCurrentChurch receives a non-null id; download then fails on its non-null
     * assertion when it has to create a new item.
     */
    private var mCurrentChurchId: String? = null
    private val fetchConfiguration: FetchConfiguration
    internal val fetch: Fetch
    var fetchListener: FetchListener

    init {
        // At most three downloads run at once, all over the shared OkHttp client.
        fetchConfiguration = FetchConfiguration.Builder(application)
                .setDownloadConcurrentLimit(3)
                .setHttpDownloader(OkHttpDownloader(HttpClientFactory.okHttpClient))
                .build()
        fetch = Fetch.getInstance(fetchConfiguration)
        // Every callback feeds the same update: the row whose URL matches the Download gets its
        // current status, total, downloaded bytes and error. Frequent events such as onProgress
        // and onDownloadBlockUpdated therefore each cost one lookup and one write.
        fetchListener = object : FetchListener {
            override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onError(download: Download, error: Error, throwable: Throwable?) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onCompleted(download: Download) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onAdded(download: Download) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onCancelled(download: Download) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onDeleted(download: Download) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onPaused(download: Download) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onRemoved(download: Download) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onResumed(download: Download) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }

            override fun onWaitingNetwork(download: Download) {
                downloadViewModel.updateStatusDownloadItem(application, download)
            }
        }
        fetch.addListener(fetchListener)
    }

    fun countDownloadedItemsInAreaByStatus(churchId: String, areaId: String): Int {
        // Counts rows whose status is in DOWNLOAD_STATUS; the view model's delete and play-state
        // paths set hasDownloadedPodcasts from whether this count is above zero.
        return dao.countItemsInAreaWithStatus(churchId, areaId, DOWNLOAD_STATUS)
    }

    fun deleteAll() {
        dao.delete()
    }

    /**
     * Cancels and clears a whole area; a call with a non-null String area id and no items resolves
     * here rather than to the vararg overload below.
     */
    fun deleteDownloadItems(church: Church, areaId: String) {
        downloadViewModel.deleteAreaDownloadItems(application, church, areaId)
    }

    fun download(podCast: PodCast, area: AbstractArea): DownloadItem {
        val url = podCast.audioURL
        val downloadItem: DownloadItem
        var isPersisted: Boolean = true
        // The row is found by URL alone, so an existing row is reused even if it was stored for
        // another area or church; a null audioURL throws here.
        val databaseItem = dao.getByUrl(url!!)
        if (databaseItem == null) {
            // A new item takes the current church id, so setCurrentChurch must have been given a
            // non-null id, and the podcast must have a non-null title.
            downloadItem = DownloadItem(url, mCurrentChurchId!!, area.id, podCast.id, podCast.title!!)
            isPersisted = false
        } else {
            downloadItem = databaseItem
        }
        // Fetch writes to the item's own local file, the same file the delete paths remove.
        val filePath = downloadItem.localFile.absolutePath
        val request = Request(url, filePath)
        request.priority = Priority.HIGH
        // Downloads run only over Wi-Fi; until then the listener's onWaitingNetwork records their
        // state.
        request.networkType = NetworkType.WIFI_ONLY
        fetch.enqueue(
                request,
                { updatedRequest ->
                    downloadItem.downloadStatus = Status.QUEUED.value
                    // The Fetch id is stored so later cancels can find this download; isPersisted
                    // chooses an update for a row read from the DAO and an insert for a new one.
                    downloadItem.downloadManagerId = updatedRequest.id
                    downloadViewModel.insertOrUpdateDownloadItem(application, isPersisted, downloadItem)
                },
                { error ->
                    // Enqueue failures are not handled here
                })
        // The returned object is the same instance the success callback changes, so its QUEUED
        // status and Fetch id appear only once that callback has run.
        return downloadItem
    }

    fun getDownloadItem(churchId: String, url: String): LiveData<DownloadItem> {
        return dao.getDistinctByUrl(churchId, url)
    }

    fun getDownloadingItemsInArea(churchId: String, areaId: String): LiveData<List<DownloadItem>> {
        return dao.getItemsByAreaWithStatus(churchId, areaId, DOWNLOAD_STATUS)
    }

    fun getLastPlayerDownloads(churchId: String?): LiveData<List<DownloadItem>> {
        // A null church id throws here; the same holds for getPlayedItems.
        return dao.loadLastPlayedItems(churchId!!)
    }

    fun getPlayedItems(churchId: String?): List<DownloadItem> {
        return dao.gePlayedItems(churchId!!)
    }

    /**
     * Sets the church and the allDownloads query first, then calls the DAO's resetPlayingItems.
     */
    fun init(church: String?) {
        setCurrentChurch(church)
        dao.resetPlayingItems()
    }

    /**
     * Returns at once; the per-podcast work happens in downloadDownloadItem, which skips podcasts
     * without an audio URL.
     */
    fun postDownloadPodcasts(area: AbstractArea, vararg podCasts: PodCast) {
        downloadViewModel.downloadDownloadItem(application, area, *podCasts)
    }

    fun restoreDownloadStatus(
            item: DownloadItem?,
            audioUrl: String?,
            churchId: String?,
            areaId: String?,
            podCastId: String?,
            podCastTitle: String?,
            isPlaying: Boolean,
            duration: Long,
            progress: Long,
            playDate: Date?
    ): DownloadItem {
        // Lookup order is the given item, then a row with the same URL, then a new item built from
        // the other arguments; the first two are updated, the third is inserted. Example: item
        // null and no row for the URL leads to an insert, and then the URL, every id and the title
        // must be non-null or the assertions throw.
        var item = item
        var isPersistedItem: Boolean = true
        if (item == null) {
            item = dao.getByUrl(audioUrl!!)
        }
        if (item == null) {
            item = DownloadItem(audioUrl!!, churchId!!, areaId!!, podCastId!!, podCastTitle!!)
            isPersistedItem = false
        }
        // Only play state is written; download status, Fetch id and sizes stay as they were found.
        item!!.isPlaying = isPlaying
        item.playDuration = duration
        item.playProgress = progress
        item.lastPlayUpdate = playDate
        if (isPersistedItem) {
            dao.updateAll(item)
        } else {
            dao.insertAll(item)
        }
        return item
    }

    fun setCurrentChurch(church: String?) {
        mCurrentChurchId = church
        if (mCurrentChurchId != null) {
            allDownloads = dao.loadAllByChurch(mCurrentChurchId!!)
        } else {
            // No church selected: query with an id that matches no items
            allDownloads = dao.loadAllByChurch("DUMMY ID")
        }
    }

    fun updatePlayStatus(
            downloadItem: DownloadItem?,
            podCast: PodCast,
            area: AbstractArea,
            isPlaying: Boolean,
            duration: Long,
            progress: Long
    ) {
        // Play state is recorded with the area's church id, not the current church id.
        downloadViewModel.updatePlayStatusDownloadItem(
                application,
                downloadItem,
                podCast,
                area,
                isPlaying,
                duration,
                progress
        )
    }

    /**
     * Cancels and removes only the given items; a non-null areaId lets the area's flag be
     * recomputed afterwards.
     */
    fun deleteDownloadItems(church: Church, areaId: String?, vararg item: DownloadItem) {
        downloadViewModel.deleteDownloadDownloadItem(application, church, areaId, *item)
    }

    /**
     * Created directly rather than through a ViewModelProvider; its viewModelScope is handed to
     * executeAsyncTask by every method below.
     */
    private inner class DownloadViewModel internal constructor() : ViewModel() {

        fun deleteAreaDownloadItems(context: Context, church: Church, vararg areaIds: String) {
            executeAsyncTask(viewModelScope,
                    {},
                    {
                        // Rows whose Fetch id is zero are skipped entirely: not cancelled, deleted
                        // or reset.
                        val areaDownloadManagerIds: MutableList<Int> = ArrayList()
                        val downloadsToDelete: MutableList<DownloadItem> = ArrayList()
                        val downloadsToUpdate: MutableList<DownloadItem> = ArrayList()
                        for (areaId in areaIds) {
                            val area = church.getAreaById<AbstractArea>(areaId)
                            val downloads = dao.getAllByArea(church.id, areaId)
                            downloads.forEach { download: DownloadItem ->
                                if (download.downloadManagerId.toLong() != 0L) {
                                    areaDownloadManagerIds.add(download.downloadManagerId)
                                    // A row with play progress is kept so its play state survives,
                                    // but it loses its Fetch link (-1) and its status becomes
                                    // NONE. Example: progress 120000 keeps and resets the row,
                                    // progress 0 deletes it.
                                    if (download.playProgress > 0L) {
                                        download.downloadManagerId = -1
                                        download.setDownloadStatus(Status.NONE)
                                        downloadsToUpdate.add(download)
                                    } else {
                                        downloadsToDelete.add(download)
                                    }
                                }
                            }

                            if (area is SermonSeriesArea) {
                                // Every Fetch-linked download of the area has been cancelled, so
                                // the flag is cleared without a recount.
                                area.hasDownloadedPodcasts = false
                            }
                        }
                        // All cancels go to Fetch in one call, before any file or row is removed.
                        fetch.cancel(areaDownloadManagerIds)
                        for (delete in downloadsToDelete) {
                            val file = delete.localFile
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                        // Kept rows lose their audio file too, so only the row with its play state
                        // remains.
                        for (update in downloadsToUpdate) {
                            val file = update.localFile
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                        dao.delete(*downloadsToDelete.toTypedArray())
                        dao.updateAll(*downloadsToUpdate.toTypedArray())
                    },
                    {})
        }

        fun deleteDownloadDownloadItem(context: Context, church: Church, areaId: String?, vararg downloadItems: DownloadItem) {
            executeAsyncTask(viewModelScope,
                    {},
                    {
                        val downloadManagerIds: MutableList<Int> = ArrayList()
                        for (download in downloadItems) {
                            // Only nonzero Fetch ids are cancelled, but every passed item has its
                            // file and row removed.
                            if (download.downloadManagerId.toLong() != 0L) {
                                downloadManagerIds.add(download.downloadManagerId)
                            }
                        }
                        fetch.cancel(downloadManagerIds)
                        for (delete in downloadItems) {
                            val file = delete.localFile
                            if (file.exists()) {
                                file.delete()
                            }
                        }

                        dao.delete(*downloadItems)

                        if (areaId != null) {
                            val area = church.getAreaById<AbstractArea>(areaId)
                            if (area is SermonSeriesArea) {
                                // Recounted from the table after the delete, so the flag stays
                                // true while other rows in the area still have a status in
                                // DOWNLOAD_STATUS.
                                area.hasDownloadedPodcasts = countDownloadedItemsInAreaByStatus(area.church.id, area.id) > 0
                            }
                        }
                    },
                    {})
        }

        fun downloadDownloadItem(context: Context, area: AbstractArea, vararg podcasts: PodCast) {
            executeAsyncTask(viewModelScope,
                    {},
                    {
                        for (podCast in podcasts) {
                            if (podCast.hasAudioURL()) {
                                download(podCast, area)
                                if (area is SermonSeriesArea) {
                                    // Set as soon as the enqueue is requested, before Fetch
                                    // confirms it.
                                    area.hasDownloadedPodcasts = true
                                }
                            }
                        }
                    },
                    {})
        }

        fun insertOrUpdateDownloadItem(context: Context, update: Boolean, vararg downloadItems: DownloadItem ) {
            executeAsyncTask(viewModelScope,
                    {},
                    {
                        // update true calls updateAll and false calls insertAll; download passes
                        // its isPersisted flag here.
                        if (update) {
                            dao.updateAll(*downloadItems)
                        } else {
                            dao.insertAll(*downloadItems)
                        }
                    },
                    {})
        }

        fun updatePlayStatusDownloadItem(
                context: Context,
                downloadItem: DownloadItem?,
                podCast: PodCast,
                area: AbstractArea,
                isPlaying: Boolean,
                duration: Long,
                progress: Long
        ) {
            executeAsyncTask(viewModelScope,
                    {},
                    {
                        // Podcasts without an audio URL record no play state and leave the area
                        // flag unchanged.
                        if (podCast.hasAudioURL()) {
                            restoreDownloadStatus(
                                    downloadItem,
                                    podCast.audioURL,
                                    area.church.id,
                                    area.id,
                                    podCast.id,
                                    podCast.title,
                                    isPlaying,
                                    duration,
                                    progress,
                                    Date()
                            )

                            // Recounted because restoreDownloadStatus may have inserted a new row.
                            if (area is SermonSeriesArea) {
                                area.hasDownloadedPodcasts =
                                        countDownloadedItemsInAreaByStatus(area.church.id, area.id) > 0
                            }
                        }
                    },
                    {})
        }

        fun updateStatusDownloadItem(context: Context, vararg downloads: Download) {
            executeAsyncTask(viewModelScope,
                    {},
                    {
                        if (downloads.isNotEmpty()) {
                            for (download in downloads) {
                                // Matched by URL only; events for a URL with no row are dropped.
                                val downloadDownloadItem = dao.getByUrl(download.url)
                                if (downloadDownloadItem != null) {
                                    downloadDownloadItem.lastUpdate = Date()
                                    downloadDownloadItem.downloadStatus = download.status.value
                                    downloadDownloadItem.size = download.total
                                    downloadDownloadItem.downloadedBytes = download.downloaded
                                    if (download.error != null) {
                                        downloadDownloadItem.errorCode = download.error!!.value
                                    } else {
                                        // -1 marks no error, so an error code from an earlier
                                        // event is cleared once Fetch reports the download without
                                        // one.
                                        downloadDownloadItem.errorCode = -1
                                    }
                                    dao.updateAll(downloadDownloadItem)
                                }
                            }
                        }
                    },
                    {})
        }

    }

}
