/*
 * Shows a sermon series header (image, title, description, optional bumper video button) above its
 * list of podcasts, and drives one button that switches between download-all, downloading (stop)
 * and delete-all modes. Assigning area fills the header and subscribes to the download items of
 * that area; the observer records them in progressSet by URL, sums their per-item percentages into
 * the progress bar and picks the button mode. Button clicks then queue downloads, cancel
 * unfinished ones or open a delete dialog, each through DownloadItemViewModel. onCreateView must
 * bind the lateinit views before area is assigned, since the setter writes to them. A bundle
 * filter limits the list to downloaded entries, and in that view an emptied list sends the user
 * back.
 */
package com.vallenor.library.features.sermonseries

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.downloadManager.DownloadItemViewModel
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.tonyodev.fetch2.Status

import java.util.ArrayList
import java.util.LinkedHashMap

class SermonSeriesFragment :
    AbstractPullToRefreshListAreaFragment<PodCast, SermonSeriesArea>(), View.OnClickListener,
    SermonSeriesAdapter.OnFilterAppliedListener {
    /** get showAll filter from extras  */
    private var showAll = true

    private lateinit var imageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var downloadAllButton: MaterialButton
    private lateinit var downloadProgressBar: ProgressBar
    private lateinit var watchBumperVideoButton: MaterialButton

    /**
     * Created in onCreateView and dereferenced with !! everywhere, so it must not be used before
     * the view exists.
     */
    var mDownloadItemViewModel: DownloadItemViewModel? = null

    /** Store download item currently running  */
    private val progressSet: MutableMap<String, DownloadItem> = LinkedHashMap()

    /**
     * Each value matches one look of the download button, applied by the set...Button method of
     * the same name.
     */
    enum class MODE {
        DOWNLOAD, DOWNLOADING, DELETE_ALL
    }

    /**
     * Null after onCreateView, so the first set...Button call always applies its styling.
     */
    private var mode: MODE? = null

    /**
     * Deletes this item's records for the area, drops it from the tracker and recomputes the
     * button. In the downloads-only view it also refreshes the adapter filter, which can end in
     * onFilterApplied leaving the screen.
     */
    fun cancelDownload(item: DownloadItem) {
        mDownloadItemViewModel!!.deleteDownloadItemsFromArea(church!!, area!!.id, item)
        if (progressSet.containsKey(item.url)) progressSet.remove(item.url)
        resetButton()
        if (!showAll) (mAdapter as SermonSeriesAdapter).refreshFilter(this)
    }

    override fun getFragmentLayoutId(): Int = R.layout.fragment_sermon_serie

    /**
     * Observe live data to track downloads progress.
     * Look for download items matching current area entries,
     * then push item data to progressSet and update progress bar accordingly.
     */
    private var downloadingItemsLD: LiveData<List<DownloadItem>>? = null
    /**
     * Runs on every emission of the area's download list and rebuilds the button state from
     * scratch.
     */
    private val onDownloadsChange =
        Observer { downloadItems: List<DownloadItem> ->
            var completed = 0
            // Items whose itemId is not an entry of the current area are ignored. A completed item
            // is stored only if it is already tracked, so downloads that finished earlier never
            // show as running, while a tracked one still gets its final byte count.
            for (downloadItem in downloadItems) {
                // Make sure downloadItem is attached to one article of the list
                if (area!!.getEntryById(downloadItem.itemId) != null) {
                    // skip downloadItems which are completed and not in progressSet
                    if (downloadItem.downloadStatus != Status.COMPLETED.value || progressSet.containsKey(
                            downloadItem.url
                        ))
                    // update the item info
                        progressSet[downloadItem.url] = downloadItem
                    // Counts finished items whether tracked or not; a zero size never counts as
                    // finished.
                    if (downloadItem.size > 0L && downloadItem.size == downloadItem.downloadedBytes) completed++
                }
            }

            // check if every file is downloaded
            // then set button to delete mode
            val maxProgress = 100 * progressSet.size
            var currentProgress = 0
            // Each tracked item adds a whole percent from 0 to 100, truncated by integer division.
            // Example: one item at 50 of 200 bytes adds 25, one with size 0 adds 0, so the bar
            // reads 25 of 200.
            for (downloadItem in progressSet.values) currentProgress += if (downloadItem.size > 0L) {
                (100 * downloadItem.downloadedBytes / downloadItem.size).toInt()
            } else {
                0
            }
            when {
                (completed == area!!.entriesCount) -> { setDeleteAllButton() }

                (progressSet.isEmpty() || progressSet.values.all { it.size > 0L && it.size == it.downloadedBytes }) -> { setDownloadButton() }

                else -> {
                    // Reached only when fewer entries are finished than the area holds and at
                    // least one tracked item is unfinished. When every entry is finished the
                    // button goes to delete-all; when nothing unfinished is tracked it goes to
                    // download, which also empties the tracker.
                    downloadProgressBar.visibility = View.VISIBLE
                    downloadProgressBar.max = maxProgress
                    // setProgress with animation exists only from API 24; older devices set the
                    // value directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        downloadProgressBar.setProgress(currentProgress, true)
                    else
                        downloadProgressBar.progress = currentProgress
                    setDownloadingButton()
                }
            }
        }

    /**
     * Display delete all dialog
     */
    private fun deleteAll() {
        // The dialog waits until the church logo is non-null, because the logo becomes the dialog
        // icon; if it never arrives the dialog never opens.
        val logoLiveData = ChurchRepository.churchViewModel.churchLogo
        logoLiveData.observe(viewLifecycleOwner, object : Observer<Bitmap?> {
          override fun onChanged(logo: Bitmap?) {
            if(null != logo) {
                // Removing the observer first keeps later logo emissions from opening a second
                // dialog.
                logoLiveData.removeObserver(this)
                requireOwner.showDialog(
                    MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.menu_sermonserieslist_item_delete)
                    .setIcon(BitmapDrawable(resources, logo))
                    .setMessage(
                        getString(
                            R.string.dialog_sermonserieslist_item_delete_dialog_text,
                            area!!.title
                        )
                    )
                    .setPositiveButton(R.string.dialog_sermonserieslist_item_delete_dialog_yes) { _: DialogInterface?, _: Int ->
                        mDownloadItemViewModel!!.deleteDownloadItemsFromArea(church!!, area!!.id)
                        // In the all-entries view the screen stays and the tracker and button are
                        // reset; in the downloads-only view nothing would remain listed, so the
                        // screen is left.
                        if (showAll) {
                            resetProgress()
                            Snackbar.make(
                                requireView(),
                                getString(
                                    R.string.menu_sermonserieslist_delete_all_message,
                                    area!!.title
                                ),
                                Snackbar.LENGTH_LONG
                            ).show()
                        } else requireOwner.onBackPressed()
                    }
                    .setNegativeButton(R.string.cancel, null))
            }
          }
        })
    }

    /** Set the button mode matching the filter and the running downloads.
     */
    private fun resetButton() {
        // In the downloads-only view the button is always delete-all, whatever is being tracked.
        if (showAll) {
            if (!progressSet.isEmpty()) setDownloadingButton()
            else setDownloadButton()
        } else
            setDeleteAllButton()
    }

    /** Empty progress tracker and reset component to its mode  */
    private fun resetProgress() {
        // Clearing first means resetButton in the all-entries view always chooses download mode.
        progressSet.clear() // reset and restore download all button accordingly
        resetButton()
    }

    private fun setDeleteAllButton() {
        val newMode = MODE.DELETE_ALL
        // Repeated calls with the current mode do nothing, so the observer can call these setters
        // on every emission without restyling the button each time.
        if (mode !== newMode) {
            mode = newMode
            downloadProgressBar.visibility = View.GONE
            downloadAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            downloadAllButton.text = DownloadItem.Companion.deleteStatusIconAndLabel.iconString
            // Tooltips on views exist only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                downloadAllButton.tooltipText =
                    getString(R.string.fragment_sermonseries_delete_all_tooltip)

            // Delete-all and downloading modes take the church theme color; download mode leaves
            // the color unchanged.
            themeHelper.setChurchThemeColor(downloadAllButton)
        }
    }

    private fun setDownloadButton() {
        val newMode = MODE.DOWNLOAD
        if (mode !== newMode) {
            mode = newMode
            downloadProgressBar.visibility = View.GONE
            // Entering download mode drops every tracked item; later emissions re-add only
            // unfinished ones.
            progressSet.clear()
            downloadAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            downloadAllButton.text = DownloadItem.Companion.downloadIconAndLabel.iconString
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                downloadAllButton.tooltipText =
                    getString(R.string.fragment_sermonseries_download_all_tooltip)
            }
        }
    }

    private fun setDownloadingButton() {
        val newMode = MODE.DOWNLOADING
        if (mode !== newMode) {
            mode = newMode
            downloadProgressBar.visibility = View.VISIBLE
            downloadAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            downloadAllButton.text = DownloadItem.Companion.stopStatusIconAndLabel.iconString
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                downloadAllButton.tooltipText =
                    getString(R.string.fragment_sermonseries_download_all_cancel_tooltip)
            }
            themeHelper.setChurchThemeColor(downloadAllButton)
        }
    }

    override fun <VH  : AbstractAreaItemHolder<PodCast, ViewBinding>>
            createAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<PodCast, SermonSeriesArea, out VH> {
        // The adapter filter mirrors showAll, so list contents and button behavior follow the same
        // argument.
        val filter = if (showAll) SermonSeriesAdapter.DISPLAY_FILTER.ALL
        else SermonSeriesAdapter.DISPLAY_FILTER.DOWNLOADS

        // The concrete adapter cannot be typed as the caller's VH, so it is cast unchecked.
        @Suppress("UNCHECKED_CAST")
        return SermonSeriesAdapter(this, filter) as AbstractAreaItemsAdapter<PodCast, SermonSeriesArea, out VH>
    }

    override fun onClick(v: View) {
        if (v.id == R.id.downloadAll) {
            // Delete-all mode opens the dialog, an empty tracker starts downloads, and anything
            // else cancels the tracked downloads.
            if (mode === MODE.DELETE_ALL) deleteAll()
            else if (progressSet.isEmpty()) {
                // Downloads start only inside the write-storage permission callback.
                requireOwner.permissionsUtils.checkWriteStoragePermission {
                    var n = 0
                    for (item in area!!.entries) {
                        // Entries that already have a file download are skipped, so n counts only
                        // newly queued ones and picks the plural or "none" message.
                        if (!item.hasFileDownload()) {
                            item.postDownload(area!!)
                            n++
                        }
                    }
                    if (n > 0) Snackbar.make(
                        requireView(),
                        resources.getQuantityString(
                            R.plurals.fragment_sermonseries_download_all_some,
                            n,
                            n
                        ),
                        Snackbar.LENGTH_LONG
                    ).show()
                    else
                        Snackbar.make(
                            requireView(),
                            R.string.fragment_sermonseries_download_all_none,
                            Snackbar.LENGTH_LONG
                        ).show()
                }
            } else {
                // Cancel downloads items (ignoring already completed ones)
                val listToCancel: MutableList<DownloadItem> = ArrayList()
                for (downloadItem in progressSet.values) {
                    // Items whose byte count equals their size are left alone; this includes items
                    // with size and bytes both 0.
                    if (downloadItem.size != downloadItem.downloadedBytes) {
                        listToCancel.add(downloadItem)
                    }
                }
                mDownloadItemViewModel!!.deleteDownloadItemsFromArea(
                    church!!, area!!.id, *listToCancel.toTypedArray()
                )
                // The button goes back to download mode and the tracker is emptied at once,
                // without waiting for the observer.
                setDownloadButton()
                Snackbar.make(
                    requireView(),
                    R.string.fragment_sermonseries_download_all_cancel,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } else if (v.id == R.id.watchBumperVideo) requireOwner.playVideo(area)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // State is reset because the same fragment instance can build its view again.
        showAll = true
        mode = null
        val args = arguments
        // Only the exact value "FILTER_BY_DOWNLOAD" under XTRA_FILTER switches to the
        // downloads-only view; a missing bundle or any other value keeps all entries.
        if (args != null && "FILTER_BY_DOWNLOAD" == args.getString(XTRA_FILTER)) showAll = false
        val v = super.onCreateView(inflater, container, savedInstanceState)
        mDownloadItemViewModel = ViewModelProvider(this)[DownloadItemViewModel::class.java]
        imageView = v.findViewById(R.id.serieImage)
        titleView = v.findViewById(R.id.serieTitle)
        descriptionView = v.findViewById(R.id.serieDescription)
        downloadAllButton = v.findViewById(R.id.downloadAll)
        downloadProgressBar = v.findViewById(R.id.download_progressBar)
        watchBumperVideoButton = v.findViewById(R.id.watchBumperVideo)
        downloadAllButton.visibility = View.VISIBLE
        downloadAllButton.setOnClickListener(this)
        // Sets the first button mode after the views are bound and mode was cleared above.
        resetProgress()
        return v
    }

    override fun onFilterApplied(adapter: SermonSeriesAdapter?) {
        // when filter is applied, in showAll false mode
        // if only one item is displayed it means there is
        // no more downloaded files, so automatically rise
        // an alert then go back to church sermons list view
        if (!showAll && mAdapter!!.itemCount == 1) {
            // The snackbar is attached to the activity content view, which remains after
            // onBackPressed removes this screen.
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                R.string.fragment_sermonseries_no_more_downloaded_sermons,
                Snackbar.LENGTH_LONG
            ).show()
            requireOwner.onBackPressed()
        }
    }

    override var area: SermonSeriesArea?
        get() = super.area
        set(newArea) {
        // The base class stores the area first; the header is filled only for a non-null value.
        super.area = newArea
        if (newArea != null) {
            val sermonSeriesArea: SermonSeriesArea = newArea

            // set image
            val imageUrl: String? =
                if (sermonSeriesArea.hasSquareImageURL()) sermonSeriesArea.squareImageURL else sermonSeriesArea.imageURL
            // Shown in the image view until Glide loads the square image, or the regular image
            // when no square one exists.
            val placeholder: Drawable = ColorDrawable(resources.getColor(R.color.lighterGray, null))
            Glide.with(this@SermonSeriesFragment).load(imageUrl).placeholder(placeholder)
                .transform(
                    ThemeHelper.centerCropTransformation,
                    ThemeHelper.bigRoundedCornersTransformation
                )
                .into(imageView)
            titleView.text = sermonSeriesArea.longTitle
            // A null or blank summary is replaced by the church name.
            if (sermonSeriesArea.summary.isNullOrBlank())
            // Display the church name as a default description
                descriptionView.text = church!!.name
            else
                descriptionView.text = sermonSeriesArea.summary
            if (sermonSeriesArea.hasVideoURL()) {
                watchBumperVideoButton.visibility = View.VISIBLE
                watchBumperVideoButton.setOnClickListener(this@SermonSeriesFragment)
            } else {
                watchBumperVideoButton.visibility = View.GONE
                // A hidden button is also made non-clickable; the listener set in the other branch
                // is not removed.
                watchBumperVideoButton.isClickable = false
            }
            themeHelper.setChurchTransparentButtonTheme(downloadAllButton, watchBumperVideoButton)

            // download tracked observable
            resetProgress()
            // Detaching the previous area's LiveData stops its emissions from filling progressSet
            // with entries of another area.
            if (downloadingItemsLD != null) {
                downloadingItemsLD!!.removeObserver(onDownloadsChange)
                downloadingItemsLD = null
            }

            // resetProgress above has just set the mode from showAll, so the downloads-only view,
            // which is in delete-all mode, never observes download progress.
            if (mode !== MODE.DELETE_ALL)
                mDownloadItemViewModel!!.getDownloadingItemsInArea(
                    church!!.id,
                    sermonSeriesArea.id
                )
                    .also { downloadingItemsLD = it }
                    ?.observe(viewLifecycleOwner, onDownloadsChange)
        }
    }

    companion object {
        private const val DEBUG = false

        // bundle vars
        const val XTRA_FILTER =
            "com.vallenor.library.fragment.sermonseries.SermonSerieFragment.XTRA_FILTER"
        const val FILTER_BY_DOWNLOAD = "FILTER_BY_DOWNLOAD"
        const val FILTER_BY_ALL = "FILTER_BY_ALL"

        /**
         * The bundle is attached as arguments, so onCreateView reads the filter from it.
         */
        fun newInstance(args: Bundle?): SermonSeriesFragment =
            SermonSeriesFragment().apply { arguments = args }
    }
}
