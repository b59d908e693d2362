/*
 * Shows a login-gated, two-page pager (your groups and all groups) and feeds badge counts and menu
 * state to the toolbar menu. onCreateView builds the pager, both badges and the menu provider, and
 * starts watching the THub user. notifyChurch creates the view models from the church once per
 * fragment and re-attaches their observers to each new view. Changes in user, network status,
 * unread count and group list update visibility or badges, or refresh chats, and invalidate the
 * owner's menu so GroupsMenuProvider re-reads this fragment's public fields. The badges must exist
 * before the menu is created.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.area.AbstractArea
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.groupchats.ChatsListViewModel
import com.vallenor.library.features.peoplegroups.model.CHMSGroupJoinRequest
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.User
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.badge.ExperimentalBadgeUtils
import com.google.android.material.tabs.TabLayoutMediator
import java.util.LinkedHashSet

class GroupsFragment : AbstractFragment<PeopleGroupsArea, ChurchActivity>(), View.OnClickListener {

    /**
     * Set only between onCreateView and onDestroyView; reading `binding` outside that span throws.
     */
    private var _binding: FragmentGroupsBinding? = null

    private val binding get() = _binding!!
    private var _tabsAdapter: GroupsCollectionAdapter? = null
    private val tabsAdapter get() = _tabsAdapter!!

    /**
     * Read directly by GroupsMenuProvider; these stay null until notifyChurch runs with a non-null
     * church while a view exists.
     */
    var groupsListViewModel: UserGroupsListViewModel? = null
    var chatsListViewModel: ChatsListViewModel? = null
    var pendingRequestViewModel: PendingRequestViewModel? = null

    /**
     * Last group list delivered, kept so the next delivery can be compared against it.
     */
    private var myGroups: List<PeopleGroup>? = null

    /**
     * Starts false, so the first identified user counts as a change and redraws the panel.
     */
    private var wasLoggedIn = false
    /**
     * Created in onCreateView; touching a badge before then throws because it is lateinit.
     */
    lateinit var unreadChatMessagesBadge: BadgeDrawable
    /**
     * Kept as a field so onPrepareMenu can re-apply the count after the menu is rebuilt.
     */
    var unreadChatMessagesCount: Int = 0
    lateinit var pendingRequestsBadge: BadgeDrawable

    /**
     * Lazy because `owner` is not available at construction; it is first used in onCreateView,
     * where `owner!!` must already be non-null.
     */
    private val menuProvider: GroupsMenuProvider by lazy {
        GroupsMenuProvider(
            this,
            owner!!
        )
    }

    /**
     * Cancels all three view models on every delivery while unidentified, but redraws the panel
     * only when the identified state flips.
     */
    private val onUserChange = Observer<User?> {
        val userIdentified = THubManager.isIdentified

        if (!userIdentified) {
            groupsListViewModel?.cancel()
            chatsListViewModel?.cancel()
            pendingRequestViewModel?.cancel()
        }

        if (wasLoggedIn != userIdentified) {
            wasLoggedIn = userIdentified
            updatePanelWithUser()
        }
    }

    /**
     * Any status other than RUNNING, including null, invalidates the menu so item visibility is
     * recomputed from the loaded lists.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status?> {
        if (it != NetworkState.Status.RUNNING) {
            owner?.invalidateMenu()
        }
    }

    /**
     * Hides the badge at zero rather than showing a 0.
     */
    private val onUnreadMessagesCountChange = Observer<Int> {
        unreadChatMessagesCount = it
        unreadChatMessagesBadge.number = unreadChatMessagesCount
        unreadChatMessagesBadge.isVisible = unreadChatMessagesCount > 0
        requireOwner.invalidateMenu()
    }

    /**
     * A change in hasChat alone makes two groups with the same id count as different.
     */
    private fun isSameGroup(group: PeopleGroup, oldGroup: PeopleGroup): Boolean {
        return (group.id == oldGroup.id) && (group.hasChat == oldGroup.hasChat)
    }

    /**
     * Refreshes chats when the set of groups changes. With old [A,B] and new [A,B], both are
     * matched and removed, itemsRemoved 2 equals size 2 and nothing is left, so there is no
     * refresh. New [A,C] gives itemsRemoved 1 ≠ 2, so it refreshes. New [A] leaves B, so it
     * refreshes. A null or empty list refreshes only if there were groups before.
     */
    private val onMyGroupsChange = Observer<List<PeopleGroup>?> {
        var forceRefresh = false
        val oldGroups = LinkedHashSet(myGroups ?: emptyList())
        if (it.isNullOrEmpty()) {
            forceRefresh = oldGroups.isNotEmpty()
        }
        else {
            var itemsRemoved = 0
            it.forEach {group ->
                if (oldGroups.removeIf {oldGroup -> isSameGroup(group, oldGroup)}) itemsRemoved++
            }

            if (oldGroups.isNotEmpty() || itemsRemoved != it.size) {
                forceRefresh = true
            }
        }

        // Stored even when no refresh happens, so the next comparison uses the latest list.
        myGroups = it
        if (forceRefresh) chatsListViewModel?.refreshChats()
    }

    /**
     * Does nothing; onPrepareMenu reads the pending requests value directly.
     */
    private val onPendingJoinRequestsChange = Observer<List<CHMSGroupJoinRequest>> {
    }

    /**
     * Tests isLoggedIn, while onUserChange tests isIdentified. The logged-out branch opens the
     * auth flow at once and wires the button so the user can retry.
     */
    private fun updatePanelWithUser() {
        val tabs = binding.tabLayout
        val pager = binding.pager

        if (THubManager.isLoggedIn) {
            tabs.visibility = View.VISIBLE
            pager.visibility = View.VISIBLE
            binding.noLogedIn.root.visibility = View.GONE
        }
        else {
            tabs.visibility = View.GONE
            pager.visibility = View.GONE
            binding.noLogedIn.root.visibility = View.VISIBLE
            binding.noLogedIn.loginButton.setOnClickListener(this)
            requireOwner.openTHubAuthFlow(arguments, true)
        }
    }

    /**
     * The `_binding` check skips setup when the church arrives with no view. The provider is
     * scoped to the owner activity, so these view models outlive this fragment's views.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        if (newChurch != null && _binding != null) {
            binding.noLogedIn.loginButton.setBackgroundColor(newChurch.themeColor)
            ThemeHelper.setTabLayoutChurchTheme(newChurch, resources, binding.tabLayout)

            val viewModelFactory = ChurchDependantViewModelFactory(application, newChurch)
            val provider: ViewModelProvider = ViewModelProvider(requireOwner, viewModelFactory)

            // Without a "chats" area the chats view model stays null, and the `?.` calls below
            // skip its observers.
            if (chatsListViewModel == null && newChurch.getAreaByType<AbstractArea>("chats") != null) {
                chatsListViewModel = provider[ChatsListViewModel::class.java]
            }
            if (groupsListViewModel == null) {
                groupsListViewModel = provider[UserGroupsListViewModel::class.java]
                groupsListViewModel!!.myGroups.removeObservers(viewLifecycleOwner)
            }
            if (pendingRequestViewModel == null) {
                pendingRequestViewModel = provider[PendingRequestViewModel::class.java]
                // Runs only when the view model is first obtained, not on each new view.
                pendingRequestViewModel!!.retrievePendingJoinRequests()
            }
            // The observers end with each view, so each new view observes again.
            chatsListViewModel?.networkStatus?.observe(viewLifecycleOwner, onNetworkStateChange)
            chatsListViewModel?.unreadMessagesCount?.observe(viewLifecycleOwner, onUnreadMessagesCountChange)
            groupsListViewModel!!.myGroups.observe(viewLifecycleOwner, onMyGroupsChange)
            pendingRequestViewModel!!.networkStatus?.observe(viewLifecycleOwner, onNetworkStateChange)
            pendingRequestViewModel!!.pendingJoinRequests.observe(viewLifecycleOwner, onPendingJoinRequestsChange)
        }
    }

    /**
     * Page 1 returns to page 0 and consumes the event. Otherwise both badges are detached from the
     * shared toolbar before normal back handling, since the toolbar outlives this fragment.
     */
    @OptIn(ExperimentalBadgeUtils::class)
    override fun onBackPressed(): Boolean {
        if (binding.pager.currentItem == 1) {
            binding.pager.currentItem = 0
            return true
        }
        BadgeUtils.detachBadgeDrawable(pendingRequestsBadge, requireOwner.toolbar!!, R.id.menu_peoplegroups_pending_requests)
        BadgeUtils.detachBadgeDrawable(unreadChatMessagesBadge, requireOwner.toolbar!!, R.id.menu_peoplegroups_chats)
        return super.onBackPressed()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.login_button) {
            requireOwner.openTHubAuthFlow(arguments, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets child fragments switch the pager to the all-groups page by setting a result with
        // this key to true.
        childFragmentManager.setFragmentResultListener(MOVE_TO_ALL_GROUPS, this) { _, bundle ->
            val moveToAllGroups = bundle.getBoolean(MOVE_TO_ALL_GROUPS)
            if (moveToAllGroups) {
                binding.pager.setCurrentItem(1)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The adapter must be set before the mediator attaches, and both badges must exist before
        // the menu provider is added, because onCreateMenu attaches them.
        _binding = FragmentGroupsBinding.inflate(inflater, container, false)
        val tabLayout = binding.tabLayout
        val viewPager = binding.pager
        _tabsAdapter = GroupsCollectionAdapter(this)
        viewPager.adapter = tabsAdapter
        val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager
        ) { tab, position ->
            tab.text =
                if (position == 0) getString(R.string.peoplegroups_lists_your_groups) else getString(R.string.peoplegroups_lists_all_groups)
        }
        tabLayoutMediator.attach()


        // Observing starts only when the view exists, because the handler touches the binding
        // through updatePanelWithUser.
        THubManager.userViewModel.user.observe (viewLifecycleOwner, onUserChange)
        pendingRequestsBadge = BadgeDrawable.create(requireContext()).apply {
            maxCharacterCount = 2
        }
        unreadChatMessagesBadge = BadgeDrawable.create(requireContext()).apply {
            maxCharacterCount = 2
        }

        // Called directly because onUserChange redraws only when the identified state changes.
        updatePanelWithUser()

        // The menu provider is active only while the view is resumed and is removed with the view.
        activity?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter and binding lets the pager and views be freed while the fragment
        // instance is kept.
        _binding = null
        _tabsAdapter = null
    }

    /**
     * Two fixed pages: position 0 is your groups and any other position is all groups; both
     * receive the parent's arguments.
     */
    class GroupsCollectionAdapter(val fragment: Fragment) : FragmentStateAdapter(fragment) {

        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                MyGroupsListFragment.newInstance(fragment.arguments)
            }
            else {
                AllGroupsListFragment.newInstance(fragment.arguments)
            }
        }

        override fun getItemCount(): Int {
            return 2
        }
    }



    companion object {
        private const val DEBUG = false
        /**
         * Serves both as the fragment-result request key and as the boolean key inside the bundle.
         */
        const val MOVE_TO_ALL_GROUPS = "MoveToAllGroups"

        fun newInstance(args: Bundle?) : GroupsFragment {
            val fragment = GroupsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
