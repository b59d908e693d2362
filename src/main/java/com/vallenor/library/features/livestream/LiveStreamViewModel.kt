/*
 * Loads one live stream for a single church area and exposes it to the UI along with a network
 * status. Observing liveStream starts the liveData builder, which calls loadLiveStream. That sets
 * RUNNING, looks up the directory entry on the IO dispatcher, may check its RSS feed, and posts
 * SUCCESS with the stream or FAILED. reloadLiveStream runs the same path again.
 */
package com.vallenor.library.features.livestream

import com.vallenor.library.area.AbstractArea
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.NetworkResultLiveData
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveStreamViewModel(
    application: Application,
    val church: Church,
    val areaId: String
) : AndroidViewModel(application) {

    val repository: LiveStreamRepository = LiveStreamRepository
    /**
     * Construction throws if areaId matches no area, or matches an area that is not a
     * LiveStreamVideoArea.
     */
    val area = (church.getAreaById<AbstractArea>(areaId)!! as LiveStreamVideoArea)

    val networkStatus = MutableLiveData<NetworkState.Status>(NetworkState.Status.IDLE)
    val error = SingleLiveEvent<ErrorResult>()

    /**
     * The builder block runs once an observer becomes active; the cast lets later loads post into
     * the same LiveData.
     */
    private val _liveStream = liveData<LiveStream?> { loadLiveStream() } as MutableLiveData<LiveStream?>
    val liveStream: LiveData<LiveStream?> = NetworkResultLiveData(networkStatus, _liveStream)

    private suspend fun internalLoadLiveStream(): LiveStream? {
        return try {
            // A missing directory entry, a failed feed fetch or any thrown exception all yield
            // null, which the caller reports as FAILED.
            church.getLiveStream(area.directId!!)?.let { liveStreamFromDirectory ->
                if (!liveStreamFromDirectory.feedURL.isNullOrBlank()) {
                    // Only the success of the feed fetch matters here: the first branch turns
                    // failure into null, and the second keeps the directory entry rather than the
                    // feed data.
                    repository.getAllLiveStreamsFromRSS(church, liveStreamFromDirectory, liveStreamFromDirectory.feedURL!!).fold(
                        {
                            null
                        }, {
                            liveStreamFromDirectory
                        }
                    )
                } else {
                    liveStreamFromDirectory
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun loadLiveStream() {
        networkStatus.value = NetworkState.Status.RUNNING
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val fetchedLiveStream = internalLoadLiveStream()
                // On failure the previous stream value is kept; only the status changes.
                if (fetchedLiveStream != null) {
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                    _liveStream.postValue(fetchedLiveStream)
                }
                else {
                    networkStatus.postValue(NetworkState.Status.FAILED)
                }
            }
        }
    }

    private fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    fun reloadLiveStream() {
        loadLiveStream()
    }

    companion object {
        private const val DEBUG = false
    }
}
