/*
 * Keeps a mini player bar in each ChurchActivity in step with the shared podcast playback state,
 * acting as an activity lifecycle callback. When a ChurchActivity resumes, it finds the bar and
 * wires its views and colors once the church is loaded. It then re-subscribes playerStateObserver
 * to the view model's playing status, with that activity as owner. Each status refreshes title,
 * artist and artwork only when the metadata changes, hides the bar when nothing is loaded, and
 * animates the play/pause icon only on transitions. View references are dropped when the tracked
 * activity is destroyed, and clicks play/pause, stop or open the full player with the latest
 * extras.
 */
package com.vallenor.library.audioplayer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.ShowHideUtil
import com.vallenor.library.util.ThemeHelper

@UnstableApi
class AudioPlayerActivityCallback(
    private val libApplication: LibApplication
) :
    Application.ActivityLifecycleCallbacks, View.OnClickListener {

    companion object {

    }

    /**
     * Taken from the application so every ChurchActivity's bar reads the same playback state.
     */
    private val playingPodcastViewModel = libApplication.playingPodcastViewModel

    /**
     * These point into currentActivity's layout and are set together in the church observer and
     * cleared together in onActivityDestroyed; a null bar means none is bound.
     */
    private var mediaplayerBar: View? = null
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var playPauseButton: ImageButton? = null


    /**
     * Created once on first use and reused across activities; the !! throws if the drawable can't
     * be created.
     */
    private val pauseToPlay by lazy {
        AnimatedVectorDrawableCompat
            .create(libApplication, R.drawable.avd_pause_to_play_24dp)!!
    }

    private val playToPause by lazy {
        AnimatedVectorDrawableCompat
            .create(libApplication, R.drawable.avd_play_to_pause_24dp)!!
    }


    /**
     * Record which icon is shown so each animation runs once per transition rather than on every
     * status; both false means no icon has been set yet.
     */
    private var pauseIconSet = false
    private var playIconSet = false

    private val showHideUtil = ShowHideUtil()


    /**
     * Only ChurchActivity instances are tracked here.
     */
    private var currentActivity: ChurchActivity? = null

    /**
     * Cached from the last metadata applied; a null field in new metadata sets the matching value
     * to null.
     */
    private var title: String? = null
    private var subtitle: String? = null
    private var imageUrl: String? = null

    /**
     * Last metadata applied, compared by equality against each new status; set to null to force
     * the next status to redraw text and image.
     */
    private var metadata: MediaMetadata? = null
    /**
     * Extras from the latest status, handed to the full player on a bar click; null makes that
     * click do nothing.
     */
    private var mediaExtras: Bundle? = null


    private fun updateMetadata(newState: PlayingPodcastViewModel.MediaPlayerStatus?)
    {
        newState?.metadata?.run {
            this@AudioPlayerActivityCallback.title = this.title?.toString()
            this@AudioPlayerActivityCallback.subtitle = this.artist?.toString()
            imageUrl = this.artworkUri?.toString()
        }

        // The bar is only touched when bound, media is loaded and the activity is alive; otherwise
        // the values just stay cached.
        if (mediaplayerBar != null && playingPodcastViewModel.isMediaLoaded() && currentActivity != null
            && !currentActivity!!.isDestroyed && !currentActivity!!.isFinishing )
        {
            // show() is only called for a bar that is not already visible.
            if (mediaplayerBar!!.visibility != View.VISIBLE)
            {
                showHideUtil.show()
            }
            titleView!!.text = title
            subtitleView!!.text = subtitle
            // Without an artwork URL the image view is set to GONE rather than left empty.
            if (imageUrl != null) {
                imageView!!.visibility = View.VISIBLE
                Glide.with(currentActivity!!)
                    .load(imageUrl)
                    .placeholder(R.drawable.image_small_rounder_placeholder)
                    .transform(
                        ThemeHelper.centerCropTransformation,
                        ThemeHelper.smallRoundedCornersTransformation
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView!!)

            } else {
                imageView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Kept as one instance so removeObserver can detach it before each re-observe, avoiding
     * duplicate observers on the same LiveData.
     */
    private val playerStateObserver = Observer<PlayingPodcastViewModel.MediaPlayerStatus> {
        updatePlaybackStateUI(it)
    }


    private fun updatePlaybackStateUI(
        newState: PlayingPodcastViewModel.MediaPlayerStatus
    ) {

        // Example: a status carrying the same metadata as last time skips updateMetadata; a
        // different one stores it and redraws.
        if (metadata != newState.metadata)
        {
            metadata = newState.metadata
            updateMetadata(newState)
        }

        // Stored on every status, even while no bar is bound.
        mediaExtras = newState.extras


        if (mediaplayerBar == null)
        {
            return
        }

        // With nothing loaded the bar is hidden via hideToLeft and the icon flags keep their
        // values.
        if (!playingPodcastViewModel.isMediaLoaded())
        {
            showHideUtil.hideToLeft()
            return
        }
        // Set directly because updateMetadata may not have run for this status.
        mediaplayerBar!!.visibility = View.VISIBLE

        // A repeated paused or playing status finds its flag already set and changes nothing; a
        // status that is neither leaves the icon as it was.
        if (playingPodcastViewModel.isPaused() && !playIconSet) {
            playIconSet = true
            pauseIconSet = false
            playPauseButton!!.setImageDrawable(pauseToPlay)
            pauseToPlay.start()
            playPauseButton!!.contentDescription =
                currentActivity!!.getString(R.string.podcast_play)
            // The theme is reapplied to the button after each drawable swap.
            currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton!!)
        } else if (playingPodcastViewModel.isPlaying() && !pauseIconSet) {
            playIconSet = false
            pauseIconSet = true
            playPauseButton!!.setImageDrawable(playToPause)
            playToPause.start()
            playPauseButton!!.contentDescription =
                currentActivity!!.getString(R.string.podcast_pause)
            currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton!!)
        }
    }


    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    /**
     * State is cleared only for the tracked activity, so a destroyed layout's views are not held.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity == currentActivity) {
            currentActivity = null
            mediaplayerBar = null
            imageView = null
            titleView = null
            subtitleView = null
            playPauseButton = null
        }
    }
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {

        if (activity is ChurchActivity)
        {
            // Same activity resumed with its bar bound: metadata and extras are reset so the next
            // status redraws everything, then the observer is re-registered once.
            if (activity == currentActivity && mediaplayerBar != null) {
                metadata = null
                mediaExtras = null
                 playingPodcastViewModel.connectToService()
                playingPodcastViewModel.playingStatus.removeObserver(playerStateObserver)
                playingPodcastViewModel.playingStatus.observe(
                    activity,
                    playerStateObserver
                )

            } else {
                // A new ChurchActivity, or the same one whose bar was never bound: track it, and
                // bind the bar once the church is known.
                currentActivity = activity
                val mediaplayerBar = activity.findViewById<View>(R.id.mediaplayer_bar)
                // Activities without this bar get no binding and no status observer.
                if (mediaplayerBar != null) {
                    // LiveData calls this on each church emission while the activity is started,
                    // so every emission rebinds the views and re-subscribes.
                    ChurchRepository.churchViewModel.church
                        .observe(
                        activity
                    ) { church: Church? ->

                        if (church != null) {

                            this.mediaplayerBar = mediaplayerBar
                            // Starts hidden; the status updates show it only when media is loaded.
                            mediaplayerBar.visibility = View.GONE

                            val mediaPlayerContainer =
                                mediaplayerBar.findViewById<View>(R.id.mediaplayer_container)

                            showHideUtil.setView(mediaplayerBar, mediaPlayerContainer)


                            imageView = mediaPlayerContainer.findViewById(R.id.image)
                            titleView = mediaPlayerContainer.findViewById(R.id.title)
                            subtitleView = mediaPlayerContainer.findViewById(R.id.subtitle)
                            playPauseButton =
                                mediaPlayerContainer.findViewById(R.id.play_button)

                            val stopButton =
                                mediaPlayerContainer.findViewById<ImageButton>(R.id.stop_button)

                            playPauseButton!!.setOnClickListener(this)
                            stopButton.setOnClickListener(this)
                            mediaplayerBar.setOnClickListener(this)

                            // The bar takes the church's nav bar color, and text and buttons get
                            // complementary colors against it.
                            val navBarColor: Int = church.navBarColor
                            mediaplayerBar.setBackgroundColor(navBarColor)

                            currentActivity!!.themeHelper.setComplementaryTextColor(
                                navBarColor,
                                titleView!!,
                                subtitleView!!
                            )
                            currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(
                                stopButton!!,
                                playPauseButton!!
                            )
                        }

                        // The new button has no icon yet, so both flags reset to let the next
                        // status set one. Metadata is cleared so the new bar gets its text and image.
                        playIconSet = false
                        pauseIconSet = false
                        metadata = null
                         // These also run when church is null; the observer is then attached with
                         // mediaplayerBar possibly null, and updatePlaybackStateUI returns after
                         // caching metadata and extras.
                         playingPodcastViewModel.connectToService()
                        playingPodcastViewModel.playingStatus.removeObserver(
                            playerStateObserver
                        )
                        playingPodcastViewModel.playingStatus.observe(
                            activity,
                            playerStateObserver
                        )
                    }
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.play_button -> {
                // When play() returns false, pause() is called instead, so one button issues both
                // commands.
                if (!playingPodcastViewModel.play()) {
                     playingPodcastViewModel.pause()
                }
            }

            R.id.stop_button -> {
                 playingPodcastViewModel.stop()
            }

            R.id.mediaplayer_bar -> {
                 // The local copy lets the null check smart-cast for the block.
                 val mediaExtras = mediaExtras
                if (mediaExtras != null) {
                    val intent = Intent(currentActivity, PodCastAudioPlayerActivity::class.java)
                    intent.putExtras(mediaExtras)
                    currentActivity!!.startActivity(intent)
                }
            }
        }
    }

}
