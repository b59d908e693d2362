/*
 * Starts podcast playback when a media controller sends the custom "PlayPodCast" session command,
 * which onConnect adds to the commands each controller may send. onCustomCommand records the
 * request, stops a different podcast that is playing, and subscribes playAfterDBObserver once to
 * the podcast's download record. When the record arrives, the observer plays a readable local file
 * or falls back to the audio URL, then starts the position tracker. The tracker writes play status
 * and progress back through the download manager. podCast, area, downloadItem and
 * downloadItemLiveData are shared by all three paths, and release detaches the tracker and
 * observer.
 */
package com.vallenor.library.audioplayer

import android.net.Uri
import android.os.Binder
import android.os.Bundle

import androidx.annotation.OptIn
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult

import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.model.PodCast
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

import java.io.File

@OptIn(UnstableApi::class)
class MediaSessionCallback (val app: LibApplication, val audioService: PlaybackService) : MediaSession.Callback {
companion object {
        private const val DEBUG = false
        const val PLAY_PODCAST_COMMAND = "PlayPodCast"
    }

    /**
     * Extends Binder so that the whole object can be put in the command's extras Bundle;
     * onCustomCommand reads it back with getBinder and casts it straight to this type.
     */
    data class PodCastParameters (val podcast: PodCast, val playSpeed: Float, val initialSeekTo: Long): Binder() {
        companion object {
            const val KEY = "PodCastParameter"
        }
    }

    /**
     * The parameters of the last play command; the observer later reads its speed and start
     * position.
     */
    var podCastParameters: PodCastParameters? = null
    var podCast: PodCast? = null
    var area: AbstractBasicFeedArea<PodCast>? = null
    /**
     * The database row of the podcast now loaded, or null until the LiveData delivers one.
     */
    var downloadItem: DownloadItem? = null
    var downloadItemLiveData : LiveData<DownloadItem>? = null
    var playingPodcastViewModel: PlayingPodcastViewModel

    private inner class PlayerPositionTracker(player: Player) : com.vallenor.library.audioplayer.PlayerPositionTracker(player) {
        /**
         * When the player is paused, duration and position stay -1 and are replaced by the stored
         * values, so a pause keeps the last saved progress.
         */
        override fun updateProgressInDB() {
            val mPodcast = podCast ?: return
            val mArea = area ?: return
            var duration :Long = -1
            var position : Long = -1
            val isRunning = player.isPlaying
            if (isRunning) {
                duration = player.duration
                position = player.currentPosition
            }
            if (downloadItem != null) {
                // Skips the write when nothing changed: the same playing flag and either paused
                // (both -1) or the same duration and position as stored, e.g. still paused with
                // isPlaying already false.
                if (downloadItem!!.isPlaying == isRunning && (duration ==-1L && position == -1L || (downloadItem!!.playDuration == duration && downloadItem!!.playProgress == position))) {
                    return
                }
                if (duration==-1L) {
                    duration = downloadItem!!.playDuration
                }
                if (position==-1L) {
                    position = downloadItem!!.playProgress
                }

            }

            // downloadItem may still be null here, so the manager also receives the podcast and
            // area to identify the row.
            app.downloadManager.updatePlayStatus(downloadItem, mPodcast, mArea, isRunning, duration, position)
            if (downloadItem == null) {
                // One-shot observer: it removes itself on the first value and stores that row only
                // if no other path has set downloadItem meanwhile.
                downloadItemLiveData!!.observeForever(object : Observer<DownloadItem?> {
                    override fun onChanged(value: DownloadItem?) {
                        downloadItemLiveData!!.removeObserver(this)
                        if (downloadItem == null) {
                            downloadItem = value
                        }
                    }
                })
            }
        }

    }
    /**
     * Built during construction, so audioService.player must already exist when this callback is
     * created.
     */
    private  val progressTracker = PlayerPositionTracker(audioService.player)

    init {
        playingPodcastViewModel  = app.playingPodcastViewModel
    }

    override fun onCustomCommand(session: MediaSession, controller: MediaSession.ControllerInfo, customCommand: SessionCommand, args: Bundle): ListenableFuture<SessionResult> {
        if (customCommand.customAction == PLAY_PODCAST_COMMAND) {
            val params: PodCastParameters = customCommand.customExtras.getBinder(PodCastParameters.KEY) as PodCastParameters
            podCastParameters = params
            val mPodcast = params.podcast
            // The area is looked up from the podcast's church by areaId and cast to a podcast feed
            // area.
            val mArea = mPodcast.church.requireAreaById(mPodcast.areaId!!) as AbstractBasicFeedArea<PodCast>
            if ((podCast != mPodcast) && (downloadItem != null)) {
                // playing another podcast
                val item = downloadItem!!
                // Playback is stopped only if the known row belongs to a different church, area or
                // episode; otherwise the current state is kept.
                if ((item.churchId != mPodcast.church!!.id) || (item.areaId != mPodcast.areaId) || (item.itemId != mPodcast.id)) {
                    // Saves the old row as not playing, with its stored duration and progress,
                    // before the player stops.
                    app.downloadManager.updatePlayStatus(item, mPodcast, mArea, false, item.playDuration, item.playProgress)
                    progressTracker.stopPositionUpdate()
                    audioService.player.stop()
                    podCast = null
                    area = null
                }
            }
            if (downloadItemLiveData != null) {
                // Removing first means only one pending subscription to playAfterDBObserver can
                // exist, even after repeated commands.
                downloadItemLiveData!!.removeObserver(playAfterDBObserver) // just in case there is some obsoleted observer
            }
            podCast = mPodcast
            area = mArea
            // The row is looked up by church id and audio URL; playback itself starts
            // asynchronously when this LiveData emits.
            downloadItemLiveData = audioService.app.downloadManager.getDownloadItem(mPodcast.church.id, mPodcast.audioURL!!)
            downloadItemLiveData!!.observeForever(playAfterDBObserver)

        }
        // Success is returned immediately, before the observer has loaded or played anything.
        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
    }

    private val playAfterDBObserver: Observer<DownloadItem?> = object : Observer<DownloadItem?> {
        override fun onChanged(dbItem: DownloadItem?) {
            try {
                downloadItemLiveData?.removeObserver(this)
                // A second delivery of the same non-null row is ignored, so the media item is not
                // loaded twice.
                if ((downloadItem === dbItem) && (dbItem != null)) { // prevents double calls of this method
                    return
                }
                downloadItem = dbItem
                var fileUri: Uri? = null
                if (dbItem != null) {
                    // A row that no longer matches the current area and episode is stale, because
                    // a newer command replaced podCast and area.
                    if ((dbItem.areaId != area?.id) || (dbItem.itemId != podCast?.id)) {
                        return  // user has selected another area or episode
                    }
                    val localFile = dbItem.localFile
                    if (localFile.exists()) {
                        try {
                            if (localFile.canRead()) {
                                // The canonical path resolves links before the file Uri is built.
                                fileUri = Uri.fromFile(File(localFile.canonicalPath))
                            }
                        } catch (securityException: SecurityException) {
                        } // no read access to local file, we use the URL to audio
                    }
                }
                if (fileUri==null) {
                    fileUri = Uri.parse(podCast!!.audioURL) // not (yet) on device: we play from the audio URL
                }

                // data for MediaMetadata
                val title = podCast!!.title
                // A missing author becomes an empty artist string; missing artwork falls back to
                // the church logo.
                val artist = if (podCast!!.authorName != null) podCast!!.authorName else ""
                val date = podCast!!.date
                var imageUri = Uri.parse(if (podCast!!.imageURL != null) podCast!!.imageURL else podCast!!.church.logoURL)
                val extras = podCast!!.arguments!!

                // java.util.Date getters count years from 1900 and months from 0, hence the +1900
                // and +1 shifts; getDate already gives the day of month.
                val mediaItem = MediaItem.Builder()
                        .setMediaId(podCast!!.id)
                        .setUri(fileUri)
                        .setMediaMetadata(MediaMetadata.Builder()
                                .setArtist(artist)  // set the data for MediaMetadata
                                .setTitle(title)
                                .setArtworkUri(imageUri)
                                .setReleaseYear(date?.let { it.year + 1900 })
                                .setReleaseMonth(date?.let { it.month + 1 })
                                .setReleaseDay(date?.date)
                                .setExtras(extras)
                                .build())
                        .build()
                // The item, speed and start position are set before prepare and play, so playback
                // begins at initialSeekTo at the requested speed.
                audioService.player.setMediaItem(mediaItem)
                audioService.player.setPlaybackSpeed(podCastParameters!!.playSpeed)
                audioService.player.seekTo(podCastParameters!!.initialSeekTo)
                audioService.player.prepare()
                audioService.player.play()
                // dbItem may be null here when the episode has no download record yet.
                playingPodcastViewModel.setPlayingItem(dbItem)
                progressTracker.startPositionUpdate()
            }
            catch (_: Exception) {
            }

        }
    }

    override fun onConnect(session: MediaSession, controller: MediaSession.ControllerInfo): MediaSession.ConnectionResult {
        // Adds the custom command to the default session commands so that controllers are allowed
        // to send it.
        val connectionResult = MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                .add(SessionCommand(PLAY_PODCAST_COMMAND, android.os.Bundle()))
                .build()
        return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(connectionResult)
                .build()
    }

    /**
     * The view model is reset to no item and DISCONNECTING only if a podcast was ever requested,
     * i.e. downloadItemLiveData is set.
     */
    fun release() {
        progressTracker.stopPositionUpdate()
        progressTracker.release()
        if (downloadItemLiveData!=null) {
            downloadItemLiveData!!.removeObserver(playAfterDBObserver) // just in case there is some obsoleted observer
            downloadItemLiveData = null
            playingPodcastViewModel.setPlayingItem(null)
            playingPodcastViewModel.setPlayingStatus(PlayingPodcastViewModel.MediaPlayerStatus.DISCONNECTING)
        }
    }
}
