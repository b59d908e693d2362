/*
 * Provides the shared list screen for people groups, which subclasses finish by supplying
 * updateGroupList and displayResults. onCreateView inflates the binding and sets up the recycler.
 * notifyChurch, once a church and a view exist, themes the search box, the refresh spinner and the
 * button, then gets the activity-scoped UserGroupsListViewModel and observes its network status.
 * Lists arriving through onGroupsChange are held in groupList and passed to the subclass only when
 * the status is not RUNNING, so each status change flushes any held list. The binding and recycler
 * exist only between onCreateView and onDestroyView.
 */
package com.vallenor.library.features.peoplegroups

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupsListBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.VerticalSpacingtemDecorator
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

abstract class AbstractGroupsListFragment : AbstractFragment<PeopleGroupsArea,
        ChurchActivity>() {

    companion object {
        private const val DEBUG = false
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window.
     */
    var _binding: FragmentGroupsListBinding? = null
    private var _recycler: RecyclerView? = null
    protected var adapter: GroupsListAdapter? = null
    var viewModelProvider: ViewModelProvider? = null
    var groupsViewModel: UserGroupsListViewModel? = null

    abstract fun displayResults()

    /**
     * The newest list still waiting for delivery; it is set back to null once delivered, so the
     * same list is never handed over twice.
     */
    private var groupList: List<PeopleGroup>? = null

    /**
     * The held list is flushed first, so when the status moves from RUNNING to SUCCESS the
     * subclass gets the data before displayResults runs.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { state ->
        tryUpdateGroupList()
        binding.swipeRefresh.isRefreshing = state == NetworkState.Status.RUNNING

        when (state) {
            NetworkState.Status.SUCCESS -> {
                displayResults()
            }

            NetworkState.Status.FAILED -> {
                val view = binding.root
                requireOwner.showErrorSnackbar(view,
                    "Error",
                    "There have been an error retrieving the group list.<br/>" +
                            "Please, try again later.")
            }

            NetworkState.Status.NO_CONNECTION -> {
                requireOwner.showNoConnectivityDialog()
            }

            else -> {}
        }
    }

    abstract fun updateGroupList(groupList: List<PeopleGroup>?)

    private fun tryUpdateGroupList() {
        // A list that arrives while refreshing is held until the next status change; if no status
        // has been posted yet, the value is null, not RUNNING, so the list is delivered at once.
        if (groupsViewModel!!.networkStatus.value != NetworkState.Status.RUNNING) {
            groupList?.let {
                updateGroupList(it)
                groupList = null
            }
        }
    }

    /**
     * Subclasses observe their own LiveData with this observer so that their lists go through the
     * same buffering.
     */
    val onGroupsChange = Observer<List<PeopleGroup>> { list ->
        groupList = list
        tryUpdateGroupList()
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        // With no view yet, nothing is set up, including the view model, so groupsViewModel stays
        // null until a later call succeeds.
        if (newChurch != null && _binding != null) {
            // The empty state array matches every state, so selected boxes use the church colour
            // and all others fall back to gray.
            val stateList =
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf())
            val colors = intArrayOf(newChurch.themeColor,
                ResourcesCompat.getColor(resources, R.color.groups_gray, null))
            binding.search.setBoxStrokeColorStateList(ColorStateList(stateList,
                colors))

            binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
            binding.swipeRefresh.setOnRefreshListener {
                // Only starts the reload; the spinner and the results then follow from
                // networkStatus.
                groupsViewModel?.refreshGroups()
            }

            themeHelper.setChurchButtonInverseTheme(binding.findGroupButton)

            // Scoped to the owner activity, so the view model outlives this view and is shared
            // with other fragments there; if one already exists, get returns it and the new church
            // is not applied.
            viewModelProvider = ViewModelProvider(
                requireOwner,
                ChurchDependantViewModelFactory(
                    application = application,
                    church = newChurch
                ))
            groupsViewModel = viewModelProvider!!.get(
                UserGroupsListViewModel::class.java)
            // Tied to viewLifecycleOwner, so the subscription ends when the view is destroyed.
            groupsViewModel!!.networkStatus.observe(viewLifecycleOwner, this
            .onNetworkStateChange)
        }
    }

    val binding: FragmentGroupsListBinding
        get() {
            return _binding!!
        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ):
            View? {
        _binding = FragmentGroupsListBinding.inflate(inflater, container, false)

        _recycler = binding.groupsList
        recycler.layoutManager = LinearLayoutManager(context)
        // 16dp of vertical spacing between rows, converted to pixels for the current screen.
        recycler.addItemDecoration(VerticalSpacingtemDecorator(ThemeHelper.dipToPixels(16f).toInt()))

        return binding.root
    }

    /**
     * Valid only while a view exists; it throws after onDestroyView.
     */
    protected val recycler: RecyclerView
        get() = _recycler!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Detaches the adapter before dropping the references, so the old recycler does not keep
        // it; the adapter is cleared so a subclass builds a new one for the next view.
        _recycler?.adapter = null
        _recycler = null
        adapter = null
    }

    /**
     * Pending requests are hidden before the click is passed on; when there is no owner, the click
     * is ignored.
     */
    fun selectItem(entry: PeopleGroup, args: Bundle? = null) {
        PendingRequestsFragment.hidePendingRequests()
        owner?.let {
            it.handleClick(entry, args)
        }
    }
}
