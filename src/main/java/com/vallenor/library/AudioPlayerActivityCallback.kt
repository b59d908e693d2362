/*
 * Runs as application activity lifecycle callbacks and drives a small media player bar inside
 * ChurchActivity screens. When such an activity resumes, it waits for the observed church to be
 * non-null, then binds the bar's views, colours them and reconnects the MediaPlayerHelper. The
 * helper then calls back into updatePlaybackState and updateMetadata. These cache the state and
 * metadata, and refresh the bar only while views are bound and media is loaded. Taps play or
 * pause, stop, or open PodCastAudioPlayerActivity with the cached extras. Destroying the tracked
 * activity clears every view reference, so the next resumed activity binds again.
 */
package com.vallenor.library

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.ShowHideUtil
import com.vallenor.library.util.ThemeHelper

class AudioPlayerActivityCallback(
    private val libApplication: LibApplication
) : Application.ActivityLifecycleCallbacks, MediaPlayerHelper.MediaPlayerListener, View.OnClickListener {
    /**
     * The helper receives this object as its listener, so its playback and metadata callbacks
     * arrive here.
     */
    private val mediaPlayerHelper: MediaPlayerHelper = MediaPlayerHelper(libApplication, this)
    /**
     * Built lazily on first use; the !! throws if the drawable cannot be created.
     */
    private val playToPause: AnimatedVectorDrawableCompat by lazy {
        AnimatedVectorDrawableCompat.create(
            libApplication, R.drawable.avd_play_to_pause_24dp
        )!!
    }
    private val pauseToPlay: AnimatedVectorDrawableCompat by lazy {
        AnimatedVectorDrawableCompat.create(
            libApplication, R.drawable.avd_pause_to_play_24dp
        )!!
    }
    private var currentActivity: ChurchActivity? = null
    private val showHideUtil: ShowHideUtil = ShowHideUtil()
    /**
     * Together with pauseIconSet, this records which icon animation last ran, so repeated updates
     * with the same state do not restart it.
     */
    private var playIconSet = false
    private var pauseIconSet = false
    /**
     * Holds the last non-null playback-state extras, which are handed to the full player screen on
     * a bar tap.
     */
    private var mediaExtras: Bundle? = null
    private var title: String? = null
    private var subtitle: String? = null
    private var imageUrl: String? = null
    private var mediaplayerBar: View? = null
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var playPauseButton: ImageButton? = null
    /**
     * Connects for every created activity, not only ChurchActivity ones.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mediaPlayerHelper.connectToService()
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        if (activity !is ChurchActivity) return
        // Skips rebinding when the same activity resumes with a bar already bound. A null bar
        // means an earlier attempt never bound one, for example because the church was still null,
        // so binding is tried again.
        if (activity == currentActivity && mediaplayerBar != null) return
        currentActivity = activity
        // Returns early for an activity without the bar in its layout; that activity still stays
        // tracked as currentActivity.
        val mediaplayerBar = activity.findViewById<View>(R.id.mediaplayer_bar) ?: return
        // The observer follows the activity's lifecycle and runs on every church change. The flag
        // reset and the reconnect below run even when church is null.
        ChurchRepository.churchViewModel.church.observe(activity as LifecycleOwner) { church ->
            if (church != null) {
                mediaPlayerHelper.currentActivity = currentActivity
                this.mediaplayerBar = mediaplayerBar
                // The bar starts hidden; the update callbacks show it once media is loaded.
                mediaplayerBar.visibility = View.GONE
                val container = mediaplayerBar.findViewById<View>(R.id.mediaplayer_container)
                showHideUtil.setView(mediaplayerBar, container)
                imageView = container.findViewById(R.id.image)
                titleView = container.findViewById(R.id.title)
                subtitleView = container.findViewById(R.id.subtitle)
                playPauseButton = container.findViewById(R.id.play_button)
                val stopButton: ImageButton = container.findViewById(R.id.stop_button)
                playPauseButton!!.setOnClickListener(this)
                stopButton.setOnClickListener(this)
                mediaplayerBar.setOnClickListener(this)
                val navBarColor = church.navBarColor
                mediaplayerBar.setBackgroundColor(navBarColor)
                currentActivity!!.themeHelper
                    .setComplementaryTextColor(navBarColor, titleView, subtitleView)
                currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(stopButton, playPauseButton)
            }
            // Cleared so the next playback update applies an icon to the newly bound button.
            playIconSet = false
            pauseIconSet = false
            mediaPlayerHelper.connectToService()
        }
    }

    override fun onConnect() {}
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.play_button) {
            // If play() returns false, the same tap pauses instead, so the button acts as a
            // toggle.
            if (!mediaPlayerHelper.play()) {
                mediaPlayerHelper.pause()
            }
        } else if (id == R.id.stop_button) {
            mediaPlayerHelper.stop()
        } else if (id == R.id.mediaplayer_bar) {
            val intent = Intent(currentActivity, PodCastAudioPlayerActivity::class.java)
            // The !! throws if no playback state with extras has arrived yet.
            intent.putExtras(mediaExtras!!)
            currentActivity!!.startActivity(intent)
        }
    }

    override fun updatePlaybackState(stateCompat: PlaybackStateCompat?) {
        if (stateCompat != null) {
            // A null state keeps the extras cached earlier.
            mediaExtras = stateCompat.extras
        }
        if (mediaplayerBar == null) {
            return
        }
        if (!mediaPlayerHelper.isMediaLoaded) {
            showHideUtil.hideToLeft()
            return
        }
        mediaplayerBar!!.visibility = View.VISIBLE
        // Example: the first paused update sets playIconSet and runs pauseToPlay. A second paused
        // update does nothing. A later playing update takes the next branch, flips both flags and
        // runs playToPause.
        if (mediaPlayerHelper.isPaused && !playIconSet) {
            playIconSet = true
            pauseIconSet = false
            playPauseButton!!.setImageDrawable(pauseToPlay)
            pauseToPlay.start()
            playPauseButton!!.contentDescription = currentActivity!!.getString(R.string.podcast_play)
            currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton)
        } else if (mediaPlayerHelper.isPlaying && !pauseIconSet) {
            playIconSet = false
            pauseIconSet = true
            playPauseButton!!.setImageDrawable(playToPause)
            playToPause.start()
            playPauseButton!!.contentDescription = currentActivity!!.getString(R.string.podcast_pause)
            currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton)
        }
    }

    override fun updateMetadata(metadata: MediaMetadataCompat?) {
        if (metadata != null) {
            // The values are cached before the bar checks, so metadata that arrives while no bar
            // is bound is kept for a later call.
            title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
            subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
            imageUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
        }
        if (mediaplayerBar == null) return
        if (!mediaPlayerHelper.isMediaLoaded) {
            return
        }
        // Guards the Glide load below, which is tied to the activity.
        if (currentActivity == null || currentActivity!!.isDestroyed || currentActivity!!.isFinishing) {
            return
        }
        // Shows the bar only when it is not already visible, so an update does not trigger show()
        // again.
        if (mediaplayerBar!!.visibility != View.VISIBLE) {
            showHideUtil.show()
        }
        titleView!!.text = title
        subtitleView!!.text = subtitle
        // A null art URI hides the image view instead of leaving a stale picture in it.
        if (imageUrl != null) {
            imageView!!.visibility = View.VISIBLE
            Glide.with(currentActivity!!)
                .load(imageUrl)
                .placeholder(R.drawable.image_small_rounder_placeholder)
                .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView!!)
        } else {
            imageView!!.visibility = View.GONE
        }
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Destroyed activities other than the tracked one are ignored. For the tracked one, all
        // references are released so the bar's views are not held after it is gone, and the null
        // bar forces a rebind on the next resume.
        if (activity != currentActivity) return
        currentActivity = null
        mediaPlayerHelper.currentActivity = null
        mediaplayerBar = null
        imageView = null
        titleView = null
        subtitleView = null
        playPauseButton = null
    }
    companion object {
        private const val DEBUG = false
        private val TAG = AudioPlayerActivityCallback::class.java.simpleName
    }
}
