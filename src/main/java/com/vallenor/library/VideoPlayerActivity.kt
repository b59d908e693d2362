/*
 * Shows the intent's video full screen, choosing the player fragment from the URL and starting it
 * at the intent's seek position. On first creation it builds the fragment and puts it in the video
 * panel; after a recreation it takes back the fragment the fragment manager restored there. The
 * fragment is held in player so that back presses reach it before the activity handles them.
 */
package com.vallenor.library

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.media3.common.util.UnstableApi
import com.vallenor.library.databinding.ActivityVideoPlayerBinding
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.media.HTML5VideoFragment
import com.vallenor.library.media.Media
import com.vallenor.library.media.YoutubeFragment

/**
 * Plays the intent's video full screen, in the player that fits its url (YouTube, embedded web
 * player or ExoPlayer).
 */
@UnstableApi
open class VideoPlayerActivity : LibAbstractActivity<LibApplication>() {

    private var player: Fragment? = null

    /** The fragment playing the video; it is told of back presses. */
    fun setPlayer(fragment: Fragment?) {
        player = fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Uses no church restore and sensor orientation; subclasses can call the overload below
        // with their own orientation.
        onCreate(savedInstanceState, false, ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        val binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = intent.getStringExtra(XTRA_VIDEO_TITLE) ?: ""

        // Only on first creation: after a recreation the fragment manager has already restored the
        // player, and adding one again would start a second player.
        if (savedInstanceState == null) {
            val url = intent.getStringExtra(XTRA_VIDEO_URL)
            // With a missing or blank URL no fragment is added and the panel stays empty.
            if (!url.isNullOrBlank()) {
                val seekTo = intent.getFloatExtra(XTRA_VIDEO_SEEK_TO, 0f)
                val fragment = when {
                    Media.isYoutubeVideo(url) -> YoutubeFragment.newInstance(
                        url, seekTo, true, YoutubeFragment.Companion.YoutubePlayerSeekToRole.SENDER
                    )
                    // The web player takes a whole number, so the fraction is dropped: a seek of
                    // 12.7 starts at 12.
                    Media.isHTML5Video(url) -> HTML5VideoFragment.newInstance(url, seekTo.toInt())
                    else -> ExoPlayerFragment.newInstance(url, false)
                }
                setPlayer(fragment)
                supportFragmentManager.beginTransaction().replace(binding.videoPanel.id, fragment).commit()
            }
        } else {
            // May be null when no fragment was ever added, such as after a blank URL.
            setPlayer(supportFragmentManager.findFragmentById(binding.videoPanel.id))
        }
    }

    /**
     * @param orientation the screen orientation requested for the player
     */
    protected fun onCreate(savedInstanceState: Bundle?, restoreChurch: Boolean, orientation: Int) {
        super.onCreate(savedInstanceState, restoreChurch)
        requestedOrientation = orientation
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        (player as? OnBackPressedListener)?.onBackPressed()
        // A player that listens for back presses is told first; the default back handling still
        // follows every time.
        super.onBackPressed()
    }

    companion object {
        const val XTRA_VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL"
        const val XTRA_VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE"
        const val XTRA_VIDEO_SEEK_TO = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_SEEK_TO"
    }
}
