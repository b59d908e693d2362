/*
 * Plays a sermon through the app's audio player under Robolectric. A shadow AudioTrack paces the
 * output like a device, so the shown position moves in real time. The test serves the content
 * church's feeds, opens a sermon from its Sermons area and starts the player. It then checks, in
 * order, that playback advances, that pausing freezes the position, that every control fits on the
 * screen, that fast-forward adds 30 seconds and that the rate button sets the speed to 1.5.
 */
package com.vallenor

import android.media.AudioTrack
import android.view.View
import android.widget.TextView
import androidx.media3.ui.PlayerControlView
import com.vallenor.library.audioplayer.PodCastAudioPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min

/**
 * Job 18: the audio player plays a sermon through the PlaybackService, pauses it, seeks forward and changes its
 * rate, every control on a 360x640 dp screen.
 */
@Config(shadows = [AudioPlayerTest.AudioOutput::class])
class AudioPlayerTest : AppTest() {
    /**
     * The device's audio output: a track holds half a second of audio, which drains in real time while the track
     * plays (Robolectric's takes any amount at once and counts it played).
     */
    @Implements(AudioTrack::class)
    class AudioOutput : ShadowAudioTrack() {
        /**
         * The track this shadow stands for. Its sampleRate and frame size drive the frame
         * arithmetic below.
         */
        @RealObject private lateinit var track: AudioTrack
        /**
         * Frames accepted by writes so far.
         */
        private var written = 0L
        /**
         * Frames counted as played up to the start of the current playing stretch.
         */
        private var played = 0L
        /**
         * The time in milliseconds when the current playing stretch began, or -1 while the track
         * is paused or stopped.
         */
        private var playingSince = -1L

        private fun now() = System.nanoTime() / 1_000_000

        /**
         * Returns played plus the elapsed milliseconds times sampleRate/1000. For example, at
         * 44100 Hz, 200 ms into a stretch with 0 played and 22050 written, the head is 8820. Once
         * the head reaches written, the track has run dry: the head is held at written and the
         * stretch restarts now, so later writes drain from that point instead of counting as
         * already played.
         */
        private fun head(): Long {
            if (playingSince >= 0) {
                val now = now()
                val head = played + (now - playingSince) * track.sampleRate / 1000
                if (head < written) return head
                played = written
                playingSince = now
            }
            return played
        }

        @Implementation @Synchronized
        protected fun native_start() {
            // Starting a track that is already playing keeps its original start time.
            if (playingSince < 0) playingSince = now()
        }

        @Implementation @Synchronized
        protected fun native_pause() {
            // Settles the head before stopping the clock, so the pause keeps the frames played so
            // far.
            played = head()
            playingSince = -1
        }

        @Implementation
        protected fun native_stop() = native_pause()

        @Implementation @Synchronized
        override fun flush() {
            // Drops the unplayed frames by pulling written back to the head.
            written = head()
        }

        @Implementation @Synchronized
        override fun getPlaybackHeadPosition(): Int = head().toInt()

        @Implementation @Synchronized
        override fun native_write_native_bytes(data: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean): Int {
            val frameSize = track.format.frameSizeInBytes
            // Takes whole frames only, up to the free room in a half-second buffer: sampleRate/2
            // minus the pending frames, never below zero. For example, at 44100 Hz with 10000
            // frames pending, at most 12050 frames are taken.
            val frames = min(size / frameSize.toLong(), max(0L, track.sampleRate / 2 - (written - head())))
            written += frames
            // Reports only the bytes actually taken, which may be fewer than size.
            return (frames * frameSize).toInt()
        }
    }

    /**
     * Reads the colon-separated parts in base 60, so "1:05" gives 65 and "1:02:03" gives 3723.
     */
    private fun seconds(position: TextView) = position.text.split(":").fold(0) { total, part -> total * 60 + part.toInt() }

    @Test
    fun theAudioPlayerPlaysPausesAndSeeksASermon() {
        serve(ContentChurch.feeds)
        val (screens, church) = AppHost.launchChurch(ContentChurch.ID)
        AppHost.run(10_000) { "Choir evening" in AppHost.texts(church) }
        Taps.tapMenu(church, "Sermons")
        AppHost.run(10_000) { ContentChurch.HOPE in AppHost.texts(church) }
        AppHost.tap(church, ContentChurch.HOPE)
        AppHost.run(10_000) { "Hebrews 6: an anchor for the soul." in AppHost.texts(church) }
        church.findViewById<View>(R.id.playButton).performClick()

        val player = screens.reach<PodCastAudioPlayerActivity>()
        val playPause = player.findViewById<View>(androidx.media3.ui.R.id.exo_play_pause)
        val forward = player.findViewById<View>(androidx.media3.ui.R.id.exo_ffwd_with_amount)
        val position = player.findViewById<TextView>(androidx.media3.ui.R.id.exo_position)
        val rate = player.findViewById<TextView>(R.id.rateButton)
        val status = player.findViewById<TextView>(R.id.status)
        // playing: the button pauses, the position moves on
        AppHost.run(15_000) { playPause.contentDescription == "Pause" && seconds(position) >= 2 }
        assertEquals("Pause", playPause.contentDescription)
        assertTrue(position.text.toString(), seconds(position) >= 2)
        // The sermon's audio is fetched with a single request.
        assertEquals(1, requests(ContentChurch.PATH + "audio/hope.wav").size)

        playPause.performClick()
        AppHost.run(5_000) { status.text == "Paused" }
        // Waits one more second before reading the paused position, then 1.5 s more before
        // checking that it has not moved.
        AppHost.run(1_000)
        val pausedAt = seconds(position)
        AppHost.run(1_500)
        assertEquals("Paused", status.text)
        assertEquals("Play", playPause.contentDescription)
        assertEquals(pausedAt, seconds(position))
        // the whole player on the screen: artwork, a title of two lines, the controls
        val screen = player.window.decorView.height
        for (view in listOf(player.findViewById(R.id.image), player.findViewById(R.id.title), playPause, forward, rate, player.findViewById(R.id.shareButton), status)) {
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            // Each control must be shown, have a width, and end at or above the bottom of the
            // window.
            assertTrue(player.resources.getResourceEntryName(view.id), view.isShown && view.width > 0 && at[1] + view.height <= screen)
        }

        forward.performClick()
        // The player is still paused, so the position should be exactly 30 seconds past pausedAt.
        AppHost.run(5_000) { seconds(position) >= pausedAt + 30 }
        assertEquals(pausedAt + 30, seconds(position))

        assertEquals("1x", rate.text)
        rate.performClick()
        // Reads the speed from the player attached to the control view, because the button's label
        // alone does not prove the speed was applied.
        AppHost.run(2_000) { player.findViewById<PlayerControlView>(R.id.playerControlView).player!!.playbackParameters.speed == 1.5f }
        assertEquals("1½x", rate.text)
        assertEquals(1.5f, player.findViewById<PlayerControlView>(R.id.playerControlView).player!!.playbackParameters.speed)
    }
}
