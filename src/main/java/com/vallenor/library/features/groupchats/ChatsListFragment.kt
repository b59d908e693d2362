/*
 * Shows a searchable list of group chats for the current church, with a toolbar badge counting
 * pending join requests. The view is built in onCreateView, but the view models, observers, search
 * listener and adapter are wired only in notifyChurch, once per view, when a non-null church
 * arrives while the binding exists. LiveData from ChatsListViewModel feeds the adapter and the
 * refresh indicator, and PendingRequestViewModel feeds the badge. onPause and onResume detach and
 * reattach the badge and set the status bar icon style, and onDestroyView clears the view
 * references so the next view gets fresh wiring.
 */
package com.vallenor.library.features.groupchats

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.OptIn
import androidx.core.view.WindowCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentChatsListBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.peoplegroups.model.CHMSGroupJoinRequest
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Church
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.VerticalSpacingtemDecorator
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.badge.ExperimentalBadgeUtils

class ChatsListFragment : AbstractFragment<GroupsChatsArea, ChatsActivity>() {
    private var _binding: FragmentChatsListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every use must fall within the
     * view's lifetime.
     */
    private val binding get() = _binding!!

    private var pendingRequestViewModel: PendingRequestViewModel? = null
    private lateinit var pendingRequestsBadge: BadgeDrawable
    private val recycler: RecyclerView
        get() = _recycler!!
    private var _recycler: RecyclerView? = null

    /**
     * Attaches, updates or detaches the badge only when the count differs. For example, a badge
     * without a number and a list of 3 is attached and set to 3; a later list of 5 only changes
     * the number; an empty list then detaches it and clears the number.
     */
    private val onPendingJoinRequestsChange = Observer<List<CHMSGroupJoinRequest>> {
        if (pendingRequestsBadge.number != it.size) {
            if (it.isNotEmpty()) {
                if (!pendingRequestsBadge.hasNumber()) {
                    BadgeUtils.attachBadgeDrawable(
                        pendingRequestsBadge,
                        binding.toolbar,
                        R.id.menu_chatlists_pending_requests
                    )
                }
                pendingRequestsBadge.number = it.size
            } else if (pendingRequestsBadge.hasNumber()) {
                BadgeUtils.detachBadgeDrawable(
                    pendingRequestsBadge,
                    binding.toolbar,
                    R.id.menu_chatlists_pending_requests
                )
                pendingRequestsBadge.clearNumber()
            }
        }
    }

    lateinit var viewModel: ChatsListViewModel
    private val adapter: ChatsListAdapter
        get() = _adapter!!
    private var _adapter: ChatsListAdapter? = null
    private val onChatListChange = object : Observer<List<AppsGroupChat>> {
        override fun onChanged(t: List<AppsGroupChat>?) {
            if (t != null) {
                // Each item is copied so the adapter holds its own instances rather than the
                // objects kept by the view model; a null list is shown as empty.
                adapter.submitList(t.map { it.copy() })
            } else {
                adapter.submitList(emptyList())
            }
        }
    }

    private val onNetworkStateChange = Observer<NetworkState.Status> {
        // The refresh spinner shows only while the status is RUNNING and hides for every other
        // status.
        binding.swipeRefresh.isRefreshing = it == NetworkState.Status.RUNNING
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch != null && _binding != null) {
            // The first matching state wins, so the selected state comes first and the empty
            // array, which matches any state, supplies the gray fallback.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            )
            val colors = intArrayOf(newChurch.themeColor, resources.getColor(R.color.groups_gray, null))
            binding.search.setBoxStrokeColorStateList(ColorStateList(states, colors))

            binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
            // Pulling to refresh only dismisses the indicator
            binding.swipeRefresh.setOnRefreshListener {
                binding.swipeRefresh.isRefreshing = false
            }
            binding.swipeRefresh.isRefreshing = false

        }

        // The view models are created on the first church notification with a view, and the
        // observers and listeners are set up once for each view.
        if (newChurch != null && _binding != null && _adapter == null) {
            ViewModelProvider(
                this,
                ChurchDependantViewModelFactory(application, newChurch!!)
            )

            // View models are scoped to the fragment and outlive its views, so they are created
            // only once, while the observers below, tied to viewLifecycleOwner, are added again
            // for each new view.
            if (pendingRequestViewModel == null) {
                val factory = ChurchDependantViewModelFactory(
                    application,
                    newChurch,
                )
                pendingRequestViewModel = ViewModelProvider(this, factory).get(PendingRequestViewModel::class.java)
                viewModel = ViewModelProvider(this, factory).get(ChatsListViewModel::class.java)
            }
            pendingRequestViewModel!!.pendingJoinRequests.observe(viewLifecycleOwner, onPendingJoinRequestsChange)
            pendingRequestViewModel!!.retrievePendingJoinRequests()
            viewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)

            binding.searchInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Only non-empty text is passed to searchDebounced; clearing the field makes
                    // no call.
                    if (!text.isNullOrEmpty()) {
                        viewModel.searchDebounced(text.toString())
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            binding.toolbar.title = this.area?.title
            if (_adapter == null) {
                _adapter = ChatsListAdapter(this@ChatsListFragment)
                adapter.setHasStableIds(true)
                recycler.adapter = adapter
            }

            // Observed only after the adapter exists, because onChatListChange reads the adapter
            // getter, which throws while _adapter is null.
            viewModel.chatsList.observe(viewLifecycleOwner, onChatListChange)

            viewModel.loadChats()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // notifyChurch does nothing until _binding is set here, so the list is wired only by a
        // church notification that arrives after this point.
        _binding = FragmentChatsListBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener { requireOwner.onBackPressed() }
        binding.toolbar.menu.findItem(R.id.menu_chatlists_pending_requests).icon?.apply {
            // mutate() gives this icon its own drawable state, so the tint does not carry over to
            // other users of the same resource.
            mutate()?.setTint(Color.parseColor("#AEB9BF"))
        }
        // The badge is created here and attached to the toolbar by onPendingJoinRequestsChange,
        // and again by onResume after onPause detached it.
        pendingRequestsBadge = BadgeDrawable.create(requireContext())
        // Returns true for every item, so all menu clicks count as handled, even those other than
        // the pending requests item.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_chatlists_pending_requests) {
                PendingRequestsFragment.showPendingRequests(requireOwner)
            }
            true
        }

        _recycler = binding.chatsList
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.addItemDecoration(
            VerticalSpacingtemDecorator(ThemeHelper.dipToPixels(16f).toInt())
        )

        return binding.root
    }

    /**
     * Clearing _adapter is what lets the next notifyChurch with a new view pass its _adapter ==
     * null check and build a fresh adapter and observers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _recycler = null
        _adapter = null
    }

    @OptIn(ExperimentalBadgeUtils::class)
    override fun onPause() {
        super.onPause()
        // Restores the status bar icon style from the church's nav bar color: a dark color gives
        // dark-background styling (false), a light one gives true. It needs church to be non-null
        // here.
        if (DeviceUtil.isEdgeToEdge()) {
            WindowCompat.getInsetsController(requireOwner.window, requireOwner.window.decorView)
                .isAppearanceLightStatusBars = !ColorUtil.isDarkColor(church!!.navBarColor)
        }

        // Hidden and detached while paused; onResume attaches it again only if it still holds a
        // number.
        pendingRequestsBadge.isVisible = false
        BadgeUtils.detachBadgeDrawable(
            pendingRequestsBadge,
            binding.toolbar,
            R.id.menu_chatlists_pending_requests
        )
    }

    @OptIn(ExperimentalBadgeUtils::class)
    override fun onResume() {
        super.onResume()

        // A badge with no number stays detached, so a count of zero shows nothing after resuming.
        if (pendingRequestsBadge.hasNumber()) {
            pendingRequestsBadge.isVisible = true
            BadgeUtils.attachBadgeDrawable(
                pendingRequestsBadge,
                binding.toolbar,
                R.id.menu_chatlists_pending_requests
            )
        }

        // While this screen is visible on edge-to-edge devices the status bar always uses
        // light-appearance styling, whatever the church colors are.
        if (DeviceUtil.isEdgeToEdge()) {
            WindowCompat.getInsetsController(requireOwner.window, requireOwner.window.decorView)
                .isAppearanceLightStatusBars = true
        }
    }

    companion object {
        private const val DEBUG: Boolean = false

        /**
         * The given bundle is set as the fragment's arguments, and a null bundle leaves it with
         * none.
         */
        fun newInstance(args: Bundle?): ChatsListFragment =
            ChatsListFragment()
                .apply {
                    arguments = args
                }
    }

    fun selectItem(entry: AppsGroupChat, args: Bundle? = null) {
        // Hands the chat and optional arguments to the owning activity; with no owner attached the
        // call does nothing.
        owner?.handleClick(entry, args)
    }
}
