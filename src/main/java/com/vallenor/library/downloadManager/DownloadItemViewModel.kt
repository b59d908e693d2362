/*
 * Gives UI code access to the application-wide DownloadManager through a lifecycle-aware view
 * model, passing each query and delete straight through so that fragments never hold the manager
 * themselves.
 */
package com.vallenor.library.downloadManager

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.vallenor.library.LibApplication
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.model.Church

class DownloadItemViewModel(application: Application) : AndroidViewModel(application) {

    private val downloadManager: DownloadManager

    init {
        // The cast assumes the process Application is a LibApplication, and any other Application
        // class throws ClassCastException here.
        downloadManager = (application as LibApplication).downloadManager
    }

    val allDownloadItems: LiveData<List<DownloadItem>>
        get() = downloadManager.allDownloads

    fun deleteDownloadItemsFromArea(church: Church, areaId: String) {
        downloadManager.deleteDownloadItems(church, areaId)
    }

    /**
     * A null areaId is passed through unchanged; the downloads screen's bulk delete calls this
     * with null and the explicit items.
     */
    fun deleteDownloadItemsFromArea(church: Church, areaId: String?, vararg items: DownloadItem) {
        downloadManager.deleteDownloadItems(church, areaId, *items)
    }

    fun getDownloadItem(churchId: String, url: String): LiveData<DownloadItem> {
        return downloadManager.getDownloadItem(churchId, url)
    }

    fun getDownloadingItemsInArea(churchId: String, areaId: String): LiveData<List<DownloadItem>> {
        return downloadManager.getDownloadingItemsInArea(churchId, areaId)
    }

    fun getLastPlayedDownloadItems(churchId: String): LiveData<List<DownloadItem>> {
        return downloadManager.getLastPlayerDownloads(churchId)
    }
}
