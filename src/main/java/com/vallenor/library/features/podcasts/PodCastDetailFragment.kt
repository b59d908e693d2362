/*
 * Shows one podcast item in detail: a media preview, the series title, title, author, date and
 * summary, plus buttons to play, open notes, download or delete, and share. onCreateView inflates
 * the binding and routes every button to onClick. notifyChurch sets the button icons and dims the
 * buttons until an item is chosen. onItemSelected then fills the views and subscribes to the
 * item's download record, which feeds setupDownloadStatus. That method saves the latest record in
 * downloadItem, and onClick reads it to decide whether a download tap posts a new download or
 * deletes the current one.
 */
package com.vallenor.library.features.podcasts

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.OptIn
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.util.UnstableApi
import com.vallenor.library.R
import com.vallenor.library.area.AbstractFeedArea
import com.vallenor.library.area.NotesArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.databinding.FragmentPodcastDetailBinding
import com.vallenor.library.downloadManager.DownloadItemViewModel
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.common.AbstractItemChurchFragment
import com.vallenor.library.media.ImageFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.PodCast
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ShareHelper
import com.google.android.material.button.MaterialButton
import com.tonyodev.fetch2.Status

class PodCastDetailFragment :
    AbstractItemChurchFragment<PodCast, AbstractFeedArea<PodCast, *>>(),
    View.OnClickListener {

    private var _binding : FragmentPodcastDetailBinding? = null


    /**
     * Throws if read before onCreateView has inflated the layout or after onDestroy has cleared
     * it.
     */
    private val binding get() = _binding!!
    private var downloadItemViewModel: DownloadItemViewModel? = null
    private var notesArea: NotesArea?=null

    /**
     * A disabled button is drawn at half opacity and stops taking clicks. For example,
     * enableButton(false, a, b) dims both a and b.
     */
    private fun enableButton(enabled:Boolean, vararg buttons:View) {
        for (button in buttons) {
            button.alpha = if (enabled) 1.0f else 0.5f
            button.isEnabled = enabled
        }
    }

    private fun setButtonIcon(button: MaterialButton, icon: Icon) {
        // Needs church to be set, which is why notifyChurch calls this only after the base class
        // has taken the new church.
        button.icon = icon.getDrawable(Icon.SIZE.PLAYER_BUTTON, church!!.themeColor)
    }

    /**
     * Picks a status label and icon pair from the record's state and shows the matching button
     * layout. ADDED, QUEUED and DOWNLOADING show the image button with a progress bar. COMPLETED
     * shows the text button with the delete pair. Any other record uses its own pair, and a null
     * record gets the download pair.
     */
    private fun setupDownloadStatus(downloadItem: DownloadItem?) {

        // Saved before the isAdded check so that onClick acts on the latest record even if the
        // views could not be updated.
        this.downloadItem = downloadItem

        // Binding is not touched while the fragment is detached.
        if (!isAdded) return

        val statusData = if (downloadItem!=null) {
            if ((downloadItem.downloadStatus == Status.QUEUED.value)
                || (downloadItem.downloadStatus == Status.ADDED.value)
                || (downloadItem.downloadStatus == Status.DOWNLOADING.value)) {
                binding.imageDownloadButton.visibility = View.VISIBLE
                binding.downloadButton.visibility = View.GONE

                // The bar is scaled to the byte size. With size 4,000,000 and 1,000,000 bytes
                // downloaded, the bar is a quarter full. An unknown size of zero hides the bar.
                if (downloadItem.size>0) {
                    binding.downloadButtonProgressBar.visibility = View.VISIBLE
                    binding.downloadButtonProgressBar.max = downloadItem.size.toInt()
                    // The animated setProgress overload exists only from API 24.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                        binding.downloadButtonProgressBar.setProgress(downloadItem.downloadedBytes.toInt(), true)
                    } else {
                        binding.downloadButtonProgressBar.progress = downloadItem.downloadedBytes.toInt()
                    }
                } else {
                    binding.downloadButtonProgressBar.visibility = View.GONE
                }



                // Only an active transfer offers the stop label. Queued and added records keep
                // their own label.
                if (downloadItem.downloadStatus == Status.DOWNLOADING.value)  {
                    DownloadItem.stopStatusIconAndLabel
                } else {
                    downloadItem.statusIconAndLabel
                }
            } else if (downloadItem.downloadStatus == Status.COMPLETED.value) {
                binding.downloadButtonProgressBar.visibility = View.GONE
                binding.imageDownloadButton.visibility = View.GONE
                binding.downloadButton.visibility = View.VISIBLE
                DownloadItem.deleteStatusIconAndLabel

            } else {
                binding.downloadButtonProgressBar.visibility = View.GONE
                binding.imageDownloadButton.visibility = View.GONE
                binding.downloadButton.visibility = View.VISIBLE
                downloadItem.statusIconAndLabel
            }

        } else {
            binding.downloadButtonProgressBar.visibility = View.GONE
            binding.imageDownloadButton.visibility = View.GONE
            binding.downloadButton.visibility = View.VISIBLE
            DownloadItem.downloadIconAndLabel
        }

        // The cache lives in the companion object, so it is shared by every instance and keyed
        // by icon code. It is cleared whenever the theme colour differs from the one its drawables
        // were built with, and the same instance is set on both download buttons.
        if (downloadIconsColor != church!!.themeColor) {
            downloadIcons.clear()
            downloadIconsColor = church!!.themeColor
        }
        // Builds each drawable once per icon code for the current colour, then reuses it. The
        // non-null assertion throws if getDrawable returns null.
        val icon = downloadIcons.getOrPut(statusData.iconCode) { Icon(Icon.TYPE.FONTAWESOME_FONT,
            statusData.iconCode).getDrawable(Icon.SIZE.PLAYER_BUTTON, church!!.themeColor)!! }

        binding.imageDownloadButton.setImageDrawable(icon)
        binding.downloadButton.icon = icon
        binding.downloadButton.setText(statusData.status)

        // tooltipText is available only from API 26.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // Identity checks against the shared companion labels. Ended downloads get the
            // download hint, since a tap posts them again; other labels fall through to the stop hint.
            val tooltip = if (statusData === DownloadItem.downloadIconAndLabel
                || downloadItem?.let { Status.valueOf(it.downloadStatus) } in listOf(Status.FAILED,
                    Status.NONE, Status.CANCELLED, Status.DELETED, Status.REMOVED)) {
                getString(R.string.podcast_download_button_hint)
            } else if (statusData === DownloadItem.deleteStatusIconAndLabel) {
                getString(R.string.podcast_delete_button_hint)
            } else {
                getString(R.string.podcast_stop_button_hint)
            }

            binding.imageDownloadButton.tooltipText = tooltip
            binding.downloadButton.tooltipText = tooltip
        }

    }

    companion object {
        private const val DEBUG = false

        /**
         * Font glyph icons that notifyChurch applies to the play and notes buttons before any item
         * is selected.
         */
        private val PLAY_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf028)
        private val NOTES_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf044)





        private val downloadIcons : MutableMap<Int, Drawable> = HashMap()
        /**
         * Starts as null, so the first status update always resets the cache and records the
         * colour.
         */
        private var downloadIconsColor: Int? = null

        /**
         * The given bundle becomes the fragment's arguments unchanged.
         */
        fun newInstance(arguments: Bundle?): PodCastDetailFragment {
            val fragment = PodCastDetailFragment()
            fragment.arguments = arguments
            return fragment
        }


    }


    /**
     * Child fragment currently in mediaContainer. It is kept so that it can be removed when the
     * next item has no media.
     */
    private var mediaFragment: Fragment?=null

    @OptIn(UnstableApi::class)
    override fun onItemSelected(item: PodCast?): Boolean {
        val itemWasSelected = super.onItemSelected(item)
        if (itemWasSelected) {
            // A video preview wins over an image. An item with both a video and an image URL shows
            // the video preview, and one with only an image shows it center-cropped.
            val mediaFragment = if (selectedItem!!.hasVideoURL()) {
                (selectedItem!!.media)!!.previewFragment
            } else if (selectedItem!!.hasImageURL()) {
                ImageFragment.newInstance(
                    selectedItem!!.imageURL,
                    false,
                    ImageView.ScaleType.CENTER_CROP
                )
            } else {
               null
            }

            if (mediaFragment!=null) {
                binding.mediaContainer.visibility = View.VISIBLE
                // commitAllowingStateLoss lets the swap run even after state has been saved, at
                // the cost of the transaction not being restored.
                childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .replace(R.id.mediaContainer, mediaFragment).commitAllowingStateLoss()
            } else if (this.mediaFragment!=null) {
                childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .remove(this.mediaFragment!!).commitAllowingStateLoss()
                binding.mediaContainer.visibility = View.GONE
            } else {
                binding.mediaContainer.visibility = View.GONE
            }

            this.mediaFragment = mediaFragment


            // The series title appears only when the item is shown inside a sermon series area.
            if (area is SermonSeriesArea) {
                binding.seriesTitle.text= area!!.longTitle
                binding.seriesTitle.visibility = View.VISIBLE
                binding.seriesTitle.isSelected = true
            } else {
                binding.seriesTitle.visibility = View.GONE
            }

            binding.title.text = selectedItem!!.title
            binding.title.isSelected = true
            binding.authorName.text =
                if (selectedItem!!.authorName != null) selectedItem!!.authorName else ""
            binding.date.text = DateUtils.formatMediumDate(
                owner,
                selectedItem!!.date
            )

            binding.playButton.isLongClickable = false

            // Play and download need an audio URL, and notes need an alternate URL.
            enableButton(selectedItem!!.hasAudioURL(), binding.playButton)
            enableButton(item!!.hasAlternateURL(), binding.notesButton)
            enableButton(selectedItem!!.hasAudioURL(), binding.downloadButton)

            // Resets to the download state first so the previous item's status does not linger
            // until the observer delivers the new record.
            setupDownloadStatus(null)

            // Tied to the view lifecycle, so updates stop when the view is destroyed.
            item.observeDownload(downloadItemViewModel!!, viewLifecycleOwner) {
                setupDownloadStatus(it)
            }

            enableButton(true, binding.shareButton)

            binding.summary.text = selectedItem!!.summaryHTML
            return true
        }
        return false
    }

    override var selectedItem: PodCast? = null
        protected set

    /**
     * Last download record handed to setupDownloadStatus, or null when none exists.
     */
    private var downloadItem: DownloadItem?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflation, listener wiring and ViewModel lookup run only while no binding exists. Later
        // calls reuse the same binding.
        if (_binding == null) {
            // Scoped to this fragment, so it survives configuration changes together with it.
            downloadItemViewModel = ViewModelProvider(this)[DownloadItemViewModel::class.java]
            _binding = FragmentPodcastDetailBinding.inflate(inflater, container, false)
            binding.playButton.setOnClickListener(this)
            binding.notesButton.setOnClickListener(this)
            binding.downloadButton.setOnClickListener(this)
            binding.imageDownloadButton.setOnClickListener(this)
            binding.shareButton.setOnClickListener(this)
            if (savedInstanceState!=null) {
                // After recreation the child fragment manager already holds the media child, so
                // the reference is recovered from it.
                mediaFragment = childFragmentManager.findFragmentById(R.id.mediaContainer)
            }
        }
        // The inflated root goes to the base class overload, and the view it returns is what the
        // fragment displays.
        return super.onCreateView(binding.root, inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        downloadItemViewModel = null
        // Clearing the binding here makes later binding reads throw until onCreateView runs again.
        _binding = null
    }

    override fun onClick(v: View) {
        // Every button is ignored while no item is selected.
        if (selectedItem!=null) {
            if (v.id == R.id.playButton) {
                selectedItem!!.playAudio(requireOwner)
            } else if (v.id==R.id.notesButton) {
                // If the notes area is loaded and holds a note whose URL equals the item's
                // alternate URL, that note opens in the app. Otherwise the URL is opened through
                // the owner.
                if (notesArea!=null && notesArea!!.isLoaded && notesArea!!.getNoteByUrl(selectedItem!!.alternateURL!!)!=null) {
                    notesArea!!.showEntry(requireOwner, notesArea!!.getNoteByUrl(selectedItem!!.alternateURL!!)!!, null)
                } else {
                    requireOwner.goUrl(selectedItem!!.alternateURL, null, area)
                }
            } else if (v.id==R.id.downloadButton||v.id==R.id.imageDownloadButton) {
                // Both posting and deleting wait for the storage permission check.
                requireOwner.permissionsUtils.checkWriteStoragePermission {
                    // A null downloadItem means there is no download record, so the download is
                    // posted.
                    when (downloadItem?.let{ Status.valueOf(it.downloadStatus) }) {
                        null, Status.FAILED, Status.NONE, Status.CANCELLED, Status.DELETED, Status.REMOVED -> {
                            selectedItem!!.postDownload(area!!)
                        }

                        // Active or finished records are deleted for this church and area. The
                        // display is reset to the download state immediately, without waiting for
                        // the observer.
                        Status.ADDED, Status.QUEUED, Status.DOWNLOADING, Status.PAUSED, Status.COMPLETED -> {
                            downloadItemViewModel!!.deleteDownloadItemsFromArea(church!!, area!!.id, downloadItem!!)
                            setupDownloadStatus(null)
                        }
                    }
                }
            } else if (v.id==R.id.shareButton) {
                // Throws if the item has no title.
                val title = selectedItem!!.title!!

                val builderHTML = StringBuilder(getString(R.string.fragment_podcast_share_podcast_title_html, selectedItem!!.summary))
                // The shared text is the summary line, followed by a video line when there is a
                // video URL and an audio line when there is an audio URL.
                val builderTXT = StringBuilder(getString(R.string.fragment_podcast_share_podcast_title_text, selectedItem!!.summary))
                if (selectedItem!!.hasVideoURL()) {
                    builderHTML.append(getString(R.string.fragment_podcast_share_podcast_video_html, selectedItem!!.videoURL))
                    builderTXT.append(getString(R.string.fragment_podcast_share_podcast_video_text, selectedItem!!.videoURL))
                }
                if (selectedItem!!.hasAudioURL()) {
                    builderTXT.append(getString(R.string.fragment_podcast_share_podcast_audio_text, selectedItem!!.audioURL))
                }
                ShareHelper(requireOwner, title, builderTXT.toString()).share()

            }
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = MenuInflater(activity)
        // The player menu is inflated only for the play button, so it offers choosing video or
        // audio playback.
        if (v.id==R.id.playButton) {
            inflater.inflate(R.menu.menu_podcast_context_player, menu)
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Both menu choices do nothing when no item is selected but still report the item as
        // handled.
        return if (item.itemId == R.id.menu_play_video) {
            selectedItem?.playVideo(requireOwner)
            true
        } else if (item.itemId==R.id.menu_play_audio) {
            selectedItem?.playAudio(requireOwner)
            true
        } else {
            super.onContextItemSelected(item)
        }
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch!=null) {
            // Looks up the church's area registered under the type "notedoc" to resolve notes
            // links in onClick.
            this.notesArea = newChurch.getAreaByType("notedoc") as NotesArea?
            if (selectedItem==null) {
                setButtonIcon(binding.playButton, PLAY_ICON)
                setButtonIcon(binding.notesButton, NOTES_ICON)
                enableButton(false, binding.playButton, binding.notesButton, binding.downloadButton, binding.shareButton)
            }
        }
    }
}
