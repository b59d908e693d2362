/*
 * Represents a podcast entry that can be played as audio or video, downloaded, and watched for
 * download progress. Download work is handed to the application's download manager.
 * observeDownload fetches a LiveData of the download record for the church and audio URL on first
 * use and keeps it, so hasFileDownload and removeObserver only have an effect after that call.
 * Author name and email are parcelled after the base fields.
 */
package com.vallenor.library.model

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.audioplayer.PodCastAudioPlayerActivity
import com.vallenor.library.downloadManager.DownloadItemViewModel
import com.vallenor.library.downloadManager.DownloadManager
import com.vallenor.library.downloadManager.db.DownloadItem
import com.tonyodev.fetch2.Status
import java.util.Comparator

class PodCast : RecentEntry, RecentEntry.SharableItem {
    override val areaType = "podcast"
    var authorName: String? = null
    var authorEmail: String? = null
    /**
     * Taken from the application on every construction, including when rebuilt from a parcel, so
     * it is never parcelled.
     */
    private val mDownloadManager: DownloadManager = LibApplication.instance.downloadManager
    private var downloadItemLiveData: LiveData<DownloadItem>? = null

    /**
     * Constructor required to make parcelable happy-ness
     */
    protected constructor(`in`: Parcel) : super(`in`) {
        authorName = `in`.readString()
        authorEmail = `in`.readString()
    }

    constructor(church: Church?) : super(church!!)

    fun download(area: AbstractArea) {
        // Entries without an audio URL are skipped without any signal.
        if (hasAudioURL()) {
            mDownloadManager.download(this, area)
        }
    }

    override val statLogParamters: MutableMap<String, String> get() {
        val params = super.statLogParamters
        // Missing URLs are logged with a readable placeholder instead of leaving the key out.
        params["audioUrl"] = audioURL ?: "No audio url"
        params["videoUrl"] = videoURL ?: "No video url"
        return params
    }

    fun hasFileDownload(): Boolean {
        // Reports false if observeDownload has not run yet, or if the record has not arrived.
        if (downloadItemLiveData != null && downloadItemLiveData!!.value != null) {
            val status = downloadItemLiveData!!.value!!.downloadStatus
            // Queued, added, downloading, paused and completed statuses count as having a
            // download; any other status, such as failed or cancelled, gives false.
            return status == Status.QUEUED.value
                    || status == Status.ADDED.value
                    || status == Status.DOWNLOADING.value
                    || status == Status.PAUSED.value
                    || status == Status.COMPLETED.value
        }
        return false
    }

    fun observeDownload(
        downloadItemViewModel: DownloadItemViewModel,
        lifecycleOwner: LifecycleOwner?,
        downloadItemObserver: Observer<DownloadItem?>?
    ) {
        val audioUrl = audioURL
        if (audioUrl != null) {
            // Fetched once and reused, so later calls only rewire the observer.
            if (downloadItemLiveData == null) {
                downloadItemLiveData = downloadItemViewModel.getDownloadItem(church.id,
                    audioUrl)
            }
            // Removing first lets the same observer be registered again, even under another
            // lifecycle owner, which LiveData would otherwise reject; both arguments must be
            // non-null.
            downloadItemLiveData!!.removeObserver(downloadItemObserver!!)
            downloadItemLiveData!!.observe(lifecycleOwner!!, downloadItemObserver)
        }
    }

    fun playAudio(activity: ChurchActivity) {
        if (hasAudioURL()) {
            val podCastAudioPlayerActivityIntent = Intent(
                activity, PodCastAudioPlayerActivity::class.java
            )
            podCastAudioPlayerActivityIntent.putExtras(arguments!!)
            activity.startActivity(podCastAudioPlayerActivityIntent)
        }
    }

    fun playVideo(activity: ChurchActivity) {
        if (hasVideoURL()) {
            activity.playVideo(this)
        }
    }

    fun postDownload(area: AbstractArea) {
        mDownloadManager.postDownloadPodcasts(area, this)
    }

    fun removeObserver(downloadItemObserver: Observer<DownloadItem?>?) {
        if (downloadItemLiveData != null) {
            downloadItemLiveData!!.removeObserver(downloadItemObserver!!)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(authorName)
        dest.writeString(authorEmail)
    }

    companion object {
        private val DEBUG = false
        @JvmField
        val CREATOR: Parcelable.Creator<PodCast> = object : Parcelable.Creator<PodCast> {
            override fun createFromParcel(`in`: Parcel): PodCast? {
                return PodCast(`in`)
            }

            override fun newArray(size: Int): Array<PodCast?> {
                return arrayOfNulls(size)
            }
        }
        val DATE_COMPARATOR: Comparator<PodCast> = object : Comparator<PodCast> {
            override fun compare(lhs: PodCast, rhs: PodCast): Int {
                // Sorts ascending by date; the left entry's date must be non-null.
                return lhs.date!!.compareTo(rhs.date)
            }
        }
        val TITLE_ALPHA_COMPARATOR: Comparator<PodCast> = object : Comparator<PodCast> {
            override fun compare(lhs: PodCast, rhs: PodCast): Int {
                // Case is ignored, so "apple" sorts before "Banana".
                return lhs.title!!.compareTo(rhs.title!!, ignoreCase = true)
            }
        }
    }
}
