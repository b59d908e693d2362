/*
 * Shows an area's entries in a RecyclerView under a collapsing app bar with a banner, with
 * pull-to-refresh and paged load-more. restoreArea gets a FeedAreaViewModel keyed by areaId and
 * observes its network status and its area LiveData. Each emitted area goes through the area
 * setter, which updates the banner, fab, grid decoration and adapter and then calls
 * onItemsLoadComplete. A swipe calls refreshList(0), and reaching the list end calls
 * loadMore(page), which asks the view model for that page. Scroll position, banner and background
 * colour are saved by storeState on pause, save and view destruction, and are reapplied in onStart
 * by applyStoredState. Subclasses supply createAdapter and may override the layout, layout
 * manager, grid decoration and banner.
 */
package com.vallenor.library.features.common

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.vallenor.library.ChurchActivity
import com.vallenor.library.FabHelper
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Entry
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.BannerListenerDefaults
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.isOnline
import com.vallenor.library.view.EndlessRecyclerViewScrollListener
import com.vallenor.library.view.NpaLinearLayoutManager
import com.vallenor.library.viewmodel.FeedAreaViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar

abstract class AbstractPullToRefreshListAreaFragment<I : Entry, A : AbstractBasicFeedArea<I>> :
    AbstractFragment<A, ChurchActivity>(), AbstractAreaItemHolder.EntryClickListener<I> {

    /**
     * Created in onCreateView when null and cleared in onDestroyView, so each new view gets a new
     * adapter; it is attached to the RecyclerView by the area setter, not at creation.
     */
    var mAdapter: AbstractAreaItemsAdapter<I, A, out AbstractAreaItemHolder<I, *>>? =
        null
        protected set

    var mRecyclerView: RecyclerView? = null
    protected var mLayoutManager: LinearLayoutManager? = null
    protected var mSwipeLayout: SwipeRefreshLayout? = null
    protected open var mAppBarLayout: AppBarLayout? = null
    private var mCollapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var mRootView: View? = null
    /**
     * Entry count and last-update time of the area last applied; shouldAreaUpdate compares new
     * emissions against this snapshot.
     */
    private var mLastItemsCount = 0
    private var mAreaLastUpdated: Long = 0
    /**
     * Church update time recorded just before a home-area refresh, compared by the church observer
     * once the refreshed church arrives.
     */
    protected var mChurchLastUpdated: Long = 0
    protected var gridItemDecoration: RecyclerView.ItemDecoration? = null

    var areaViewModel: FeedAreaViewModel<A, I>? = null
        private set
    private var mEndlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * True while a user pull-to-refresh is pending; onItemsLoadComplete shows a "not updated"
     * snackbar if it is still set and nothing changed, then clears it.
     */
    private var areaIdRefreshing = false
    private var ignoreChurchUpdateEvent = false
    private var loadingMoreToast: Toast? = null
    /**
     * Kept across view recreation so the new RecyclerView reuses the pool of the previous one.
     */
    private var mRecycledViewPool: RecyclerView.RecycledViewPool? = null
    private var mLoadingError = false
    private var fab: FabHelper? = null
    private var fabInitialized = false

    /**
     * A null area never updates; an area with no last-update time always does; otherwise it
     * updates when the timestamp or entry count differs. Example: snapshot time 1000 and 40
     * entries, new area time 1000 and 60 entries gives true, as after a page load.
     */
    private fun shouldAreaUpdate(newArea: A?): Boolean {
        if (newArea == null) {
            return false
        }
        if (newArea.lastUpdate == null || newArea.lastUpdate!!.time != mAreaLastUpdated || mLastItemsCount != newArea.entriesCount) {
            return true
        }
        return false
    }

    override var church: Church?
        get() = super.church
        /**
         * Theme colour goes to the refresh spinner and toolbar scrim only once the swipe layout
         * exists, so a church set before onCreateView is not coloured here; the scrim is set only
         * when the swipe layout is also present.
         */
        protected set(newChurch) {
            super.church = newChurch
            if (newChurch != null) {
                if (mSwipeLayout != null) {
                    mSwipeLayout!!.setColorSchemeColors(newChurch.themeColor)
                    if (mCollapsingToolbarLayout != null) {
                        mCollapsingToolbarLayout!!.setContentScrimColor(newChurch.themeColor)
                    }
                }
            }
        }

    /**
     * Banner, fab, decoration and adapter work runs on every emission, even an unchanged one; only
     * super.area and the snapshot are limited to real changes.
     */
    override var area: A?
        get() = super.area
        set(newArea) {
            val shouldAreaUpdate = shouldAreaUpdate(newArea)
            if (newArea != null) {
                setAreaBanner(newArea)

                // One FabHelper per view, only for FabAwareArea; clearing fabInitialized makes the
                // next onResume call setupChurch on it.
                if (newArea is AbstractArea.FabAwareArea && fab == null && !requireOwner.isFinishing) {
                    fab = FabHelper(requireOwner, this, requireView())
                    fabInitialized = false
                }
                // The previous decoration is removed first so repeated emissions do not stack
                // decorations on the list.
                gridItemDecoration?.let { mRecyclerView!!.removeItemDecoration(it) }
                gridItemDecoration = getGridItemDecoration(newArea)
                if (gridItemDecoration != null) {
                    mRecyclerView!!.addItemDecoration(gridItemDecoration!!)
                }
                // Set adapter to recyclerView
                if (mAdapter != null) {
                    if (mRecyclerView!!.adapter !== mAdapter) {
                        mRecyclerView!!.adapter = mAdapter
                    }
                }
                // The snapshot is refreshed only on change, so the page passed below comes from
                // the last applied count. Example: 45 entries gives 45 / 20 = 2; fewer than 20
                // gives page 0, which resets the endless scroll listener.
                if (shouldAreaUpdate) {
                    super.area = newArea
                    mAreaLastUpdated = if (newArea.lastUpdate != null) {
                        newArea.lastUpdate!!.time
                    } else {
                        0
                    }
                    mLastItemsCount = newArea.entriesCount
                }
                // Entries are loaded in pages of 20
                onItemsLoadComplete(shouldAreaUpdate, mLastItemsCount / 20)
            }
        }

    /**
     * Checks now and once more after the next layout pass; the listener removes itself, so each
     * call adds at most one pending check.
     */
    fun checkScrollAvailable() {
        if (mCollapsingToolbarLayout == null || mRecyclerView == null || mLayoutManager == null) return
        checkScrollAvailableAfterLayout()
        mRecyclerView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oLeft: Int,
                oTop: Int,
                oRight: Int,
                oBottom: Int
            ) {
                mRecyclerView!!.removeOnLayoutChangeListener(this)
                checkScrollAvailableAfterLayout()
            }
        })
    }

    /**
     * If the last item is fully visible, the list fits on screen, so the app bar is expanded and
     * given snap only, which keeps it from collapsing over a short list. Otherwise it scrolls and
     * exits until collapsed. Layout params are reassigned only when the flags differ. Relies on
     * the collapsing toolbar being non-null, which checkScrollAvailable checks.
     */
    protected fun checkScrollAvailableAfterLayout() {
        if (mRecyclerView == null) return
        val lastItemDisplaying = isLastItemDisplaying
        val layoutParams = mCollapsingToolbarLayout!!.layoutParams as AppBarLayout.LayoutParams
        if (lastItemDisplaying) {
            mAppBarLayout!!.setExpanded(true, true)
            if (layoutParams.scrollFlags != AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP) {
                layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                mCollapsingToolbarLayout!!.layoutParams = layoutParams
            }
        } else if (layoutParams.scrollFlags != AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) {
            layoutParams.scrollFlags =
                (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)
            mCollapsingToolbarLayout!!.layoutParams = layoutParams
        }
    }

    /**
     * Read only when there is no saved state; the chosen id is kept in mSavedLayoutId so a
     * recreated view inflates the same layout.
     */
    protected open fun getFragmentLayoutId(): Int {
        return R.layout.fragment_pulllist_fab
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        if (savedInstanceState == null) {
            mSavedLayoutId = getFragmentLayoutId()
        } else {
            restoreState(savedInstanceState)
        }
        mRootView = inflater.inflate(mSavedLayoutId, container, false)
        mSwipeLayout = mRootView!!.findViewById(R.id.swipe_refresh)
        mAppBarLayout = mRootView!!.findViewById(R.id.app_bar)
        mCollapsingToolbarLayout =
            mRootView!!.findViewById(R.id.collapsing_toolbar)
        mRecyclerView = mRootView!!.findViewById(R.id.itemsRecyclerView)
        mRecyclerView!!.run {
            setHasFixedSize(true)

            // getLayoutManager may hand back the previous manager; onDestroyView detaches it from
            // the old RecyclerView so it can be attached here.
            mLayoutManager = this@AbstractPullToRefreshListAreaFragment.getLayoutManager()
            if (mLayoutManager != null) {
                layoutManager = mLayoutManager
            }

            if (mRecycledViewPool != null) {
                setRecycledViewPool(mRecycledViewPool)
            } else {
                mRecycledViewPool = recycledViewPool
            }

            if (mAdapter == null) {
                mAdapter = createAdapter<AbstractAreaItemHolder<I, ViewBinding>>(savedInstanceState)
            }
        }

        setSwipeLayoutRefreshListener()
        return mRootView!!
    }

    /**
     * Returns early if the view or layout manager is missing. Offline, the spinner is stopped at
     * once and a dialog is shown instead of refreshing.
     */
    protected fun setSwipeLayoutRefreshListener() {
        if (mSwipeLayout == null || mLayoutManager == null) return
        mSwipeLayout!!.setOnRefreshListener {
            if (!isAdded) return@setOnRefreshListener
            if (application.isOnline()) {
                areaIdRefreshing = true
                refreshList(0)
            } else {
                requireOwner.showNoConnectivityDialog()
                clearListRefreshingState()
            }
        }
        // Load-more scrolling is wired only when the current area or the fragment itself
        // implements SupportsLoadMore.
        if (area is AbstractArea.SupportsLoadMore || this is AbstractArea.SupportsLoadMore) {
            mEndlessRecyclerViewScrollListener =
                object : EndlessRecyclerViewScrollListener(mLayoutManager!!) {
                    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                        // Re-pins the list at its first fully visible item before requesting the
                        // next page.
                        val layoutManager = (mRecyclerView!!.layoutManager as LinearLayoutManager?)!!
                        val scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        mRecyclerView!!.layoutManager!!.scrollToPosition(scrollPosition)
                        loadMore(page)
                    }
                }
            mRecyclerView!!.addOnScrollListener(mEndlessRecyclerViewScrollListener!!)
        }
    }

    /**
     * State is stored first, while the layout manager still holds the scroll position; observer
     * removal failures are ignored.
     */
    override fun onDestroyView() {
        storeState(null)
        try {
            requireOwner.churchLiveData?.removeObserver(onChurchForAreaRefreshChange)
            areaViewModel?.networkStatus?.removeObserver(onNetworkStateChange)
        } catch (e: Exception) {
        }
        // A LayoutManager can belong to only one RecyclerView, so it is detached here to allow
        // reuse by the next view.
        mRecyclerView?.layoutManager = null
        mRootView = null
        mRecyclerView = null
        mAdapter = null
        mSwipeLayout = null
        mAppBarLayout = null
        mCollapsingToolbarLayout = null
        fab = null
        fabInitialized = false
        super.onDestroyView()
    }

    /**
     * setupChurch runs once per FabHelper and needs a non-null church by this point.
     */
    override fun onResume() {
        super.onResume()
        fab?.let { fab ->
            if (!fabInitialized) {
                fabInitialized = true
                fab.setupChurch(church!!)
            }
            fab.onResume()
        }
    }

    override fun onPause() {
        fab?.onPause()
        super.onPause()
        // Called with null so only the in-memory fields are updated for the next onStart.
        storeState(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        storeState(outState)
    }

    /**
     * With a null bundle this only refreshes the saved fields; banner height falls back to 0 when
     * no banner image view is found.
     */
    protected open fun storeState(outState: Bundle?) {
        if (outState != null) {
            outState.putInt(SAVEDSTATE_LAYOUT_ID, mSavedLayoutId)
        }
        if (mLayoutManager != null) {
            mSavedListState = mLayoutManager!!.onSaveInstanceState()
            if (outState != null) {
                outState.putParcelable(SAVEDSTATE_RECYCLER, mSavedListState)
            }
        }
        mSavedBannerHeight = 0
        if (view != null) {
            val bannerContainer = requireView().findViewById<View>(R.id.banner_container)
            if (bannerContainer != null) {
                val image = bannerContainer.findViewById<ImageView>(R.id.banner)
                if (image != null) {
                    mSavedBannerHeight = image.layoutParams.height
                }
            }
        }
        if (outState != null) {
            outState.putInt(SAVEDSTATE_BANNER_HEIGHT, mSavedBannerHeight)
            outState.putInt(SAVEDSTATE_BGCOLOR, mSavedBgColor)
            outState.putString(SAVEDSTATE_BANNER_URL, mSavedBannerUrl)
        }
    }

    /**
     * Does nothing without a swipe layout or a live fragment. Page 0 resets the endless listener's
     * page count so load-more starts over after a full refresh.
     */
    open fun onItemsLoadComplete(hasChanges: Boolean, page: Int) {
        if (mSwipeLayout == null || !isLiveFragment()) return
        cancelLoadingMoreToast()
        if (hasChanges) {
            if (page == 0) {
                mEndlessRecyclerViewScrollListener?.resetState()
            }
            if (mAdapter != null) {
                checkScrollAvailable()
                mAdapter!!.refreshAdapter(page, 0)
                mAdapter!!.notifyDataSetChanged()
            }
        } else if (areaIdRefreshing) {
            Snackbar.make(requireView(), R.string.area_not_updated_snack_message, Snackbar.LENGTH_LONG).show()
        }
        areaIdRefreshing = false
        // The fab is set up again only when the area actually changed and a church is known.
        fab?.let { fab ->
            church?.let { church ->
                if (hasChanges) {
                    fab.setupChurch(church)
                }
            }
        }
    }

    /**
     * An empty or missing adapter, or a missing layout manager, counts as showing the last item.
     * Example: 10 items with last fully visible position 9 gives 9 >= 9, true.
     */
    protected open val isLastItemDisplaying: Boolean
        get() {
            if (mRecyclerView!!.adapter == null || mRecyclerView!!.adapter!!.itemCount == 0) {
                return true
            }
            val layoutManager = mRecyclerView!!.layoutManager as LinearLayoutManager?
            if (layoutManager != null) {
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                return lastVisibleItemPosition >= mRecyclerView!!.adapter!!.itemCount - 1
            }
            return true
        }

    private fun cancelLoadingMoreToast() {
        if (loadingMoreToast != null) {
            loadingMoreToast!!.cancel()
            loadingMoreToast = null
        }
    }

    /**
     * Called once per view from onCreateView, with the saved bundle when the view is being
     * recreated.
     */
    protected abstract fun <VH : AbstractAreaItemHolder<I, ViewBinding>> createAdapter(
        savedInstanceState: Bundle?
    ): AbstractAreaItemsAdapter<I, A, out VH>

    override fun onStart() {
        super.onStart()
        applyStoredState()
    }

    /**
     * Runs only while a saved scroll state is pending, and clears it after use so later onStart
     * calls do not jump back. A saved bitmap is reused directly; otherwise the banner is reloaded
     * without animation. No saved URL hides the banner.
     */
    protected open fun applyStoredState() {
        if (!hasStoredState()) return
        if (view == null) return
        if (mSavedListState != null && mLayoutManager != null) {
            mLayoutManager!!.onRestoreInstanceState(mSavedListState)
            mSwipeLayout!!.setBackgroundColor(mSavedBgColor)
            mSavedListState = null
        }

        if (mSavedBannerUrl != null) {
            val bannerContainer = view!!.findViewById<View>(R.id.banner_container)
            if (bannerContainer != null) {
                val image = bannerContainer.findViewById<ImageView>(R.id.banner)
                if (image != null) {
                    image.layoutParams.width = banner.bannerWidth
                    image.layoutParams.height = mSavedBannerHeight

                    // If a banner image has been saved, use it, or else ask banner to load
                    if (mSavedBanner != null) {
                        banner.setImageViewSize(image, mSavedBanner!!, mSavedBannerClickTarget)
                        image.setImageBitmap(mSavedBanner)
                    } else {
                        setBanner(mSavedBannerUrl, mSavedBannerClickTarget, false)
                    }
                    return
                }
            }
        } else {
            hideBanner()
        }
    }

    override fun onBackPressed(): Boolean {
        return fab?.onBackPressed() == true || super.onBackPressed()
    }

    /**
     * Reuses the current manager only when its class is exactly NpaLinearLayoutManager, so a
     * subclass instance is replaced with a new vertical one.
     */
    protected open fun getLayoutManager(): LinearLayoutManager? =
        if (mLayoutManager != null && mLayoutManager!!::class.java == NpaLinearLayoutManager::class.java) mLayoutManager else {
            NpaLinearLayoutManager(owner).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }
        }

    fun hasStoredState(): Boolean {
        return mLayoutManager != null && mSavedListState != null
    }

    /**
     * RUNNING shows the spinner, while SUCCESS, FAILED and NO_CONNECTION clear it; NO_CONNECTION
     * also warns the user. Ignored once the fragment is detached or finishing.
     */
    private val onNetworkStateChange =
        Observer<NetworkState.Status> { status ->
            if (!isAdded || isDetached || requireActivity().isFinishing) return@Observer
            when (status) {
                NetworkState.Status.RUNNING -> setListRefreshingState()
                NetworkState.Status.SUCCESS -> clearListRefreshingState()
                NetworkState.Status.FAILED -> clearListRefreshingState()
                NetworkState.Status.NO_CONNECTION -> {
                    clearListRefreshingState()
                    requireOwner.warningToast(R.string.warning_no_connection)
                }
                else -> {
                }
            }
        }

    /**
     * Layout suppression is posted and applied only if the spinner is still showing when the post
     * runs, so a quick SUCCESS leaves the list unsuppressed.
     */
    private fun setListRefreshingState() {
        mSwipeLayout?.isRefreshing = true
        mRecyclerView!!.post {
            if (mRecyclerView != null) {
                if (mSwipeLayout == null || mSwipeLayout!!.isRefreshing) {
                    mRecyclerView!!.suppressLayout(true)
                }
            }
        }
    }

    private fun clearListRefreshingState() {
        mSwipeLayout?.isRefreshing = false
        mRecyclerView!!.suppressLayout(false)
    }

    /**
     * Every emission is logged to Stats, even when shouldAreaUpdate rejects it.
     */
    private val onAreaChange = Observer<A> { newArea ->
        area = newArea
        Stats.logArea(church, newArea)
    }

    /**
     * selectArea runs only when a church is known; otherwise the result is reported as a new load.
     */
    protected open fun restoreAreaView(): Boolean {
        val areaLiveData = areaViewModel!!.area
        var isNewAreaLoad = true
        if (church != null) {
            isNewAreaLoad = areaViewModel!!.selectArea(church!!, areaId!!)
        }
        areaLiveData.observe(viewLifecycleOwner, onAreaChange)
        return isNewAreaLoad
    }

    override fun restoreArea() {
        super.restoreArea()
        // The view model is keyed by areaId, so each area gets its own instance within this
        // fragment's store.
        areaViewModel = ViewModelProvider(this).get(
            areaId!!, FeedAreaViewModel::class.java
        ) as FeedAreaViewModel<A, I>
        areaViewModel!!.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        restoreAreaView()
    }

    /**
     * Saves scroll state before the page request so the position survives the list refresh.
     */
    fun loadMore(page: Int) {
        storeState(null)
        refreshList(page)
    }

    private fun showLoadingMoreToast() {
        cancelLoadingMoreToast()
        loadingMoreToast =
            requireOwner.loadingToast(R.string.fragment_area_loading_more_results)
    }

    /**
     * Any previous loading toast is cancelled first; only pages after the first show one.
     */
    private fun refreshList(page: Int) {
        mLoadingError = false
        cancelLoadingMoreToast()
        if (page > 0) {
            showLoadingMoreToast()
        }
        if (page == 0) {
            //Refresh the entire feed
            if (!areaIdRefreshing || !area!!.isHomeArea) {
                //Refresh the calling fragment
                ignoreChurchUpdateEvent = true
                onChurchForAreaRefreshChange.onChanged(church)
            } else {
                // For a home-area pull-to-refresh, the church's current update time is recorded,
                // the observer is attached again, and the activity refreshes the church; the area
                // refresh then waits for the church emission.
                val church = ChurchRepository.churchViewModel.church
                church.removeObserver(onChurchForAreaRefreshChange)
                ignoreChurchUpdateEvent = false
                mChurchLastUpdated = this@AbstractPullToRefreshListAreaFragment.church!!.updated!!.time
                church.observe(viewLifecycleOwner, onChurchForAreaRefreshChange)
                requireOwner.refreshChurch()
            }
        } else {
            //Load the requested page of this area
            areaViewModel!!.loadAreaPage(page)
        }
    }

    /**
     * When not ignoring, it handles one church event: it detaches itself and, for the home area,
     * continues to refreshArea only when LibAbstractActivity.shouldChurchUpdate returns false for
     * the recorded time.
     */
    private val onChurchForAreaRefreshChange: Observer<Church?> = object : Observer<Church?> {
        override fun onChanged(church: Church?) {
            if (!isAdded || isDetached || requireActivity().isFinishing) return
            if (!ignoreChurchUpdateEvent) {
                ignoreChurchUpdateEvent = true
                requireOwner.churchLiveData!!.removeObserver(this)
                if (area!!.isHomeArea) {
                    areaIdRefreshing =
                        !LibAbstractActivity.shouldChurchUpdate(church!!.id, mChurchLastUpdated, church)
                    if (!areaIdRefreshing) {
                        return
                    }
                }
            }
            areaViewModel!!.refreshArea()
        }
    }

    /**
     * No decoration by default, so the area setter adds nothing.
     */
    protected open fun getGridItemDecoration(area: A): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * Only ClickTarget entries whose goto type is not None are passed to the activity, and only
     * while the fragment is live.
     */
    override fun selectEntry(entry: I) {
        if (AbstractFragment.isLiveFragment(
                owner,
                this
            ) && entry is ClickTarget && entry.gotoItemType !== ClickTarget.GOTOITEMTYPE.None
        ) {
            requireOwner.handleClick(entry)
        }
    }

    /**
     * Area banners animate in, unlike restored banners.
     */
    protected open fun setAreaBanner(area: A) {
        setBanner(area.bannerURL, null, true)
    }

    /**
     * The colour is remembered so applyStoredState can reapply it, though there it goes to the
     * swipe layout.
     */
    fun setBackgroundColor(backgroundColor: Int) {
        mRootView!!.setBackgroundColor(backgroundColor)
        mSavedBgColor = backgroundColor
    }

    protected fun hideBanner() {
        setBanner(null, null, false)
    }

    /**
     * Without an app bar, meaning before onCreateView or after onDestroyView, nothing is shown and
     * the URL and target are not recorded.
     */
    protected open fun setBanner(bannerUrl: String?, bannerClickTarget: ClickTarget?, animate: Boolean) {
        if (mAppBarLayout != null) {

            mSavedBannerUrl = bannerUrl
            mSavedBannerClickTarget = bannerClickTarget

            banner.setBanner(
                this,
                mAppBarLayout,
                bannerUrl,
                bannerClickTarget,
                onBannerFinish,
                animate
            )

        }
    }

    /**
     * Set by the banner listener and kept only in memory; the bitmap and click target are not
     * written to the bundle.
     */
    private var mSavedBanner: Bitmap? = null
    private var mSavedBannerUrl: String? = null
    private var mSavedBannerClickTarget: ClickTarget? = null
    private var mSavedBannerHeight = 0
    private var mSavedListState: Parcelable? = null
    private var mSavedBgColor = 0
    private var mSavedLayoutId = 0

    /**
     * A missing layout id falls back to getFragmentLayoutId; other missing values read as 0 or
     * null.
     */
    override fun restoreState(state: Bundle?) {
        if (state != null) {
            super.restoreState(state)
            mSavedLayoutId = state.getInt(SAVEDSTATE_LAYOUT_ID, getFragmentLayoutId())
            mSavedListState = state.getParcelable(SAVEDSTATE_RECYCLER)
            mSavedBgColor = state.getInt(SAVEDSTATE_BGCOLOR)
            mSavedBannerHeight = state.getInt(SAVEDSTATE_BANNER_HEIGHT)
            mSavedBannerUrl = state.getString(SAVEDSTATE_BANNER_URL)
        }
    }

    /**
     * Once a banner bitmap arrives it is cached, and scroll availability is checked again, since
     * the banner changes how much the app bar takes up.
     */
    private val onBannerFinish: BannerHelper.BannerListener =
        object : BannerHelper.BannerListener {
            override fun onFinish(bitmap: Bitmap) {
                mSavedBanner = bitmap
                if (isLiveFragment()) {
                    checkScrollAvailable()
                }
            }

            override fun onError(view: ImageView, imageUri: String?) {
                BannerListenerDefaults.onImageLoadStarted(this, view, imageUri)
            }

            override fun onImageReceived(
                view: ImageView?,
                loadedImage: Bitmap,
                displayWidth: Int,
                displayHeight: Int
            ) {
                BannerListenerDefaults.onBitmapSized(
                    this,
                    view,
                    loadedImage,
                    displayWidth,
                    displayHeight
                )
            }

            override fun onImageReceivedCheck(
                view: ImageView?,
                loadedImage: Bitmap?,
                imageUri: String?
            ): Boolean {
                return BannerListenerDefaults.onLoadFailed(this, view, loadedImage, imageUri)
            }
        }


    /**
     * Keys carry the full class name so they do not clash with other entries in the shared bundle.
     */
    companion object {
        private const val DEBUG = false
        private const val SAVEDSTATE_LAYOUT_ID =
            "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_LAYOUT_ID"
        private const val SAVEDSTATE_RECYCLER =
            "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_RECYCLER"
        private const val SAVEDSTATE_BGCOLOR =
            "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_BGCOLOR"
        private const val SAVEDSTATE_BANNER_HEIGHT =
            "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_BANNER_HEIGHT"
        private const val SAVEDSTATE_BANNER_URL =
            "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_BANNER_URL"
    }
}
