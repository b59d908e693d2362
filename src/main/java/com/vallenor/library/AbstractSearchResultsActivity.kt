/*
 * Shows paged church search results: onCreate reads the search text and mode from the intent,
 * builds the adapter and view model, and wires their state to the list, empty text, spinner and
 * swipe refresh. onStart then gets location permission and a last known location, and every path
 * that goes on ends in search(). search() asks the view model for a query and streams its paging
 * flow into the adapter, whose load states pick which view is visible. Subclasses supply the
 * adapter and the view model class, and onCreate must run before search() because both getters
 * throw until then.
 */
package com.vallenor.library

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.databinding.ActivitySearchResultsBinding
import com.vallenor.library.model.Church
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.AbstractChurchSearchResult
import com.vallenor.library.viewmodel.AbstractChurchSearchViewModel
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class AbstractSearchResultsActivity<R : AbstractChurchSearchResult, A : PagingDataAdapter<R, out RecyclerView.ViewHolder>, VM : AbstractChurchSearchViewModel<R>> : LibAbstractActivity<LibApplication?>() {
    companion object {
        private const val DEBUG = false
        /**
         * Intent extra keys; the mode extra puts the screen in near-me mode only when it equals
         * SEARCH_MODE_NEAR_ME exactly.
         */
        const val XTRA_SEARCH_TEXT = "com.vallenor.SearchActivity.extra.SEARCH_TEXT"
        const val XTRA_SEARCH_MODE = "com.vallenor.SearchActivity.extra.SEARCH_MODE"
        const val SEARCH_MODE_NEAR_ME = "SEARCH_MODE_NEAR_ME"
        const val XTRA_SEARCH_RESULTS = "com.vallenor.SearchActivity.extra.SEARCH_RESULTS"
    }

    /**
     * Assigned in onCreate; the binding getter throws if read before that.
     */
    private var _binding: ActivitySearchResultsBinding? = null
    protected val binding: ActivitySearchResultsBinding
        get() = _binding!!

    private var searchText: String? = null
    /**
     * Blocks repeat navigation in goChurchFromSearch until onStart clears it again.
     */
    private var mLoadingChurch: Boolean = false
    private var isModeNearMe: Boolean = false

    /**
     * Assigned in onCreate; the searchViewModel getter throws until then.
     */
    private var _searchViewModel: VM? = null
    protected abstract val viewModelClass: Class<VM>
    private val searchViewModel: VM
        get() = _searchViewModel!!
    /**
     * Kept so a new search() can cancel the collection started by the previous one.
     */
    private var searchJob: Job? = null

    /**
     * Stays null when no location was obtained, and the search then runs without one.
     */
    private var myLocation: Location? = null

    protected var mAdapter: A? = null

    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set to true only when a non-null location is obtained, so until then each onStart repeats
     * the location lookup and the search.
     */
    private var isLocationPermissionRequested: Boolean = false


    override fun getChurch(): Church? {
        return super.getChurch()
    }

    override fun getMenuBackColor(): Int {
        return resources.getColor(com.vallenor.library.R.color.tabBarBackgroundColor, null)
    }

    override fun shouldDisplayHomeUp(): Boolean {
        return true
    }

    /**
     * White icons on a dark tab bar background, black on a light one.
     */
    override fun getMenuItemColor(): Int {
        return if (ColorUtil.isDarkColor(
                resources.getColor(
                    com.vallenor.library.R.color.tabBarBackgroundColor,
                    null
                )
            )
        ) Color.WHITE else Color.BLACK
    }

    override fun getMenuItemColorFilter(col: Int): ColorFilter {
        return PorterDuffColorFilter(col, PorterDuff.Mode.SRC_ATOP)
    }

    protected abstract fun createAdapter(): A

    /**
     * Either coarse or fine permission is enough to read the last location.
     */
    fun hasLocationPermission() : Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Lint is suppressed because this calls the base class's two-argument onCreate rather than the
     * single-argument one.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, false)
        _binding = ActivitySearchResultsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(com.vallenor.library.R.string.activity_search_results_title)

        setHomeUpIndicator()

        // A missing extra becomes an empty search text, so the view model never receives null from
        // here.
        searchText = intent.getStringExtra(XTRA_SEARCH_TEXT)
        if (searchText == null) {
            searchText = ""
        }
        this.isModeNearMe = SEARCH_MODE_NEAR_ME == intent.getStringExtra(XTRA_SEARCH_MODE)

        /*
         * Setup the wait spinner and views
         */
        binding.waitSpinnerProgressBar.progressMessage.setText(com.vallenor.library.R.string.activity_search_results_message_searching_churches)
        // The spinner stays up until onStart, a network status change or a load settles it.
        setWaitState(true)

        // setup the location client
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        /*
         * Setup the Empty View
         */
        binding.empty.setVisibility(View.GONE)

        /*
         * Setup the RecyclerView
         */
        binding.itemsRecyclerView.layoutManager = LinearLayoutManager(this)
        /*
         * Setup its adapter
         */
        if (mAdapter == null) {
            // Created only once, so the load state listener below is attached a single time.
            mAdapter = createAdapter()
            // Empty-result case: refresh finished, no more pages and zero items; the list is
            // hidden, the empty text is shown and the later visibility branch is skipped.
            // Otherwise a refresh error hides the list and shows a snackbar, and any other state
            // shows the list.
            mAdapter!!.addLoadStateListener { loadState: CombinedLoadStates ->
                if (loadState.refresh is LoadState.NotLoading && loadState.append.endOfPaginationReached) {
                    // Check if the returned page has no search result.
                    if (mAdapter!!.itemCount == 0) {
                        binding.itemsRecyclerView.visibility = View.GONE
                        binding.empty.visibility = View.VISIBLE
                        binding.empty.setText(com.vallenor.library.R.string.activity_search_results_message_empty_results)

                        invalidateMenu()
                        return@addLoadStateListener
                    }
                }

                if (loadState.refresh is LoadState.Error) {
                    binding.itemsRecyclerView.visibility = View.GONE

                    val loadStateError = loadState.refresh as LoadState.Error

                    showErrorSnackbar(rootLayout!!, "ERRORS in SEARCH", loadStateError.error.message)
                } else {
                    binding.itemsRecyclerView.visibility = View.VISIBLE
                    binding.empty.visibility = View.GONE
                }
                invalidateMenu()
            }
        }
        // Reassigning the same adapter is avoided.
        if (binding.itemsRecyclerView.adapter !== mAdapter) {
            binding.itemsRecyclerView.adapter = mAdapter
        }

        /*
         * Setup the ViewModel
         */
        _searchViewModel = ViewModelProvider(this).get(viewModelClass)
        // Network status drives the swipe refresh indicator; setRefreshing also hides the wait
        // spinner for every handled status.
        searchViewModel.networkStatus.observe(this) { status: NetworkState.Status? ->
            when (status) {
                NetworkState.Status.RUNNING -> setRefreshing(true)

                NetworkState.Status.SUCCESS -> setRefreshing(false)

                NetworkState.Status.FAILED -> {
                    setRefreshing(false)
                    showErrorSnackbar(binding.root, "ERRORS in SEARCH", "")
                }

                else -> {}
            }
        }

        // Pull-to-refresh reloads through the view model without building a new search job.
        binding.swipeRefresh.setOnRefreshListener { searchViewModel.refresh() }

        permissionsUtils.init()


    }

    override fun onResume() {
        super.onResume()

        if (DeviceUtil.isEdgeToEdge()) {
            // choose 'light' or 'dark' status bar icons
            val windowInsetsController: WindowInsetsControllerCompat =
                WindowCompat.getInsetsController(window, window.decorView)
            // "isAppearanceLightStatusBars = true" means you want dark icons
            windowInsetsController.isAppearanceLightStatusBars = true
        }

    }

    /**
     * Each start resets the navigation guard and hides the spinner. Until a location has been
     * stored, it shows the spinner again and either reads the location or asks for permission. If
     * permission is denied, near-me mode warns and closes, because it has no use without location,
     * while normal mode warns and searches without a location.
     */
    override fun onStart() {
        super.onStart()
        mLoadingChurch = false
        setWaitState(false)
        if (!isLocationPermissionRequested) {
            setWaitState(true)
            if (hasLocationPermission()) {
                setupLocationAndSearch()
            }
            else {
                permissionsUtils.checkLocationPermission({ this.setupLocationAndSearch() },
                    {
                        if (isModeNearMe) {
                            warningToast(com.vallenor.library.R.string.activity_search_results_location_no_permissions_exit)
                            finish()
                        } else {
                            warningToast(com.vallenor.library.R.string.activity_search_results_location_no_permissions)
                            // proceed without location
                            search()
                        }
                    },
                    com.vallenor.library.R.string.activity_search_results_location_fine_rationale,
                    com.vallenor.library.R.string.activity_search_results_location_coarse_rationale);
            }
        }
    }


    /*
    * start the search
    */
    protected fun search() {
        // Any running collection is cancelled first, so two flows never submit to the same
        // adapter.
        invalidateMenu()
        if (searchJob != null) {
            searchJob!!.cancel()
        }
        searchJob = lifecycleScope.launch {
            searchViewModel.search(searchText, myLocation)
            // collectLatest drops an unfinished submitData when a newer PagingData arrives.
            searchViewModel.flow.collectLatest { pagingData: PagingData<R> ->
                mAdapter!!.submitData(
                    pagingData
                )
            }
        }
    }


    override fun setChurch(church: Church?) {
        super.setChurch(church)
        if (church != null) {
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.progressBar)
        }
    }


    /**
     * Only the first call goes through until onStart resets mLoadingChurch; a null churchId
     * throws.
     */
    fun goChurchFromSearch(churchId: String?) {
        if (!mLoadingChurch) {
            mLoadingChurch = true
            setWaitState(true)
            LibAbstractActivity.goChurchFromSearch(this, churchId!!)
        }
    }

    /**
     * Also clears the initial wait spinner, since the swipe indicator takes over from then on.
     */
    private fun setRefreshing(connecting: Boolean) {
        setWaitState(false)
        binding.swipeRefresh.isRefreshing = connecting
    }

    private fun setWaitState(visible: Boolean) {
        binding.waitSpinnerProgressBar.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Lint is suppressed because both callers reach this only after the location permission check
     * or the grant callback.
     */
    @SuppressLint("MissingPermission")
    private fun setupLocationAndSearch() {
        // Start searching with the location we can get...
        // or without one if not
        fusedLocationClient!!.lastLocation
            .addOnCompleteListener { task: Task<Location?> ->
                if (task.exception == null) {
                    // A null result with no exception means no last known location is cached; the
                    // search still runs, and the flag stays false so the next start tries again.
                    val location = task.result
                    if (location != null) {
                        myLocation = location
                        isLocationPermissionRequested = true
                    } else {
                        Snackbar.make(
                            binding.root,
                            com.vallenor.library.R.string.activity_search_results_snack_message_waiting_for_location,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Snackbar.make(
                        binding.root,
                        "Seems like there are some errors trying to get your location. We'll proceed without location.",
                        Snackbar.LENGTH_LONG
                    ).show()
                }
                // Runs in every outcome, with myLocation possibly still null.
                search()
            }
    }
}
