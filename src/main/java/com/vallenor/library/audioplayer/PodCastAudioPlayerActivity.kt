/*
 * Shows one podcast episode and controls its playback through a player view model shared by the
 * whole application. Control runs from setArea into doAsyncPlayPodCast, which starts the service
 * connection and the episode load side by side. The loaded episode then waits for its download
 * record, and playSong starts play once the connection and the record are both in. Player status
 * updates pass through playerStateObserver into updatePlaybackStateUI, which records mCurrentState
 * and can call playSong again on CONNECTED or PAUSED. The connecting, isConnected, playWhenChanged
 * and shouldPlayAfterConnect flags gate these steps so that an episode already playing is not
 * restarted, and the chosen speed is kept in settings under XTRA_SPEED.
 */
package com.vallenor.library.audioplayer

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.util.UnstableApi
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.EntryLoaderViewModel
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.audioplayer.PlayingPodcastViewModel.MediaPlayerStatus
import com.vallenor.library.databinding.ActivityPodcastAudioPlayerBinding
import com.vallenor.library.downloadManager.DownloadItemViewModel
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.externalapps.Email
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.PodCast
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.ColorizedMenuProvider
import com.google.android.material.button.MaterialButton
import timber.log.Timber

/**
 * Audio Player Activity
 */
@UnstableApi
class PodCastAudioPlayerActivity : LibAbstractActivity<LibApplication>(), View.OnClickListener {

    companion object {
        private val DEBUG: Boolean = false
        /**
         * Serves as the settings key for the last chosen speed: onCreate reads it and updateRate
         * writes it.
         */
        const val XTRA_SPEED = "com.vallenor.library.audioplayer.PodCastAudioPlayerActivity.XTRA_SPEED"
        /**
         * When true in the launching intent, onCreate sets shouldPlayAfterConnect to false, so an
         * episode that is already current is left as it is rather than restarted.
         */
        const val XTRA_DO_NOT_PLAY_AUTOMATICALLY: String = "com.vallenor.library.audioplayer.PodCastAudioPlayerActivity.XTRA_DO_NOT_PLAY_AUTOMATICALLY"
        /**
         * When true, onCreate copies the extras of the current player status into the intent so
         * the activity reopens on the playing episode, and it finishes if the status has no
         * extras.
         */
        const val XTRA_FROM_NOTIFICATION = "com.vallenor.library.audioplayer.PodCastAudioPlayerActivity.XTRA_FROM_NOTIFICATION"
    }

    private var _binding: ActivityPodcastAudioPlayerBinding? = null // Backing property for binding
    private val binding get() = _binding!! // Non-null accessor for binding

    /**
     * Stays null until startLoadingAnimation first builds the animator, and stopLoadingAnimation
     * checks this before reversing it.
     */
    private var _shakingAnimation: ObjectAnimator? = null
    private val shakingAnimation: ObjectAnimator
        get() = _shakingAnimation!! // Non-null accessor

    private val podcastLoader = EntryLoaderViewModel<PodCast>()

    /**
     * Null until onPodcastLoaded delivers the episode, and most methods return early while it is
     * null.
     */
    private var mPodCast: PodCast? = null
    private var mDownloadItemViewModel: DownloadItemViewModel? = null
    /**
     * Download record of the episode, used to choose a resume position and to decide whether a
     * storage permission check must come before play.
     */
    private var downloadItem: DownloadItem? = null

    /**
     * connecting is true from connectToService until the first distinct status update arrives,
     * then isConnected takes over and stays true until onDestroy.
     */
    private var connecting = false
    private var isConnected = false
    /**
     * Set when a load starts and cleared only in onCreate, so each activity instance starts at
     * most one load.
     */
    private var isLoadingPodcast: Boolean = false
    private lateinit var imageView: ImageView
    private lateinit var seriesTitleView: TextView
    private lateinit var titleView: TextView
    private lateinit var authorNameView: TextView
    private lateinit var dateView: TextView
    private lateinit var shareButton: MaterialButton
    /**
     * Set from isConnected when the episode arrives; if it is true, the next download record calls
     * playSong once and clears it.
     */
    private var playWhenChanged = false

    private lateinit var playingPodcastViewModel: PlayingPodcastViewModel

    /**
     * Last status handled by updatePlaybackStateUI; both the observer and that method skip a
     * status equal to it.
     */
    private var mCurrentState: MediaPlayerStatus = MediaPlayerStatus.DISCONNECTED
    private var isPlayingOrPaused: Boolean = false
    /**
     * When true, playPodcastOnService sends the episode to the service even if it is already
     * current; the intent flag or stop clears it.
     */
    private var shouldPlayAfterConnect = true

    /**
     * Speeds the rate button steps through in declaration order, so changeRate wraps from RATE_2x
     * back to RATE_0_1x.
     */
    enum class RATE(val playSpeed: Float, val text: String) {
        RATE_0_1x(0.5F, "½x"),
        RATE_0_75x(0.75F, "¾x"),
        RATE_1x(1F, "1x"),
        RATE_1_5x(1.5F, "1½x"),
        RATE_2x(2F, "2x")
    }

    private lateinit var rateButton: MaterialButton
    private var rate: RATE? = null

    /**
     * Called from setArea; the guards make repeated calls start at most one connection and one
     * load. The status observer is attached only with connectToService, and the entry observer
     * only when a load starts.
     */
    private fun doAsyncPlayPodCast() {
        if (!connecting && !isConnected) {
            // Connect to service
            connecting = true
            playingPodcastViewModel.connectToService()
            playingPodcastViewModel.playingStatus.observe(this, playerStateObserver)
        }

        if (!isLoadingPodcast) {
            if (mPodCast == null) {
                isLoadingPodcast = true
                // mChurch must already be set here, and the intent extras identify the entry to
                // load.
                podcastLoader.loadEntry(mChurch!!, intent.extras)
                podcastLoader.entry.observe(this, onPodcastLoaded)
            }
        }
    }

    // Observer for when the podcast data is loaded
    private val onPodcastLoaded = Observer<PodCast> { podcast ->
        mPodCast = podcast
        // A null entry leaves mPodCast null, so nothing plays and the share and rate buttons stay
        // disabled.
        if (podcast != null) {
            // If the service is already connected, the download record that arrives next starts
            // play; otherwise the CONNECTED status calls playSong later.
            playWhenChanged = isConnected
            podcast.observeDownload(mDownloadItemViewModel!!, this, downloadItemObserver)
        }
    }

    // Observer for download status changes
    private val downloadItemObserver = object : Observer<DownloadItem?> {
        override fun onChanged(t: DownloadItem?) {
            mPodCast?.removeObserver(this)
            downloadItem = t
            // Play starts here only when the episode arrived after the connection; the flag is
            // cleared first so that a later record does not start it again.
            if (isConnected && playWhenChanged) {
                playWhenChanged = false
                playSong()
            }
        }
    }

    // Observer for service connection status changes
    private val playerStateObserver = Observer<MediaPlayerStatus> { state ->
        // Avoid processing the same state multiple times
        if (state == mCurrentState) {
            return@Observer
        }

        // First state change after connecting: mark as connected and attach the player
        if (connecting && !isConnected) {
            // The first status that differs from DISCONNECTED marks the connection as made, so
            // mediaController must be non-null by then.
            connecting = false
            isConnected = true
            binding.playerControlView.player = playingPodcastViewModel.mediaController!!
        }

        // Now, only act on states if we are actually connected
        if (isConnected) {
            // Example: a first CONNECTED status both attaches the player above and, through
            // updatePlaybackStateUI, calls playSong.
            updatePlaybackStateUI(state)
        }
    }

    /**
     * A disabled button is drawn at half opacity as well as made unclickable.
     */
    private fun enableButton(button: View, enabled: Boolean) {
        button.alpha = if (enabled) 1.0f else 0.5f
        button.isEnabled = enabled
    }

    /**
     * Tells whether the player's current item is this episode: the church, area and entry ids in
     * the status extras must all match. Returns false when no episode is loaded or a status has no
     * extras, and sets isPlayingOrPaused on a match.
     */
    private fun isCurrentPodcastPlaying(): Boolean {
        if (mPodCast == null || playingPodcastViewModel.playingStatus.value?.extras == null) {
            return false
        }
        // The ids are read from mCurrentState, the last status handled, not from the live value
        // tested above.
        val extras = mCurrentState.extras ?: return false

        val playingChurchId: String? = extras.getString("com.vallenor.XTRA_CHURCH_ID")
        val playingAreaId: String? = extras.getString("com.vallenor.XTRA_AREA_ID")
        val playingPodcastId: String? = extras.getString("com.vallenor.XTRA_ENTRY_ID")

        if (mChurch!!.id == playingChurchId && area!!.id == playingAreaId && mPodCast!!.id == playingPodcastId) {
            isPlayingOrPaused = true
            updatePlaybackStateUI(mCurrentState) // Update UI to reflect current paused/playing state
            return true
        }
        return false
    }

    /**
     * Sends this episode to the service at the selected speed, resuming at the record's saved
     * position when play was in progress there and from 0 otherwise. Any exception is logged and
     * the status text stays as it was.
     */
    private fun playPodcastOnService() {
        if (mPodCast == null) return
        try {
            // Example: opened with XTRA_DO_NOT_PLAY_AUTOMATICALLY while the same ids are playing,
            // both tests fail and only the loading animation stops.
            if (!isCurrentPodcastPlaying() || shouldPlayAfterConnect) {
                var playProgress: Long = 0
                if (downloadItem?.isPlayInProgress == true) {
                    playProgress = downloadItem?.playProgress ?: 0
                }

                // rate is never null here because onCreate sets it before any play can start.
                playingPodcastViewModel.playPodCast(mPodCast!!, rate!!.playSpeed, playProgress)
                binding.status.setText(R.string.podcast_status_connecting)
                binding.status.visibility = View.VISIBLE
            } else {
                // The podcast is already playing and should not be restarted
                stopLoadingAnimation()
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    /**
     * Fills the header from the episode and the area, enables share and rate, then starts play
     * unless this episode is current and needs no restart. It is called from the download observer
     * and from CONNECTED and PAUSED statuses, so it can run several times for one episode.
     */
    private fun playSong() {
        if (mPodCast == null) return
        enableButton(shareButton, true)
        enableButton(rateButton, true)

        if (mPodCast!!.hasImageURL()) {
            binding.image.visibility = View.VISIBLE
            Glide.with(this)
                .load(mPodCast!!.imageURL)
                .placeholder(R.drawable.image_big_rounder_placeholder)
                .transform(ThemeHelper.bigRoundedCornersTransformation)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.image)
        } else {
            binding.image.visibility = View.GONE
        }

        val title = mPodCast!!.title
        val authorName = mPodCast!!.authorName ?: ""
        val formattedDate = DateUtils.formatMediumDate(this, mPodCast!!.date)

        // Only a sermon series area has a series line; for any other area the line is hidden.
        if (area is SermonSeriesArea) {
            val seriesTitle = (area as SermonSeriesArea).longTitle
            binding.seriesTitle.text = seriesTitle
            binding.seriesTitle.visibility = View.VISIBLE
            binding.seriesTitle.isSelected = true
        } else {
            binding.seriesTitle.visibility = View.GONE
        }

        binding.title.text = title
        binding.title.isSelected = true
        binding.authorName.text = authorName
        binding.date.text = formattedDate

        if (isCurrentPodcastPlaying()) {
            // A current episode is left alone unless a restart is wanted and the player has ended
            // or failed; example: current and PAUSED with shouldPlayAfterConnect true still
            // returns here.
            if (!shouldPlayAfterConnect || (mCurrentState !is MediaPlayerStatus.ENDED && mCurrentState !is MediaPlayerStatus.ERROR)) {
                // Already playing this podcast and no restart is needed, just leave it.
                stopLoadingAnimation()
                return
            }
        }

        // A local file means play reads from storage, so the write permission check wraps the
        // call, while a streamed episode plays at once.
        if (downloadItem?.localFile?.exists() == true) {
            permissionsUtils.checkWriteStoragePermission {
                playPodcastOnService()
            }
        } else {
            playPodcastOnService()
        }

    }

    /**
     * Builds the cover image pulse once, scaling from 1 to 0.9 over 300 ms with an overshoot, and
     * starts it; stopLoadingAnimation plays it back in reverse.
     */
    private fun startLoadingAnimation() {
        if (_shakingAnimation == null) {
            _shakingAnimation = ObjectAnimator.ofPropertyValuesHolder(
                imageView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f)
            )
            shakingAnimation.duration = 300
            shakingAnimation.interpolator = OvershootInterpolator()
        }
        shakingAnimation.start()
    }

    /**
     * Stops the shared player, clears the auto-play flag and closes the activity; the stop menu
     * item reaches it.
     */
    private fun stop() {
        playingPodcastViewModel.stop()
        shouldPlayAfterConnect = false
        finish()
    }

    /**
     * Hides the spinner and returns the cover to full size when the animation exists.
     */
    private fun stopLoadingAnimation() {
        binding.waitSpinnerProgressBar.visibility = View.GONE
        // Only reverse if it was initialized
        if (_shakingAnimation != null) {
            shakingAnimation.reverse()
        }
    }

    // Central function to update the UI based on the player's state
    @UnstableApi
    private fun updatePlaybackStateUI(newState: MediaPlayerStatus) {
        // Ensure we don't process the same state twice
        if (newState == mCurrentState) return
        // mCurrentState is set before the branches run, so the
        // updatePlaybackStateUI(mCurrentState) call inside isCurrentPodcastPlaying, reached
        // through playSong, returns at once instead of handling the state again.
        mCurrentState = newState

        when (newState) {
            is MediaPlayerStatus.PAUSED -> {
                binding.status.setText(R.string.podcast_status_paused)
                binding.status.visibility = View.VISIBLE
                isPlayingOrPaused = true
                // For the current episode playSong only refreshes the header and stops the loading
                // animation, because PAUSED is neither ENDED nor ERROR.
                playSong()
            }

            is MediaPlayerStatus.PLAYING -> {
                // Hide the status text and all spinners, clean slate.
                binding.status.visibility = View.INVISIBLE
                isPlayingOrPaused = true
                binding.waitSpinnerProgressBar.visibility = View.GONE
            }

            is MediaPlayerStatus.LOADING -> {
                binding.status.setText(R.string.podcast_status_buffering)
                binding.status.visibility = View.VISIBLE
            }
            is MediaPlayerStatus.CONNECTING -> {
                binding.status.setText(R.string.podcast_status_connecting)
                binding.status.visibility = View.VISIBLE
            }
            is MediaPlayerStatus.ENDED -> {
                binding.status.visibility = View.VISIBLE
                binding.status.setText(R.string.podcast_status_ended)
                isPlayingOrPaused = false
            }
            is MediaPlayerStatus.ERROR -> {
                // The message is matched by case-insensitive substring in a fixed order: file
                // access, then network, then source. Example: a message holding both "EACCES" and
                // "network" is shown as a file access error, and a null message falls through to
                // the generic text.
                val errorMessage = newState.error.message
                val displayMessage =
                    when {
                        // 1. File Permission Errors
                        errorMessage?.contains(
                            "Permission denied",
                            ignoreCase = true
                        ) == true || errorMessage?.contains("EACCES", ignoreCase = true) == true || errorMessage?.contains(
                            "FileDataSource",
                            ignoreCase = true
                        ) == true -> getString(R.string.podcast_status_error_file_access)

                        // 2. Network Connection Errors
                        errorMessage?.contains(
                            "UnknownHostException",
                            ignoreCase = true
                        ) == true || errorMessage?.contains("ConnectException", ignoreCase = true) == true || errorMessage?.contains(
                            "SocketTimeoutException",
                            ignoreCase = true
                        ) == true || errorMessage?.contains(
                            "network",
                            ignoreCase = true
                        ) == true -> getString(R.string.podcast_status_error_network)

                        // 3. Source-related errors from the player (e.g., HTTP errors)
                        errorMessage?.contains(
                            "Source error",
                            ignoreCase = true
                        ) == true || errorMessage?.contains(
                            "404",
                            ignoreCase = true
                        ) == true || errorMessage?.contains(
                            "Not Found",
                            ignoreCase = true
                        ) == true -> getString(R.string.podcast_status_error_source)

                        // Fallback for any other specific error message
                        else -> getString(
                            R.string.podcast_status_error,
                            errorMessage ?: "Unknown error"
                        )
                    }

                binding.status.text = displayMessage
                binding.status.visibility = View.VISIBLE
                isPlayingOrPaused = false
                stopSpinner()
            }
            is MediaPlayerStatus.CONNECTED -> {
                // A CONNECTED status starts play only after the observer has marked the connection
                // as made.
                if (isConnected) {
                    binding.status.visibility = View.INVISIBLE
                    playSong()
                }
            }

            else -> {
                // Covers DISCONNECTED and any status not listed above.
                isPlayingOrPaused = false
            }
        }
    }

    /**
     * Moves to the next speed with wraparound: RATE_2x has ordinal 4, (4 + 1) % 5 = 0, giving
     * RATE_0_1x. The view argument is not used.
     */
    fun changeRate(v: View?) {
        val index = (rate!!.ordinal + 1) % RATE.entries.size
        rate = RATE.entries[index]

        updateRate()
        AppsUserDataRepository.saveAppDataAsync()
    }


    /**
     * The label always changes, but the speed is sent to the player and saved only when connected;
     * in onCreate isConnected is false, so the restored speed is only shown, and
     * playPodcastOnService passes it at play time.
     */
    private fun updateRate() {
        rateButton.text = rate!!.text
        if (isConnected) {
            playingPodcastViewModel.changePlayRate(rate!!.playSpeed)
            val editor = mApplication.settings.edit()
            editor.putFloat(XTRA_SPEED, rate!!.playSpeed)
            editor.apply()
        }
    }

    override fun getArea(): AbstractArea? {
        return super.getArea()
    }

    /**
     * Only the share button is handled: the email holds the summary followed by whichever video
     * and audio links the episode has, and it is sent only when an area is set.
     */
    override fun onClick(v: View) {
        if (mPodCast == null) return
        when (v.id) {
            R.id.shareButton -> {
                getArea()?.let { area ->
                    val title = mPodCast!!.title
                    val sb = StringBuilder(mPodCast!!.summary ?: "")
                    sb.append("\n\n")
                    if (mPodCast!!.hasVideoURL()) {
                        sb.append(getString(R.string.podcast_share_watch_message, mPodCast!!.videoURL))
                    }
                    if (mPodCast!!.hasAudioURL()) {
                        sb.append(getString(R.string.podcast_share_listen_message, mPodCast!!.audioURL))
                    }

                    Email.sendEmail(this, null, title, sb.toString(), area.id, area)
                }
            }

        }
    }


    /**
     * The area must be non-null and have a title; setting it is what starts the connection and the
     * episode load.
     */
    override fun setArea(value: AbstractArea?) {
        super.setArea(value)
        setTitle(value!!.title!!)
        doAsyncPlayPodCast()
    }

    override fun shouldDisplayHomeUp(): Boolean {
        return true
    }

    /**
     * The notification check runs before super.onCreate, so the intent already holds the playing
     * episode's extras while the base class starts up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        playingPodcastViewModel = (application as LibApplication).playingPodcastViewModel
        val isComingBackFromClickOnNotification = intent.getBooleanExtra(XTRA_FROM_NOTIFICATION, false)
        if (isComingBackFromClickOnNotification) {
            val config = playingPodcastViewModel.playingStatus.value?.extras
            if (config != null) {
                intent.putExtras(config)
            } else {
                finish()
            }
        }

        super.onCreate(savedInstanceState)

        _binding = ActivityPodcastAudioPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setHomeUpIndicator()
        shouldPlayAfterConnect = !intent.getBooleanExtra(XTRA_DO_NOT_PLAY_AUTOMATICALLY, false)
        mDownloadItemViewModel = ViewModelProvider(this)[DownloadItemViewModel::class.java]

        imageView = binding.image
        seriesTitleView = binding.seriesTitle
        titleView = binding.title
        authorNameView = binding.authorName
        dateView = binding.date
        // Resets every playback flag, so a new instance begins disconnected with no episode or
        // record loaded.
        mCurrentState = MediaPlayerStatus.DISCONNECTED
        connecting = false
        isConnected = false
        mPodCast = null
        isLoadingPodcast = false
        downloadItem = null

        rateButton = findViewById(R.id.rateButton)
        enableButton(rateButton, false)
        rate = RATE.RATE_1x
        // Stored speeds are matched exactly against the table, and a value not in it keeps 1x;
        // example: a stored 1.5 selects RATE_1_5x.
        val speed: Float = mApplication.settings.getFloat(XTRA_SPEED, rate!!.playSpeed)
        for (rate_ in RATE.entries) {
            if (rate_.playSpeed == speed) {
                rate = rate_
                break
            }
        }
        updateRate()

        shareButton = findViewById(R.id.shareButton)
        enableButton(shareButton, false)

        shareButton.setOnClickListener(this)

        // The pulse runs until stopLoadingAnimation is called when play starts or the episode is
        // found to be current already.
        startLoadingAnimation()

        addMenuProvider(object : ColorizedMenuProvider(this@PodCastAudioPlayerActivity) {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_podcast_audio_player, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    // Up navigation only closes the screen and leaves playback running, unlike the
                    // stop item.
                    android.R.id.home -> {
                        finish()
                        return true
                    }

                    R.id.menu_stop -> {
                        stop()
                        return true
                    }

                }
                return false
            }
        })
        permissionsUtils.init()
    }

    /**
     * Playback is not stopped here; among the methods shown, only stop halts the shared player,
     * which outlives this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        connecting = false
        isConnected = false
        mPodCast = null
        downloadItem = null
    }

    override fun onPause() {
        super.onPause()
        isPlayingOrPaused = false
    }

    override fun onResume() {
        super.onResume()
        // Derive isPlayingOrPaused from the last known player state
        isPlayingOrPaused = mCurrentState is MediaPlayerStatus.PLAYING || mCurrentState is MediaPlayerStatus.PAUSED
    }


}
