/*
 * Drives a periodic progress-save hook for a player. On construction it registers itself as a
 * listener. It starts a fixed-delay schedule of one tick per second when playback starts, or when
 * the player becomes ready or buffering, and stops it otherwise. Each tick is posted to a handler
 * on the player's application looper, so subclasses' updateProgressInDB runs on that thread.
 * Stopping also saves once right away. release cancels the schedule, shuts down the executor and
 * unregisters the listener.
 */
package com.vallenor.library.audioplayer

import android.os.Handler

import androidx.media3.common.Player

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import timber.log.Timber

abstract class PlayerPositionTracker(val player: Player) : Player.Listener {
    private val handler: Handler = Handler(player.applicationLooper)
    private var mScheduleFuture: ScheduledFuture<*>? = null
    /**
     * A single thread only fires the ticks; it never calls the hook itself.
     */
    private val mExecutorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    init {
        player.addListener(this)
    }

    override fun onEvents(player: Player, events: Player.Events) {
        // An is-playing change takes priority: the playback-state branch runs only when isPlaying
        // did not change in the same batch of events.
        if(events.contains(Player.EVENT_IS_PLAYING_CHANGED)) {
            if(player.isPlaying) {
                startPositionUpdate()
            } else {
                stopPositionUpdate()
            }
        }
        else if(events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED)) {
            // IDLE or ENDED stops updates, while BUFFERING or READY starts them even if playback
            // is paused.
            if(player.playbackState != Player.STATE_READY && player.playbackState != Player.STATE_BUFFERING) {
                stopPositionUpdate()
            } else {
                startPositionUpdate()
            }
        }
    }

    companion object {
        private const val DEBUG = false

        private const val INITIAL_UPDATE_INTERVAL_MS: Long = 0L
        private const val UPDATE_INTERVAL_MS: Long = 1000L
    }

    fun release() {
        stopPositionUpdate()
        // Calling startPositionUpdate after this would throw RejectedExecutionException from the
        // shut-down executor.
        mExecutorService.shutdown()
        player.removeListener(this)
    }


    // Runs on the executor thread and hands the DB update over to the player's looper
    private inner class UpdateProgressRunnable : Runnable {
        override fun run() {
            try {
                handler.post(Runnable {
                    updateProgressInDB()
                })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun startPositionUpdate() {
        if (DEBUG) Timber.d("startPositionUpdate()")
        // The null check keeps at most one schedule active, so repeated start calls do not stack
        // timers.
        mScheduleFuture ?: run {
            mScheduleFuture = mExecutorService.scheduleWithFixedDelay(
                UpdateProgressRunnable(),
                INITIAL_UPDATE_INTERVAL_MS,
                UPDATE_INTERVAL_MS,
                TimeUnit.MILLISECONDS
            )
        }
    }

    fun stopPositionUpdate() {
        if (DEBUG) Timber.d("stopPositionUpdate()")
        // Saves synchronously on the calling thread, even when no schedule is active.
        updateProgressInDB()

        if (DEBUG) Timber.d("stopPositionUpdate() done")
        // cancel(true) stops further ticks, but a save that a tick has already posted to the
        // handler still runs.
        mScheduleFuture?.let { future ->
            future.cancel(true)

            mScheduleFuture  = null
        }
    }

    abstract fun updateProgressInDB()

}
