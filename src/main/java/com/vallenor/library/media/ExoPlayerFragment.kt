/*
 * Plays the video at VIDEO_URL with ExoPlayer, as a full player or as a tappable preview. The
 * arguments from newInstance choose the layout state in onCreateView. A new player is built in
 * every onStart and released in every onStop, and the PlayerView is only attached while one
 * exists. Subclasses can change the layout and the data source.
 */
package com.vallenor.library.media

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.vallenor.library.R
import com.vallenor.library.VideoPlayerActivity

/**
 * Plays the video at VIDEO_URL with ExoPlayer while the fragment is started. As a preview it only
 * shows the first frame with a play sign, and a tap opens the video in VideoPlayerActivity.
 */
@UnstableApi
open class ExoPlayerFragment : Fragment() {
    /**
     * Exists only from onStart to onStop; null otherwise.
     */
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null

    /**
     * A missing VIDEO_URL argument throws here through the !! check.
     */
    private val videoUrl: String get() = requireArguments().getString(VIDEO_URL)!!
    private val isPreview: Boolean get() = requireArguments().getBoolean(PREVIEW)

    open fun getLayoutId(): Int = R.layout.mediaplayer_exoplayer_preview

    /**
     * Wrapped in DefaultMediaSourceFactory in onStart, so an override changes where every media
     * byte is read from.
     */
    open fun buildDataSourceFactory(): DataSource.Factory = DefaultDataSource.Factory(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        playerView = view.findViewById(R.id.player_view)
        // The play sign is shown only in preview; a layout without it is skipped.
        view.findViewById<View>(R.id.playAction)?.visibility = if (isPreview) View.VISIBLE else View.GONE
        if (isPreview) {
            // The preview hides the playback controls, and a tap on the whole view opens the full
            // player with the same URL.
            playerView!!.useController = false
            view.setOnClickListener {
                startActivity(Intent(activity, VideoPlayerActivity::class.java)
                    .putExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", videoUrl))
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        player = ExoPlayer.Builder(requireContext())
            .setMediaSourceFactory(DefaultMediaSourceFactory(buildDataSourceFactory()))
            .build().also {
                it.setMediaItem(MediaItem.fromUri(videoUrl))
                // A preview is prepared but not played, so it stops on the first frame.
                it.playWhenReady = !isPreview
                it.prepare()
            }
        playerView?.player = player
    }

    override fun onStop() {
        super.onStop()
        // The view lets go of the player before it is released, so it never keeps a released
        // instance.
        playerView?.player = null
        player?.release()
        player = null
    }

    companion object {
        const val VIDEO_URL = "ExoPlayerFragment.VIDEO_URL"
        private const val PREVIEW = "ExoPlayerFragment.PREVIEW"

        /**
         * Both values are required by the getters above.
         */
        fun newInstance(url: String, preview: Boolean): ExoPlayerFragment {
            val fragment = ExoPlayerFragment()
            fragment.arguments = Bundle().apply {
                putString(VIDEO_URL, url)
                putBoolean(PREVIEW, preview)
            }
            return fragment
        }
    }
}
