/*
 * Renders one podcast row in the sermon series list and keeps its download button and play
 * indicator in step with that podcast's download record. Binding fills in text and icon
 * visibility, resets both status areas, and subscribes downloadObserver when the podcast has
 * audio. Each download update passes through setupDownloadStatus, which caches the record and
 * redraws the download button and the playback progress. updateStatus then swaps the play icon for
 * an animated equalizer only while this record is playing. The cached downloadItem and
 * playingStatus are shared by these paths, and removeObservers clears them before any rebind.
 */
package com.vallenor.library.features.sermonseries

import android.graphics.drawable.Animatable
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.Observer
import androidx.media3.common.util.UnstableApi
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.audioplayer.PlayingPodcastViewModel
import com.vallenor.library.databinding.ListitemSermonSerieItemBinding
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.PodCast
import com.vallenor.library.util.DateUtils
import com.google.android.material.snackbar.Snackbar
import com.tonyodev.fetch2.Status

@UnstableApi
class SermonSeriesPodcastHolder(
    binding: ListitemSermonSerieItemBinding,
    fragment: SermonSeriesFragment
) : AbstractAreaItemHolder<PodCast, ListitemSermonSerieItemBinding>(binding, fragment) {
    /**
     * The player view model comes from the application instance, so every holder reads the same
     * playing item and status.
     */
    private val playingPodcastViewModel: PlayingPodcastViewModel =
        LibApplication.instance.playingPodcastViewModel
    /**
     * Last record passed to setupDownloadStatus, or null when none has been seen; onClick reads it
     * to choose the download action.
     */
    private var downloadItem: DownloadItem? = null
    /**
     * Last status given to updateStatus; the observer compares against it so the icon is only
     * redrawn when the status changes.
     */
    private var playingStatus: PlayingPodcastViewModel.MediaPlayerStatus? =
        PlayingPodcastViewModel.MediaPlayerStatus.DISCONNECTED
    /**
     * Built lazily on the first playing state and reused for later updates of this holder.
     */
    private var playEqualizer: AnimatedVectorDrawableCompat? = null

    /**
     * Keeps the concrete fragment type, which this holder uses for mDownloadItemViewModel,
     * themeHelper, requireOwner, area and cancelDownload.
     */
    val fragment: SermonSeriesFragment = fragment

    @UnstableApi
    override fun bindViewEntry() {
        binding.title.text = entry!!.title


        binding.date.setText(DateUtils.formatMediumDate(fragment.activity, entry!!.date))
        val authorName = entry!!.authorName
        if (!authorName.isNullOrBlank()) {
            entry!!.authorName
        }
        DateUtils.formatMediumDate(fragment.activity, entry!!.date)

        // Audio, video and notes icons follow the podcast's URLs; the play button turns INVISIBLE
        // rather than GONE, so the row keeps its layout without audio.
        binding.iconAudio.setVisibility(if (entry!!.hasAudioURL()) View.VISIBLE else View.GONE)
        binding.iconVideo.setVisibility(if (entry!!.hasVideoURL()) View.VISIBLE else View.GONE)
        binding.iconNotes.setVisibility(if (entry!!.hasAlternateURL()) View.VISIBLE else View.GONE)
        binding.playAudio.setVisibility(if (!entry!!.hasAudioURL()) View.INVISIBLE else View.VISIBLE)
        binding.download.setVisibility(if (entry!!.hasAudioURL()) View.VISIBLE else View.INVISIBLE)
        val playDrawable =
            binding.playAudio.icon
        // If the button still shows an animated drawable from an earlier binding,
        // updateStatus(null) stops it and restores the plain play arrow.
        if (playDrawable is Animatable) updateStatus(null)
        // Passing null shows the plain download icon and hides the playback progress until the
        // observer delivers a record.
        setupDownloadStatus(null)
        // Only podcasts with audio are watched, because download and play exist only for audio.
        if (entry!!.hasAudioURL()) {
            entry!!.observeDownload(fragment.mDownloadItemViewModel!!, fragment.viewLifecycleOwner, downloadObserver)
        }

        fragment.themeHelper.setChurchTransparentButtonTheme(binding.playAudio,binding.download)

        binding.playAudio.setOnClickListener(this)
        binding.download.setOnClickListener(this)
    }

    override fun unbindViewEntry() {
        // Detaching before the superclass unbinds stops later download updates from redrawing this
        // row.
        removeObservers()
        super.unbindViewEntry()
    }

    @UnstableApi
    override fun bindView(entry: PodCast?, position: Int) {
        // Detaches the observer from the entry held now and clears the cached record and status
        // before the superclass binds the new item.
        removeObservers()

        super.bindView(entry, position)
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.icon_video) {
            entry!!.playVideo(fragment.requireOwner)
        } else if (id == R.id.playAudio) {
            entry!!.playAudio(fragment.requireOwner)
        } else if (id == R.id.download) {
            // The action is chosen only after write storage permission is granted, inside the
            // callback.
            fragment.requireOwner.permissionsUtils.checkWriteStoragePermission {
                // With no cached record the status counts as NONE, so the first tap starts a
                // download.
                val status = if (downloadItem != null) Status.valueOf(downloadItem!!.downloadStatus) else Status.NONE
                when (status) {
                    Status.FAILED, Status.NONE, Status.CANCELLED, Status.DELETED, Status.REMOVED ->{
                        entry!!.postDownload(fragment.area!!)
                        Snackbar.make(binding.root, R.string.fragment_sermonseries_sermon_item_start_download, Snackbar.LENGTH_LONG).show()
                    }
                    // A paused download is not resumed here; the button is only redrawn from the
                    // cached record.
                    Status.PAUSED -> setupDownloadStatus(downloadItem)
                    // Any active or completed download is cancelled through the fragment, so
                    // tapping a finished download removes it.
                    Status.ADDED, Status.QUEUED, Status.DOWNLOADING, Status.COMPLETED -> {
                        fragment.cancelDownload(downloadItem!!)
                        Snackbar.make(binding.root, R.string.fragment_sermonseries_sermon_item_delete_download, Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        } else {
            super.onClick(v)
        }
    }

    private val downloadObserver = Observer { downloadItem: DownloadItem? ->
        if (entry == null) {
            removeObservers()
        } else {
            if (downloadItem != null) {
                // Records for another church, area or item are ignored, while a null record passes
                // through and resets the row.
                if ((entry as PodCast).church.id != downloadItem.churchId) return@Observer
                if ((entry as PodCast).areaId != downloadItem.areaId) return@Observer
                if ((entry as PodCast).id != downloadItem.itemId) return@Observer
            }
            setupDownloadStatus(downloadItem)
            // If the player's current item is not this record, the icon falls back to the plain
            // play arrow.
            if (downloadItem == null || playingPodcastViewModel.playingItem.value != downloadItem) {
                updateStatus(null)
            } else {
                val status = playingPodcastViewModel.playingStatus.value
                // The comparison avoids restarting the icon logic on repeated updates; since
                // removeObservers sets the cache to null, the first non-null status after a rebind
                // always draws.
                if (playingStatus != status) updateStatus(status)
            }
        }
    }

    private fun removeObservers() {
        if (entry != null) (entry as PodCast).removeObserver(downloadObserver)
        downloadItem = null
        // Null rather than DISCONNECTED, so the next real status always counts as a change.
        playingStatus = null
    }

    private fun setupDownloadStatus(downloadItem: DownloadItem?) {
        var statusIcon: DownloadItem.StatusData? = null
        this.downloadItem = downloadItem
        // Stays the download tooltip unless a later branch marks the download as stoppable or
        // deletable.
        var description =
            R.string.fragment_sermonseries_sermon_download
        if (downloadItem != null) {
            val status = downloadItem.downloadStatus
            if (status == Status.DOWNLOADING.value) {
                // A known size gives a determinate bar: size 2,000,000 with 500,000 bytes
                // downloaded shows a quarter full; an unknown size (0) makes the bar
                // indeterminate.
                if (downloadItem.size > 0) {
                    if (binding.downloadProgressBar.isIndeterminate) binding.downloadProgressBar.isIndeterminate = false
                    binding.downloadProgressBar.max = downloadItem.size.toInt()
                    // Animated progress needs API 24 (N); older devices jump straight to the
                    // value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) binding.downloadProgressBar.setProgress(
                        downloadItem.downloadedBytes.toInt(),
                        true
                    ) else binding.downloadProgressBar.setProgress(
                        downloadItem
                            .downloadedBytes.toInt()
                    )
                } else {
                    if (!binding.downloadProgressBar.isIndeterminate) binding.downloadProgressBar.isIndeterminate = true
                }
                statusIcon = DownloadItem.stopStatusIconAndLabel
                description = R.string.fragment_sermonseries_sermon_stop_download
            } else if (status == Status.QUEUED.value || status == Status.ADDED.value) {
                // Queued or added items use the record's own icon, but the tooltip offers
                // stopping.
                statusIcon = downloadItem.statusIconAndLabel
                description = R.string.fragment_sermonseries_sermon_stop_download
            } else if (status == Status.COMPLETED.value) {
                statusIcon = DownloadItem.deleteStatusIconAndLabel
                description = R.string.fragment_sermonseries_sermon_delete_download
            } else {
                statusIcon = downloadItem.statusIconAndLabel
            }

            // Refresh the play animation with the cached status before the progress views are recomputed.
            updateStatus(playingStatus)
            if (downloadItem.isPlayComplete) {
                binding.playComplete.setVisibility(View.VISIBLE)
                binding.playProgress.setVisibility(View.GONE)
                binding.playRemaining.setVisibility(View.GONE)
            } else if (downloadItem.isPlaying || downloadItem.isPlayInProgress) {
                binding.playComplete.setVisibility(View.GONE)
                // The maximum is set only when the bar first becomes visible, so a duration change
                // while it is already showing does not rescale it.
                if (binding.playProgress.getVisibility() != View.VISIBLE) {
                    binding.playProgress.setVisibility(View.VISIBLE)
                    binding.playRemaining.setVisibility(View.VISIBLE)
                    binding.playProgress.setMax(downloadItem.playDuration.toInt())
                }
                if (binding.playProgress.getProgress() != downloadItem.playProgress
                        .toInt()
                ) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) binding.playProgress.setProgress(
                    downloadItem.playProgress.toInt(),
                    true
                ) else binding.playProgress.setProgress(
                    downloadItem.playProgress.toInt()
                )


                // Play values are in milliseconds: a duration of 1,830,000 with 30,000 played
                // leaves 1,800 seconds, shown as 30 minutes; integer division rounds down, so 59.9
                // seconds shows as 59.
                val secsPlayingRemaining =
                    (downloadItem.playDuration - downloadItem.playProgress) / 1000
                if (secsPlayingRemaining < 60) {
                    binding.playRemaining.setText(
                        itemView.getResources().getQuantityString(
                            R.plurals.fragment_sermonseries_sermon_item_play_progress_secs,
                            secsPlayingRemaining.toInt(), secsPlayingRemaining.toInt()
                        )
                    )
                } else {
                    val minsPlayingRemaining = secsPlayingRemaining / 60
                    binding.playRemaining.setText(
                        itemView.getResources().getQuantityString(
                            R.plurals.fragment_sermonseries_sermon_item_play_progress_mins,
                            minsPlayingRemaining.toInt(), minsPlayingRemaining.toInt()
                        )
                    )
                }
            }
        } else {
            // With no record the row offers a fresh download and hides every playback indicator.
            statusIcon = DownloadItem.downloadIconAndLabel
            binding.playComplete.setVisibility(View.GONE)
            binding.playProgress.setVisibility(View.GONE)
            binding.playRemaining.setVisibility(View.GONE)
        }
        if (statusIcon != null) {
            // While downloading, the icon text shrinks from 20 to 15 dp so the progress bar can
            // appear beside it.
            if (downloadItem != null && downloadItem.downloadStatus == Status.DOWNLOADING.value) {
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                binding.downloadProgressBar.setVisibility(View.VISIBLE)
            } else {
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                binding.downloadProgressBar.setVisibility(View.GONE)
            }
            binding.download.setText(statusIcon.iconString)
        }
        // Tooltips exist only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) binding.download.setTooltipText(
            fragment.getString(description)
        )
    }

    private fun updateStatus(playingStatus: PlayingPodcastViewModel.MediaPlayerStatus?) {
        // The argument is cached first so later observer comparisons see it even when the method
        // returns early.
        this.playingStatus = playingStatus

        val playButtonDrawable =  binding.playAudio.icon
        val isAnimatedDrawable: Boolean = playButtonDrawable is Animatable
        if (downloadItem != null) {

            if (downloadItem!!.isPlaying) {
                // Only PLAYING or LOADING for the record that is marked playing keeps the
                // equalizer; any other state falls through to the plain arrow.
                if (this.playingStatus is PlayingPodcastViewModel.MediaPlayerStatus.PLAYING
                    || this.playingStatus is PlayingPodcastViewModel.MediaPlayerStatus.LOADING
                ) {
                    // If an animated drawable is already showing, it is left running instead of
                    // being reset and restarted.
                    if (!isAnimatedDrawable) {
                        if (playEqualizer == null) {
                            playEqualizer =
                                AnimatedVectorDrawableCompat.create(
                                    fragment.requireContext(),
                                    R.drawable.avd_play_equalizer_24dp
                                )
                        }
                        binding.playAudio.setIcon(playEqualizer)

                        playEqualizer!!.start()
                    }

                    return
                }
            }
        }

        // Only an animated icon needs replacing, so a plain play arrow is left untouched.
        if (isAnimatedDrawable) {
            (playButtonDrawable as Animatable).stop()
            binding.playAudio.setIconResource(R.drawable.ic_play_arrow_black_24dp)
        }
    }

    companion object {


        private const val DEBUG = false
    }
}
