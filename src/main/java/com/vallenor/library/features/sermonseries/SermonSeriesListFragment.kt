/*
 * Shows a church's sermon series as a pull-to-refresh list or grid, optionally filtered to
 * downloaded series, with an extra "last played" row that the adapter can show or hide. Two view
 * models taken from the owner drive that row: the download items stream picks the most recent
 * unfinished sermon, the keyed area view model loads that sermon's series, and the entries
 * observer then resolves the sermon and asks the adapter to show it. In downloads mode,
 * checkEmptyDownloads swaps the list for a message sized to the space under the app bar. A context
 * menu entry deletes a series' downloads after a confirmation dialog.
 */
package com.vallenor.library.features.sermonseries

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.area.AbstractStylableFeedArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.area.SermonSeriesListArea
import com.vallenor.library.downloadManager.DownloadItemViewModel
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.Icon
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.view.AppBarLayoutNoEmptyScrollBehavior
import com.vallenor.library.viewmodel.FeedAreaViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

/**
 * Fragment class to display list of sermon series belonging to a church (church id will be passed as an argument on
 * create)
 */
class SermonSeriesListFragment :
    StylableAbstractPullToRefreshListAreaFragment<SermonSeriesArea, SermonSeriesListArea>() {
    private val menuProvider by lazy {
        // Built on first use in onCreateView; the cast throws ClassCastException if the owner is
        // not a ChurchActivity.
        SermonSeriesMenuProvider(this, owner as ChurchActivity)
    }

    internal val showAllIcon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf019)
    internal val showDownloadedIcon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0c2)
    /**
     * Read when the adapter is created, by checkEmptyDownloads and after a deletion, so changing
     * it alone does not refilter a list that already exists.
     */
    internal var showOnlyDownload = false

    private var mLastPlayedItemViewModel: DownloadItemViewModel? = null
    /**
     * Obtained in onCreate under the key "LAST_PLAYED_PODCAST", so it is a separate instance from
     * any unkeyed FeedAreaViewModel in the same owner.
     */
    private var mLastPlayedSermonSeriesAreaViewModel: FeedAreaViewModel<AbstractBasicFeedArea<PodCast>, *>? = null
    override var mAppBarLayout: AppBarLayout? = null
    private var mNoDownloadedMessage: TextView? = null
    private var mTopView: View? = null
    /**
     * These three fields form a chain: lastPlayedItem is chosen first, then lastPlayedItemArea is
     * looked up from it, and lastPlayedSermon is resolved last from the area's entries.
     */
    private var lastPlayedItem: DownloadItem? = null
    private var lastPlayedItemArea: AbstractBasicFeedArea<PodCast>? = null
    private var lastPlayedSermon: PodCast? = null

    /**
     * Set as soon as a matching area is found, before the sermon is resolved; it lets the reset
     * path call hideLastPlayedItem once, not on every emission.
     */
    private var shownLastPlayed = false

    // Observer for when the last played area has changed
    private val onLastPlayedPodcastAreaChange = Observer<AbstractBasicFeedArea<PodCast>?> { sermonSeriesArea ->
        if (sermonSeriesArea != null && lastPlayedItem != null) {
            // We load the content of the area and will continue the process from there in the observer input.
            sermonSeriesArea.entriesLiveData.observe(this, onLastPlayerSermonSeriesChange)
        }
    }

    // Observer for field : lastPlayedItem and update lastPlayedItemArea.
    private val onLastPlayedItemChange = Observer { lastPlayedItems: List<DownloadItem> ->
        if (lastPlayedItems.isNotEmpty()) {
            // Cleared before the scan so a choice from an earlier emission never survives.
            lastPlayedItem = null
            // Example: A in progress updated at t1, then B in progress updated at t2 after t1,
            // then C playing; A is picked, B replaces it, and C clears the choice and stops the
            // loop, so no row is offered.
            for (di in lastPlayedItems) {
                if (di.isPlaying) {
                    // While any item is playing, no last played row is offered, whatever was
                    // picked before it.
                    lastPlayedItem = null
                    // we can leave the loop here.
                    break
                }
                // In-progress items must carry lastPlayUpdate; the !! on it throws for one that
                // does not, and the first candidate is compared against nothing.
                if (di.isPlayInProgress) {
                    // Is it more recent that last one
                    if (lastPlayedItem == null ||
                        di.lastPlayUpdate!!
                            .after(lastPlayedItem!!.lastPlayUpdate)
                    ) {
                        lastPlayedItem = di
                    }
                }
            }

            if (lastPlayedItem != null && !lastPlayedItem!!.isPlaying) {
                // The area is found by id on the current church; the cast is unchecked, and a null
                // result falls through to the reset path below.
                lastPlayedItemArea = church!!
                    .getAreaById(lastPlayedItem!!.areaId) as AbstractBasicFeedArea<PodCast>?

                if (lastPlayedItemArea != null) {
                    shownLastPlayed = true
                    // We load content of the area to get last played item.
                    if (!mLastPlayedSermonSeriesAreaViewModel!!.selectArea(
                            church!!,
                            lastPlayedItemArea!!.id
                        )
                    ) {
                        // When selectArea returns false, the area observer is not relied on to
                        // deliver the entries, so the entries observer is called directly with the
                        // entries the area already holds.
                        onLastPlayerSermonSeriesChange.onChanged(
                            lastPlayedItemArea!!.entries
                        )
                    }
                    // Skips the reset below, which would otherwise hide the row just requested.
                    return@Observer
                }
            }
        }
        // Reached for an empty list, a playing item, no unfinished item, or an unknown area.
        lastPlayedItem = null
        if (shownLastPlayed) {
            shownLastPlayed = false
            (mAdapter as SermonSeriesListAdapter).hideLastPlayedItem()
        }
    }

    // Observer for when the last played content has changed
    private val onLastPlayerSermonSeriesChange = Observer<List<PodCast>> {
        // update the last played sermon
        lastPlayedSermon = lastPlayedItemArea!!.getEntryById(lastPlayedItem!!.itemId)
        // The sermon may be absent from the loaded entries; then the adapter is not asked to show
        // anything.
        if (lastPlayedSermon != null) {
            // The position is captured before the row is inserted. Only when showLastPlayedItem
            // returns true and the user was at the top is the list scrolled back to 0, so the new
            // row is visible; other scroll positions are left alone.
            val fvpos = mLayoutManager!!.findFirstVisibleItemPosition()
            if ((mAdapter as SermonSeriesListAdapter).showLastPlayedItem() && fvpos == 0) {
                // scroll if it's still the first visible items.
                mLayoutManager!!.scrollToPosition(0)
            }
        }
    }

    /**
     * Installed on a grid layout manager by getLayoutManager; the adapter decides how many columns
     * each position spans.
     */
    private val mSpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (mAdapter != null) {
                (mAdapter as SermonSeriesListAdapter).getItemSpan(position)
            } else {
                // With no adapter yet, every position reports a span of 0.
                0
            }
        }
    }

    /**
     * Method to initialize the adapter that will manage the views in the View
     *
     * @return an [AbstractAreaItemsAdapter]
     */
    override fun <VH : AbstractAreaItemHolder<SermonSeriesArea, ViewBinding>>
            createListAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<SermonSeriesArea, SermonSeriesListArea, out VH> {
        // The adapter's filter is fixed from showOnlyDownload at creation time; later changes go
        // through setDisplayFilter.
        val displayFilter =
            if (showOnlyDownload) SermonSeriesListAdapter.DISPLAY_FILTER.DOWNLOADS else SermonSeriesListAdapter.DISPLAY_FILTER.ALL
        return SermonSeriesListAdapter(this, displayFilter) as AbstractAreaItemsAdapter<SermonSeriesArea, SermonSeriesListArea, out VH>
    }

    /**
     * Compute if there are any downloads to display. And display appropriate message.
     *
     * @see .onContextItemSelected
     */
    internal fun checkEmptyDownloads() {
        // Only the downloads filter can produce the empty message; the unfiltered list always
        // hides it.
        if (showOnlyDownload) {
            if (mAdapter!!.itemCount > 0) {
                hideNoDownloadsMessage()
            } else {
                // The message replaces the swipe layout rather than overlaying it.
                mNoDownloadedMessage!!.visibility = View.VISIBLE
                mSwipeLayout!!.visibility = View.GONE
                // The layout message needed to be sized to the remaining space.
                // we can only do this if we know how much space was taken by other elements.
                if (mTopView!!.isLaidOut) {
                    showNoDownloadsMessage()
                } else {
                    // Add a listener to wait for layout ending then get a new opportunity to do this.
                    mTopView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removed first so the sizing runs once, on the first layout change
                            // after registration.
                            mTopView!!.removeOnLayoutChangeListener(this)
                            this@SermonSeriesListFragment.showNoDownloadsMessage()
                        }
                    })
                }
            }
        } else {
            hideNoDownloadsMessage()
        }
    }

    private fun hideNoDownloadsMessage() {
        // Acts only when the list is hidden, so repeated calls while the list shows change
        // nothing.
        if (mSwipeLayout!!.visibility != View.VISIBLE) {
            mNoDownloadedMessage!!.visibility = View.GONE
            mSwipeLayout!!.visibility = View.VISIBLE
        }
    }

    private fun showNoDownloadsMessage() {
        // Expanding is animated, so the app bar's y read below may still be mid-animation; it is
        // subtracted to take that offset into account.
        mAppBarLayout!!.setExpanded(true, true)
        val viewHeight = mTopView!!.height
        val appBarHeight = mAppBarLayout!!.height
        val appBarTranslation = mAppBarLayout!!.y.toInt()
        // Resize the layout
        val params = mNoDownloadedMessage!!
            .layoutParams as CoordinatorLayout.LayoutParams
        // Example: root 1600, app bar 400, y -150, top margin 16 gives 1600 - 400 + 150 - 16 =
        // 1334; with y 0 it gives 1184.
        params.height = viewHeight - appBarHeight - appBarTranslation - params.topMargin
        mNoDownloadedMessage!!.layoutParams = params
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_sermon_series_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the owner, so both view models outlive this fragment's view and are shared
        // with anything else using the same owner and keys.
        val provider = ViewModelProvider(requireOwner)
        mLastPlayedSermonSeriesAreaViewModel = provider["LAST_PLAYED_PODCAST", FeedAreaViewModel::class.java] as FeedAreaViewModel<AbstractBasicFeedArea<PodCast>, *>
        mLastPlayedItemViewModel = provider[DownloadItemViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass inflates the layout and must already have set mRecyclerView, which the
        // app bar behavior below needs.
        mTopView = super.onCreateView(inflater, container, savedInstanceState)
        val view = mTopView!!

        mAppBarLayout = view.findViewById(R.id.app_bar)
        mNoDownloadedMessage = view.findViewById(R.id.no_downloaded)
        // Set the behavior of the appBar
        val params = mAppBarLayout!!
            .layoutParams as CoordinatorLayout.LayoutParams
        // Replaces the app bar's behavior with AppBarLayoutNoEmptyScrollBehavior, which is built
        // around both the app bar and the recycler view.
        params.behavior = AppBarLayoutNoEmptyScrollBehavior(
            mAppBarLayout!!,
            mRecyclerView!!
        )

        // now observe last played podcast area change
        mLastPlayedSermonSeriesAreaViewModel!!.area
            .observe(viewLifecycleOwner, onLastPlayedPodcastAreaChange)

        // Observe changes in last item to play
        mLastPlayedItemViewModel!!.getLastPlayedDownloadItems(
            requireArguments().getString("com.vallenor.XTRA_CHURCH_ID")!!
        ).observe(viewLifecycleOwner, onLastPlayedItemChange)

        // Tied to the view lifecycle at RESUMED, so the menu entries appear only while the
        // fragment is resumed and are removed with its view; the church id argument read just
        // above must be present or its !! throws.
        activity?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        return mTopView!!
    }

    /**
     * Apply the area background and text colors when displayed as a grid.
     */
    override fun onItemsLoadComplete(hasChanged: Boolean, page: Int) {
        // Colors are applied only in grid mode; list mode keeps the default background and message
        // color.
        if (area!!.displayType === AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            setBackgroundColor(area!!.backgroundColor)
            mNoDownloadedMessage!!.setTextColor((area!!.textColor))
        }
        super.onItemsLoadComplete(hasChanged, page)
    }

    /**
     * ContextMenu Click Management
     *
     * @param item the clicked item
     * @return if it was handled on not. Others things will treat the item if not handle
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        // The context menu carries the adapter position in the item's group id.
        val position = item.groupId
        val thisSermonSeries = mAdapter!!.getItem(position)
        // The dialog waits for the church logo to serve as its icon; null emissions are ignored
        // and the observer stays registered until the first bitmap arrives.
        ChurchRepository.churchViewModel.churchLogo.observe(viewLifecycleOwner, object : Observer<Bitmap?> {
            override fun onChanged(bitmap: Bitmap?) {
            if (bitmap != null) {
                ChurchRepository.churchViewModel.churchLogo.removeObserver(this)
                val act = this@SermonSeriesListFragment.requireOwner
                val builder = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.menu_sermonserieslist_item_delete)
                    .setIcon(BitmapDrawable(resources, bitmap))
                    .setMessage(
                        getString(
                            R.string.dialog_sermonserieslist_item_delete_dialog_text,
                            thisSermonSeries!!.title
                        )
                    )
                    .setPositiveButton(R.string.dialog_sermonserieslist_item_delete_dialog_yes) { _: DialogInterface?, _: Int ->
                        mLastPlayedItemViewModel!!.deleteDownloadItemsFromArea(church!!, thisSermonSeries.id)
                        Snackbar.make(
                            requireView(),
                            getString(
                                R.string.menu_sermonserieslist_delete_all_message,
                                thisSermonSeries.title
                            ),
                            Snackbar.LENGTH_LONG
                        ).show()
                        // Reapplying the downloads filter drops the series whose downloads were
                        // just deleted, and checkEmptyDownloads then shows the message if none
                        // remain.
                        if (showOnlyDownload) {
                            (mAdapter as SermonSeriesListAdapter).setDisplayFilter(
                                SermonSeriesListAdapter.DISPLAY_FILTER.DOWNLOADS
                            )
                        }
                        checkEmptyDownloads()
                    }
                    .setNegativeButton(R.string.cancel, null)
                act.showDialog(builder)
            }
            }
        })
        // Every context menu item is reported as handled, even before the dialog appears.
        return true
    }

    override fun onResume() {
        super.onResume()
        (mAdapter as SermonSeriesListAdapter).refreshContent()
        // Rechecked on every resume because downloads may have changed while the fragment was
        // hidden.
        checkEmptyDownloads()
    }

    /**
     * Hook to take control of the GridItemDecoration.
     *
     * @param sermonSeriesListArea area loaded
     * @return the item decoration to add in the view, or null.
     */
    override fun getGridItemDecoration(sermonSeriesListArea: SermonSeriesListArea): RecyclerView.ItemDecoration? {
        // A decoration is made at most once, and only for a loaded area shown as a grid; otherwise
        // null means none is added.
        return if (gridItemDecoration == null && sermonSeriesListArea.isLoaded && sermonSeriesListArea.displayType === AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            GridItemDecorator(sermonSeriesListArea, this)
        } else {
            null
        }
    }

    /**
     * Send the user to the selected SermonSeries
     */
    override fun selectEntry(area: SermonSeriesArea) {
        val args = Bundle()
        // The current filter is passed on so the selected series opens with the same
        // downloads-only or all view.
        if ((mAdapter as SermonSeriesListAdapter).displayFilter === SermonSeriesListAdapter.DISPLAY_FILTER.DOWNLOADS) {
            args.putString("com.vallenor.library.fragment.sermonseries.SermonSerieFragment.XTRA_FILTER", "FILTER_BY_DOWNLOAD")
        } else {
            args.putString("com.vallenor.library.fragment.sermonseries.SermonSerieFragment.XTRA_FILTER", "FILTER_BY_ALL")
        }
        requireOwner.selectRightSubArea(area, args)
    }

    override fun getLayoutManager(): LinearLayoutManager? {
        val lm = super.getLayoutManager()
        if (lm is GridLayoutManager) {
            // Assigned only when different, so repeated calls keep the existing lookup.
            if (lm.spanSizeLookup != mSpanSizeLookup) {
                lm.spanSizeLookup = mSpanSizeLookup
            }
        }
        return lm
    }

    /**
     * Exposes the span lookup this fragment installs on grid layout managers.
     */
    fun getMSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return mSpanSizeLookup
    }

    /**
     * Null until an unfinished item's area has been found on the church.
     */
    fun getLastPlayedItemArea(): AbstractBasicFeedArea<PodCast>? {
        return lastPlayedItemArea
    }

    fun getLastPlayedItem(): DownloadItem? {
        return lastPlayedItem
    }

    /**
     * Sets the chosen item directly, bypassing the selection rules in the download items observer.
     */
    fun setLastPlayedItem(lastPlayedItem: DownloadItem?) {
        this.lastPlayedItem = lastPlayedItem
    }

    /**
     * Null until the last played item is found among its area's loaded entries.
     */
    fun getLastPlayedSermon(): PodCast? {
        return lastPlayedSermon
    }

    fun setLastPlayedSermon(lastPlayedSermon: PodCast?) {
        this.lastPlayedSermon = lastPlayedSermon
    }

    companion object {
        private const val DEBUG = false

        /**
         * Creates the fragment with the given arguments.
         *
         * @param args Arguments bundle type
         * @return the fragment
         */
        fun newInstance(args: Bundle?): SermonSeriesListFragment {
            // The arguments must include the church id key read in onCreateView, or its !! throws
            // there.
            val fragment = SermonSeriesListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
