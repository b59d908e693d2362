/*
 * Embeds a YouTube player that loads the video named by its arguments at a start second and shares
 * playback position with other instances through an application-scoped VideoPlayerViewModel.
 * newInstance packs URL, start second, layout choice and role into arguments. onCreateView reads
 * them, picks a layout, attaches a YouTubePlayerTracker and initializes the player by hand,
 * loading the video once it is ready. On back press a SENDER stores the tracker's current second
 * in the model, and a RECEIVER later starts from any positive value stored there. When
 * ChurchActivity is the top activity, the fullscreen button opens VideoPlayerActivity at the
 * current second instead.
 */
package com.vallenor.library.media

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.OnBackPressedListener
import com.vallenor.library.R
import com.vallenor.library.VideoPlayerActivity
import com.vallenor.library.viewmodel.VideoPlayerViewModel
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class YoutubeFragment: Fragment(), OnBackPressedListener {

    // Class name of the top activity in the current task, if known
    private fun getCurrentActivity(context: Context): String? {
        // Returns null when the service is unavailable or no task is reported, so callers
        // comparing the result with a class name simply match nothing.
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val runningTaskInfo: List<ActivityManager.RunningTaskInfo>? = manager?.getRunningTasks(1)
        if (!runningTaskInfo.isNullOrEmpty()) {
            val componentInfo = runningTaskInfo[0].topActivity
            return componentInfo?.className
        }
        return null
    }

    /**
     * Throws if read before onCreateView assigns _model, so onBackPressed and the receiver check
     * depend on the view having been created.
     */
    val model: VideoPlayerViewModel
        get() = _model!!

    /**
     * Also needs onCreateView to have run, because tracker is lateinit. A RECEIVER writes 0, which
     * the receiver check in onCreateView treats as "no stored position".
     */
    override fun onBackPressed() {
        var seekTo = 0F
        if (role == YoutubePlayerSeekToRole.SENDER)
            seekTo = tracker.currentSecond
        model.updateYoutubeSeekTo(seekTo)
    }

    companion object {
        private const val DEBUG = false
        const val VIDEO_URL = "com.vallenor.library.media.YoutubeFragment1.XTRA_VIDEO_URL"
        const val VIDEO_SEEK_TO =
            "com.vallenor.library.media.YoutubeFragment1.XTRA_VIDEO_SEEK_TO"
        const val VIDEO_IS_FULLSCREEN =
            "com.vallenor.library.media.YoutubeFragment1.XTRA_VIDEO_IS_FULLSCREEN"
        const val VIDEO_SEEK_TO_ROLE =
            "com.vallenor.library.media.YoutubeFragment1.XTRA_VIDEO_SEEK_TO_ROLE"


        /**
         * SENDER publishes its position on back press; RECEIVER reads a stored position when its
         * view is created.
         */
        enum class YoutubePlayerSeekToRole {
            SENDER,
            RECEIVER
        }

        /**
         * Role defaults to RECEIVER. onCreateView casts the role back without a fallback, so
         * fragments should be built here rather than by the bare constructor.
         */
        fun newInstance(
            videoUrl: String,
            seekTo: Float,
            isFullscreen: Boolean,
            role: YoutubePlayerSeekToRole = YoutubePlayerSeekToRole.RECEIVER
        ): YoutubeFragment {
            val fragment = YoutubeFragment()
            val args = Bundle()
            args.putString(VIDEO_URL, videoUrl)
            args.putFloat(VIDEO_SEEK_TO, seekTo)
            args.putBoolean(VIDEO_IS_FULLSCREEN, isFullscreen)
            args.putSerializable(VIDEO_SEEK_TO_ROLE, role)
            fragment.arguments = args
            return fragment
        }
    } // end companion object

    private lateinit var tracker: YouTubePlayerTracker
    private lateinit var youTubePlayer :YouTubePlayer
    private lateinit var youTubePlayerView :YouTubePlayerView
    private var fullscreen: Boolean = false

    private var _model: VideoPlayerViewModel? = null
    private var videoId: String? = null
    private var videoUrl: String? = null
    private var isFullscreen: Boolean = false
    private var seekTo : Float = 0F
    private var autoplay: Boolean = true
    private var role: YoutubePlayerSeekToRole = YoutubePlayerSeekToRole.RECEIVER

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // With a null bundle, seek and fullscreen fall back to 0 and false, but the role cast on
        // the last line still needs a value.
        arguments.let {
            videoUrl = it?.getString(VIDEO_URL)
            videoId = Media.getYoutubeId(videoUrl)
            seekTo = it?.getFloat(VIDEO_SEEK_TO) ?: 0F
            isFullscreen = it?.getBoolean(VIDEO_IS_FULLSCREEN) ?: false
            role = it?.getSerializable(VIDEO_SEEK_TO_ROLE) as YoutubePlayerSeekToRole
        }

        // Using the application as the store owner gives every fragment and activity the same
        // VideoPlayerViewModel, which lets a SENDER's position reach a later RECEIVER.
        val application = LibApplication.instance
        _model = ViewModelProvider(
            application,
            ViewModelProvider.AndroidViewModelFactory(application)
        )[VideoPlayerViewModel::class.java]

        // isFullscreen only chooses the layout here; the player's own fullscreen state is handled
        // by the listener below.
        val view = inflater.inflate(
            if (isFullscreen)
                R.layout.mediaplayer_youtube_fullscreen
            else
                R.layout.mediaplayer_youtube,
            container,
            false
        )

        // The tracker is registered before initialize so currentSecond follows playback from the
        // first event; both onBackPressed and the fullscreen handoff read it.
        tracker = YouTubePlayerTracker()
        youTubePlayerView = view.findViewById(R.id.youtube_player_view)
        youTubePlayerView.addYouTubePlayerListener(tracker)

        val builder =
            IFramePlayerOptions.Builder()
                .controls(1)

        // The fullscreen button is shown only under ChurchActivity, the one case where the
        // fullscreen listener acts.
        if (getCurrentActivity(requireContext()) == ChurchActivity::class.java.name) {
            builder.fullscreen(1)
        }

        val iFramePlayerOptions = builder.build()

        // disable automatic initialization
        youTubePlayerView.enableAutomaticInitialization = false
        // The view is never actually expanded: exitFullscreen is not called, and entering does
        // nothing inside VideoPlayerActivity.
        youTubePlayerView.addFullscreenListener(object: FullscreenListener {
            override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
                val currentActivity = getCurrentActivity(requireContext())
                if (currentActivity == VideoPlayerActivity::class.java.name)
                    return

                // Hand playback over to the dedicated player activity at the current position
                if (currentActivity == ChurchActivity::class.java.name) {
                    val seekTo = tracker.currentSecond
                    val playerIntent = Intent(activity, VideoPlayerActivity::class.java)
                    // The handoff needs a parsed id, even though the URL is what gets sent to the
                    // player activity.
                    if (videoId != null) {
                        playerIntent.putExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", videoUrl)
                        playerIntent.putExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE", "")
                        playerIntent.putExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_SEEK_TO", seekTo)
                        requireActivity().startActivity(playerIntent)
                    }
                }
            }

        override fun onExitFullscreen() {
            fullscreen = false
            }
        })
        // A receiver resumes from the position stored in the model, if there is one
        if (role == YoutubePlayerSeekToRole.RECEIVER) {
            val storedSeekTo = model.youtubeSeekTo.value
            // For example, a stored 42.5 replaces an argument seekTo of 10, while a stored 0 or
            // null keeps the 10.
            if (storedSeekTo != null && storedSeekTo > 0f)
                seekTo = storedSeekTo
        }

        // Ties the player view to this fragment's view lifecycle so playback pauses and releases
        // with it.
        viewLifecycleOwner.lifecycle.addObserver(youTubePlayerView)

        // Since automatic initialization is off, this call starts the player. loadVideo runs only
        // in onReady, and videoId!! throws if no id could be taken from the URL.
        youTubePlayerView.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@YoutubeFragment.youTubePlayer = youTubePlayer
                youTubePlayer.loadVideo(videoId!!, seekTo)
            }
        }, iFramePlayerOptions)

        return view
    } // end onCreateView
}
