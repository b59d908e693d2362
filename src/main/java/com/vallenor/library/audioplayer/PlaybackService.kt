/*
 * Runs a media session service that owns one ExoPlayer and its MediaSession, both built in
 * onCreate and released in onDestroy. A player listener moves the service to the foreground with a
 * placeholder notification the first time playback is requested or the player buffers or becomes
 * ready, and a flag stops that from repeating. Player errors are sorted by type, and source errors
 * are sorted further by matching text in the exception message; every branch only logs. Removing
 * the task stops the service unless the player is set to play and holds media items.
 */
package com.vallenor.library.audioplayer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import androidx.annotation.OptIn
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

import com.vallenor.library.LibApplication
import com.vallenor.library.R

import timber.log.Timber

@UnstableApi
class PlaybackService : MediaSessionService() {
    /**
     * Null before onCreate and after onDestroy; the player getter throws in both of those windows.
     */
    private var _player: Player? = null
    private var _mediaSession: MediaSession? = null
    private var _mediaSessionCallback: MediaSessionCallback? = null

    /**
     * Set once the placeholder notification is shown and never reset here, so the listener starts
     * the foreground at most once for each service instance.
     */
    private var isForegroundServiceStarted = false

    companion object {
        private const val DEBUG = false

        private const val NOTIFICATION_CHANNEL_ID = "audio_playback_channel"
        /**
         * Passed to startForeground, which rejects an id of 0, so this must stay nonzero.
         */
        private const val NOTIFICATION_ID = 1

    }

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var app: LibApplication


    private fun createNotificationChannel() {
        if (DEBUG) Timber.d("createNotificationChannel")
        // Checks if Android OS is 8.0 (Oreo) or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // IMPORTANCE_LOW lets the playback notification appear without a sound.
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "Audio Playback", // Name of your channel
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = "Shows audio playback controls"
            channel.setShowBadge(false)

            // Creating a channel whose id already exists only updates its name and description, so
            // calling this on every foreground start does not add duplicates.
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                channel
            )
            if (DEBUG) Timber.d("Created notification channel: $NOTIFICATION_CHANNEL_ID")
        }
        if (DEBUG) Timber.d("end of createNotificationChannelIfNeeded")
    }

    /**
     * Create PendingIntent that opens PodCastAudioPlayerActivity
     */
    private fun getAppPendingIntent(): PendingIntent {
        val targetIntent = Intent(
            this@PlaybackService,
            PodCastAudioPlayerActivity::class.java
        ).apply {
            // These extras tell the activity that it was opened from the notification and that it
            // must not start audio by itself.
            putExtras(
                bundleOf(
                    "com.vallenor.library.audioplayer.PodCastAudioPlayerActivity.XTRA_FROM_NOTIFICATION" to true,
                    "com.vallenor.library.audioplayer.PodCastAudioPlayerActivity.XTRA_DO_NOT_PLAY_AUTOMATICALLY" to true // do not start the audio
                )
            )
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes the session activity and the notification
        // share one PendingIntent, and its extras are replaced on each call. FLAG_IMMUTABLE is
        // required from Android 12 onward.
        return PendingIntent.getActivity(
            this@PlaybackService, 0, targetIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Return safe reference to _mediaSession
     */
    private val mediaSession: MediaSession
        get() = _mediaSession
            ?: throw IllegalStateException("MediaSession is not initialized yet.")

    @OptIn(UnstableApi::class)
    private fun handleExoPlayerError(error: ExoPlaybackException) {
        // Only TYPE_SOURCE gets a closer look; the renderer, unexpected, remote and unknown types
        // are logged with their type.
        when (error.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                // Handle file access/streaming errors
                handleSourceError(error)

            }
            ExoPlaybackException.TYPE_RENDERER -> {
                Timber.e(error, "Renderer error occurred")
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
                Timber.e(error, "Unexpected ExoPlayer error")
            }
            ExoPlaybackException.TYPE_REMOTE -> {
                Timber.e(error, "Remote playback error")
            }
            else -> {
                // Handle any future error types
                Timber.e(error, "Unknown ExoPlayer error type: ${error.type}")
            }
        }
    }
    private fun handleSourceError(error: ExoPlaybackException) {
        val cause = error.cause
        // ExoPlaybackException.sourceException throws IllegalStateException unless the type is
        // TYPE_SOURCE, so this method must only be reached from that branch.
        val sourceException = error.sourceException
        when {
            // Branches are tested in order and the first match wins, with a case-sensitive
            // substring match. For example, a message containing both "EACCES" and "ENOSPC" is
            // logged as a permission error.
            sourceException.message?.contains("Permission denied") == true ||
                    sourceException.message?.contains("EACCES") == true -> {
                Timber.e(error, "File permission error - cannot access downloaded audio file")
                // Could attempt to fix permissions or re-download

            }
            sourceException.message?.contains("FileNotFoundException") == true ||
                    sourceException.message?.contains("ENOENT") == true -> {
                Timber.e(error, "Audio file not found")
                // Could attempt fallback to streaming or clean up database references
            }
            sourceException.message?.contains("UnknownHostException") == true ||
                    sourceException.message?.contains("ConnectException") == true ||
                    sourceException.message?.contains("SocketTimeoutException") == true -> {
                Timber.e(error, "Network error during audio streaming")
                // Could implement retry logic with exponential backoff
            }
            sourceException.message?.contains("HttpDataSourceException") == true -> {
                Timber.e(error, "HTTP error during audio streaming")
                // Could handle different HTTP response codes
            }
            sourceException.message?.contains("ENOSPC") == true -> {
                Timber.e(error, "Insufficient storage space")
                // Could prompt user to free up space
            }
            else -> {
                // Generic source error handling
                Timber.e(error, "Source error: ${sourceException.message ?: error.message}")
            }
        }
    }

    /**
     * startForegroundWithPlaceholderNotification
     *
     * Intended to be called from a Player.Listener Callback using this player
     * Therefore, do not access player.xxx to not have race conditions
     **/
    private fun startForegroundWithPlaceholderNotification() {
        createNotificationChannel()

        // Ongoing, so the user cannot swipe it away while the service is in the foreground;
        // tapping it opens the player activity through the shared PendingIntent.
        val placeholderNotification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle("Audio Player")
            .setContentText("Initializing...")
            .setSmallIcon(R.drawable.ic_action_media_play)
            .setContentIntent(getAppPendingIntent())
            .setOngoing(true)
            .build()

        // The flag is set only after this call returns, so if startForeground throws, the next
        // listener event tries again.
        startForeground(NOTIFICATION_ID, placeholderNotification)

        isForegroundServiceStarted = true
    }

    // Return safe reference to _player
    val player: Player get() = _player ?: throw IllegalStateException("Player is not initialized yet.")

    @OptIn(UnstableApi::class)
    override fun onCreate() {
        if (DEBUG) Timber.d("PlaybackService.onCreate")
        super.onCreate()

        app = application as LibApplication

        // Sets the step sizes used by seekBack and seekForward: 15 s back and 30 s forward.
        _player = ExoPlayer.Builder(this)
            .setSeekBackIncrementMs(15 * 1000)
            .setSeekForwardIncrementMs(30 * 1000)
            .build()
        // Created before the session because the session builder needs it; it receives both the
        // application and this service.
        _mediaSessionCallback = MediaSessionCallback(app, this)
        // The player getter is safe to use here because _player was assigned just above.
        _mediaSession = MediaSession.Builder(this, player)
            .setCallback(_mediaSessionCallback!!)
            .setSessionActivity(getAppPendingIntent())
            .build()


        // Callbacks arrive on the player's application looper, the same thread that calls
        // startForeground.
        player.addListener(object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                if (DEBUG) Timber.d("onPlayWhenReadyChanged: playWhenReady=$playWhenReady, reason=$reason, " +
                        "isForegroundServiceStarted=$isForegroundServiceStarted")
                // Reacting to playWhenReady lets the foreground start as soon as play is
                // requested, before any media has loaded.
                if(playWhenReady && !isForegroundServiceStarted) {
                    startForegroundWithPlaceholderNotification()
                }
            }
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (DEBUG) Timber.d("onPlaybackStateChanged: playbackState=$playbackState, " +
                        "isForegroundServiceStarted=$isForegroundServiceStarted")
                // Covers playback that reaches buffering or ready while playWhenReady was already
                // true, a case in which the callback above does not fire again.
                if((playbackState == Player.STATE_BUFFERING ||
                            playbackState == Player.STATE_READY) &&
                    !isForegroundServiceStarted) {
                    startForegroundWithPlaceholderNotification()
                }
            }

            // Errors that are not ExoPlaybackException are only logged.
            override fun onPlayerError(error: PlaybackException) {
                when (error) {
                    is ExoPlaybackException -> handleExoPlayerError(error)
                    else -> {
                        Timber.e(error, "Unexpected playback error: ${error.message}")
                    }
                }
            }

        })

    }

    override fun onDestroy() {
        if (DEBUG) Timber.d("PlaybackService.onDestroy")

        // The callback is released before the player and the session it was attached to.
        _mediaSessionCallback?.let { mediaSessionCallback ->
            mediaSessionCallback.release()
            _mediaSessionCallback = null
        }

        // Releases the session's player, which is the ExoPlayer built in onCreate, before the
        // session itself. It then clears both fields so the getters throw from here on.
        _mediaSession?.let { mediaSession ->
            mediaSession.player.release()
            mediaSession.release()

            _mediaSession = null
            _player = null
        }

        super.onDestroy()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        if (DEBUG) Timber.d("PlaybackService.onGetSession")

        // Every controller gets the same session; after onDestroy this returns null.
        return _mediaSession
    }

    /**
     * onTaskRemoved
     *
     * This method is called when the user swipes the app away from
     * the recent apps list. It stops the service if nothing is set to play,
     * so that the player and media session get released.
     *
     * @param rootIntent The intent that started the task.
     */

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Uses the throwing player getter, so a call that arrives after onDestroy would raise
        // IllegalStateException.
        if (DEBUG) Timber.d("PlaybackService.onTaskRemoved")

        // If there's no ongoing playback activity, stop the service
        if(player.playWhenReady && player.mediaItemCount != 0) {
            // Player is set to play and has media items, do not stop the service
            if (DEBUG) Timber.d("PlaybackService.onTaskRemoved: playWhenReady=${player.playWhenReady}, mediaItemCount=${player.mediaItemCount}")
            return
        } else {
            // No media items or not playing, so we can safely stop the service
            if (DEBUG) Timber.d("PlaybackService.onTaskRemoved: playWhenReady=${player.playWhenReady}, mediaItemCount=${player.mediaItemCount}. Calling stopSelf()")
            // Leads to onDestroy, which releases the player. Example: playWhenReady is true but
            // mediaItemCount is 0, so the service still stops.
            stopSelf()
        }
    }

}
