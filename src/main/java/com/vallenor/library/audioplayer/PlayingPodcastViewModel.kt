/*
 * Connects the UI to the app's PlaybackService through a Media3 MediaController and turns player
 * events into one LiveData stream of MediaPlayerStatus values. connectToService has to run and
 * finish before the controls do anything. It builds the controller asynchronously, stores it and
 * attaches playerListener, which maps each loading, play-when-ready, playback-state, error and
 * timeline event to a status carrying position, duration, metadata and extras. play, pause, stop
 * and changePlayRate act on the stored controller, and playPodCast hands a podcast to the service
 * as a custom session command. All status and item updates go through postValue, so they may come
 * from any thread and reach observers on the main thread.
 */
package com.vallenor.library.audioplayer

import android.app.Application
import android.content.ComponentName
import android.os.Bundle

import androidx.annotation.OptIn
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken

import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.model.PodCast
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors

@UnstableApi
class PlayingPodcastViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Pending result of the asynchronous controller build, kept in a field so the completion
     * listener can read it once it finishes.
     */
    private var factory: ListenableFuture<MediaController>? = null
    /**
     * Null until the build future completes successfully, and stays null if the connection fails.
     * The control methods use safe calls and tolerate null, while the listener and playPodCast
     * assume it is set.
     */
    private var _mediaController: MediaController? = null
    val mediaController: MediaController?
        get() = _mediaController

    /**
     * isConnecting and isConnected make connectToService idempotent: a second call while a build
     * is pending, or after it succeeded, returns at once. Only a failed build clears both flags,
     * so a later call tries again.
     */
    private var isConnecting: Boolean = false
    private var isConnected: Boolean = false

    private val _playingStatus: MutableLiveData<MediaPlayerStatus> = MutableLiveData<MediaPlayerStatus>()
    private val _playingItem: MutableLiveData<DownloadItem> = MutableLiveData<DownloadItem>()

    /**
     * Forwards the speed multiplier, for example 1.5f for one and a half times, to the session,
     * and does nothing before a controller exists.
     */
    fun changePlayRate(playSpeed: Float) {
        _mediaController?.setPlaybackSpeed(playSpeed)
    }

    @OptIn(UnstableApi::class)
    fun connectToService() {

        if (isConnected) {
            return
        }

        if (isConnecting) {
            return
        }

        isConnecting = true
        // Observers see CONNECTING before the build starts, then CONNECTED or DISCONNECTED from
        // the listener below.
        setPlayingStatus(MediaPlayerStatus.CONNECTING)

        // The token names the PlaybackService component of this app, so the controller binds to
        // that service's media session.
        val sessionToken = SessionToken(getApplication(), ComponentName(getApplication(), PlaybackService::class.java))
        factory =  MediaController.Builder(getApplication(), sessionToken).buildAsync()
        // With directExecutor the listener runs on whichever thread completes the future. It is
        // added after the future is stored in factory, so the null check inside sees it.
        factory?.addListener({
            var result: MediaController? = null
            if (factory != null) {
                if (factory!!.isDone) {
                    isConnecting = false
                    try {
                        // get() rethrows a failed connection as an exception, which is caught and
                        // reported as DISCONNECTED while result stays null.
                        result = factory!!.get()
                        isConnected = true
                        setPlayingStatus(MediaPlayerStatus.CONNECTED(null))
                    } catch (e: Exception) {
                        isConnected = false
                        setPlayingStatus(MediaPlayerStatus.DISCONNECTED)
                    }
                } else {
                    isConnecting = false
                    isConnected = false
                    setPlayingStatus(MediaPlayerStatus.DISCONNECTED)
                }
            }
            // On failure this writes null, so a retry starts with no controller and no listener
            // attached to a stale one.
            _mediaController = result
            _mediaController?.addListener(playerListener)
        }, MoreExecutors.directExecutor())
    }

    val playingItem: LiveData<DownloadItem>
        get() = _playingItem

    val playingStatus: LiveData<MediaPlayerStatus>
        get() = _playingStatus

    /**
     * A player counts as loaded only in STATE_READY or STATE_BUFFERING. IDLE and ENDED give false,
     * so play and pause refuse to act before an item is prepared or after it has ended.
     */
    fun isMediaLoaded(): Boolean {
        return _mediaController != null && ((_mediaController?.playbackState == Player.STATE_READY) or (_mediaController?.playbackState == Player.STATE_BUFFERING))
    }

    fun isPaused(): Boolean {
        // Paused here means loaded with playWhenReady false, not that audio is silent; a buffering
        // player with playWhenReady true counts as playing.
        return isMediaLoaded() && _mediaController != null && !_mediaController!!.playWhenReady
    }

    fun isPlaying(): Boolean {
        return isMediaLoaded() && _mediaController != null && _mediaController!!.playWhenReady
    }

    /**
     * Returns whether a pause was issued. It gives false when nothing is loaded or playback is
     * already paused, so the caller can tell a no-op apart.
     */
    fun pause(): Boolean {
        if (!isPlaying()) {
            return false
        }

        _mediaController?.pause()

        return true
    }

    /**
     * Mirrors pause: it only resumes from a loaded, paused state and reports whether it did.
     */
    fun play(): Boolean {
        if (!isPaused()) {
            return false
        }

        _mediaController?.play()

        return true
    }

    fun playPodCast(mPodCast: PodCast, playSpeed: Float, initialSeekTo: Long) {

        // The parameters are attached as a binder under the key PodCastParameter, and the command
        // is identified only by the name PlayPodCast. Both strings have to stay in step with
        // whatever handles custom commands in the session.
        val parameters = MediaSessionCallback.PodCastParameters(mPodCast, playSpeed, initialSeekTo)
        val customExtras = Bundle()
        customExtras.putBinder("PodCastParameter", parameters)

        val command = SessionCommand("PlayPodCast", customExtras)
        // Requires a finished connectToService; before that mediaController is null and the !!
        // throws NullPointerException.
        val result = mediaController!!.sendCustomCommand(command, Bundle())
        // Only failures are posted here. On RESULT_SUCCESS nothing is posted, and later statuses
        // come from playerListener.
        result.addListener({
            try {
                val sessionResult: SessionResult = result.get()
                val resultCode = sessionResult.resultCode
                if (resultCode != SessionResult.RESULT_SUCCESS) {
                    // A non-success result becomes an ERROR status with no extras, with the result
                    // code embedded in the message.
                    setPlayingStatus(MediaPlayerStatus.ERROR(null, PlaybackException("PlayPodCast failed: $resultCode", null, PlaybackException.ERROR_CODE_UNSPECIFIED)))
                }
            } catch (e: Exception) {
                setPlayingStatus(MediaPlayerStatus.ERROR(null, PlaybackException("PlayPodCast failed", e, PlaybackException.ERROR_CODE_UNSPECIFIED)))
            }
        }, MoreExecutors.directExecutor())
    }

    /**
     * Accepts null to clear the item, and can be called off the main thread because it uses
     * postValue.
     */
    fun setPlayingItem(item: DownloadItem?) {
        _playingItem.postValue(item)
    }

    @OptIn(UnstableApi::class)
    fun setPlayingStatus(status: MediaPlayerStatus) {
        _playingStatus.postValue(status)
    }

    fun stop() {
        // playWhenReady is cleared after stop so that a later prepare does not start playback by
        // itself.
        _mediaController?.stop()
        _mediaController?.playWhenReady = false

        // Report the end explicitly, stopping does not move the status to ENDED.
        val currMediaItem: MediaItem? = _mediaController?.currentMediaItem
        val currMediaObject: MediaMetadata? = currMediaItem?.mediaMetadata
        val currExtras: Bundle? = currMediaObject?.extras
        // Clearing playWhenReady above also fires onPlayWhenReadyChanged. With the player no
        // longer READY, that handler posts ENDED as well.
        setPlayingStatus(MediaPlayerStatus.ENDED(currExtras))
    }

    /**
     * Translates controller events into statuses. Each handler reads position, duration and the
     * current item's metadata and extras when the event fires. The !! on the controller holds
     * because this listener is attached only after the controller is assigned.
     */
    private val playerListener = object : Player.Listener {

        override fun onIsLoadingChanged(isLoading: Boolean) {

            val currPosition:Long = _mediaController!!.currentPosition
            val currDuration:Long = _mediaController!!.duration
            val currMediaItem: MediaItem? = _mediaController!!.currentMediaItem
            val currMediaObject:MediaMetadata? = currMediaItem?.mediaMetadata
            val currExtras:Bundle? = currMediaObject?.extras

            // Loading takes precedence. Once loading stops, playWhenReady alone is enough to
            // report PLAYING, even if isPlaying is still false while the player gets ready.
            if (isLoading) {
                setPlayingStatus(MediaPlayerStatus.LOADING(currPosition, currDuration, currMediaObject, currExtras))
            } else if (_mediaController!!.playerError != null) {
                // Handle error below in onPlayerError
            } else {
                if (_mediaController!!.isPlaying || _mediaController!!.playWhenReady){
                    setPlayingStatus(MediaPlayerStatus.PLAYING(currPosition, currDuration , currMediaObject, currExtras))
                } else {
                    setPlayingStatus(MediaPlayerStatus.PAUSED(currPosition, currDuration, currMediaObject, currExtras))
                }
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {

            val currPosition:Long = _mediaController!!.currentPosition
            val currDuration:Long = _mediaController!!.duration
            val currMediaItem: MediaItem? = _mediaController!!.currentMediaItem
            val currMediaObject:MediaMetadata? = currMediaItem?.mediaMetadata
            val currExtras:Bundle? = currMediaObject?.extras

            if (playWhenReady) {
                setPlayingStatus(MediaPlayerStatus.PLAYING(currPosition, currDuration, currMediaObject, currExtras))
            } else {
                // With playWhenReady false, READY means paused. Any other state, such as ENDED or
                // IDLE after stop, is reported as ENDED.
                if (_mediaController!!.playbackState == Player.STATE_READY) {
                    setPlayingStatus(MediaPlayerStatus.PAUSED(currPosition, currDuration, currMediaObject, currExtras))
                } else {
                    setPlayingStatus(MediaPlayerStatus.ENDED(currExtras))
                }
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {

            // For example, a seek while playing moves the state to BUFFERING, giving LOADING, and
            // then back to READY, giving PLAYING with the new position.
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    val currPosition:Long = _mediaController!!.currentPosition
                    val currDuration:Long = _mediaController!!.duration
                    val currMediaItem: MediaItem? = _mediaController!!.currentMediaItem
                    val currMediaObject:MediaMetadata? = currMediaItem?.mediaMetadata
                    val currExtras:Bundle? = currMediaObject?.extras

                    if (_mediaController?.playWhenReady == true) {
                        // Playing item, but still loading
                        setPlayingStatus(MediaPlayerStatus.LOADING(currPosition, currDuration, currMediaObject, currExtras))
                    } else {
                        setPlayingStatus(MediaPlayerStatus.PAUSED(currPosition, currDuration, currMediaObject, currExtras))
                    }
                }
                Player.STATE_ENDED -> {
                    // Clearing playWhenReady here also fires onPlayWhenReadyChanged. In ENDED
                    // state that handler posts ENDED a second time.
                    _mediaController?.playWhenReady = false

                    val currMediaItem2: MediaItem? = _mediaController!!.currentMediaItem
                    val currMediaObject2:MediaMetadata? = currMediaItem2?.mediaMetadata
                    val currExtras2:Bundle? = currMediaObject2?.extras

                    setPlayingStatus(MediaPlayerStatus.ENDED(currExtras2))
                }
                Player.STATE_READY -> {
                    val currPosition:Long = _mediaController!!.currentPosition
                    val currDuration:Long = _mediaController!!.duration
                    val currMediaItem: MediaItem? = _mediaController!!.currentMediaItem
                    val currMediaObject:MediaMetadata? = currMediaItem?.mediaMetadata
                    val currExtras:Bundle? = currMediaObject?.extras

                    if (_mediaController?.playWhenReady == true) {
                        setPlayingStatus(MediaPlayerStatus.PLAYING(currPosition, currDuration, currMediaObject, currExtras))
                    } else {
                        setPlayingStatus(MediaPlayerStatus.PAUSED(currPosition, currDuration, currMediaObject, currExtras))
                    }
                }
                Player.STATE_IDLE -> {
                    // Nothing was done
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            val currMediaItem: MediaItem? = _mediaController!!.currentMediaItem
            val currMediaObject:MediaMetadata? = currMediaItem?.mediaMetadata
            val currExtras:Bundle? = currMediaObject?.extras
            // The error keeps the current item's extras so observers can tell which item failed.
            setPlayingStatus(MediaPlayerStatus.ERROR(currExtras, error))
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {

            // value is the last status delivered on the main thread, not one still pending from
            // postValue. Only a PLAYING status is refreshed with fresh position and duration;
            // every other status is left as it is.
            if (_playingStatus.value is MediaPlayerStatus.PAUSED) {
                // We paused the player, no timeline updates will be applicable
            } else if (_playingStatus.value is MediaPlayerStatus.PLAYING) {

                val currPosition:Long = _mediaController!!.currentPosition
                val currDuration:Long = _mediaController!!.duration
                val currMediaItem: MediaItem? = _mediaController!!.currentMediaItem
                val currMediaObject:MediaMetadata? = currMediaItem?.mediaMetadata
                val currExtras:Bundle? = currMediaObject?.extras

                setPlayingStatus(MediaPlayerStatus.PLAYING(currPosition, currDuration, currMediaObject, currExtras))
            }
        }

        @UnstableApi
        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        }
    }

    /**
     * Positional states hold position and duration in milliseconds read from the controller, and
     * duration can be C.TIME_UNSET before it is known. The other states hold at most extras or an
     * error. Subclasses override the base metadata and extras where they carry them, and the rest
     * inherit null.
     */
    sealed class MediaPlayerStatus {
        data object CONNECTING : MediaPlayerStatus()
        data class CONNECTED(override val extras: Bundle?) : MediaPlayerStatus()
        data object DISCONNECTING : MediaPlayerStatus()
        data object DISCONNECTED : MediaPlayerStatus()
        data class ENDED(override val extras: Bundle?) : MediaPlayerStatus()
        data class ERROR(override val extras: Bundle?, val error: PlaybackException) : MediaPlayerStatus()
        data class LOADING(val position: Long, val duration: Long, override val metadata: MediaMetadata?, override val extras: Bundle?) : MediaPlayerStatus()
        data class READY(val position: Long, val duration: Long, override val metadata: MediaMetadata?, override val extras: Bundle?) : MediaPlayerStatus()
        data class PAUSED(val position: Long, val duration: Long, override val metadata: MediaMetadata?, override val extras: Bundle?) : MediaPlayerStatus()
        data class PLAYING(val position: Long, val duration: Long, override val metadata: MediaMetadata?, override val extras: Bundle?) : MediaPlayerStatus()

        open val metadata: MediaMetadata? = null
        open val extras: Bundle? = null
    }

    companion object {
        private const val DEBUG = false
    }
}
