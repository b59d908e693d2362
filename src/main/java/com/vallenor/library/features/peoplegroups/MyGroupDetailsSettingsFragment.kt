/*
 * Shows a group's settings as a tabbed pager: an info tab, plus a chat notification settings tab
 * when the group has a chat. onCreateView takes the view model from the owning activity, and
 * notifyChurch then observes its group and join status. notifyChurch therefore needs the view to
 * exist first. The first non-null group builds the tabs adapter and links the tab layout to the
 * pager. On edge-to-edge devices, onResume forces the light-status-bar appearance and onPause
 * restores it from the church's nav bar color.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.area.AbstractArea
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsSettingsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.ChatNotificationSettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DeviceUtil
import com.google.android.material.tabs.TabLayoutMediator

/**
 * A simple [Fragment] subclass.
 * Use the [MyGroupDetailsSettingsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyGroupDetailsSettingsFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {
    private var _binding: FragmentGroupMyDetailsSettingsBinding? = null
    private var group: PeopleGroup? = null

    /**
     * Last join state seen. Repeats are dropped, and so are updates that arrive before both group
     * and church are set.
     */
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null

    @Suppress("PropertyName")
    private val binding get() = _binding!!
    /**
     * Reset in onDestroyView so that a recreated view builds a fresh adapter and mediator on its
     * next group update.
     */
    private var tabsAdapter: MyGroupSettingsTabsAdapter? = null
    /**
     * Assigned in onCreateView; notifyChurch reads it, so it throws if called before the view is
     * created.
     */
    lateinit var viewModel: UserGroupViewModel

    private val onGroupChange = Observer<PeopleGroup?>() { mGroup ->
        if(mGroup != null){
            group = mGroup

            // The adapter and tab mediator are built once per view, on the first non-null group.
            // Later group updates only replace the stored group.
            if (tabsAdapter == null) {
                // The adapter reads hasChat from the group stored just above when it is built. The
                // tab count is then fixed until the view is recreated, even if a later group
                // update changes hasChat.
                tabsAdapter = MyGroupSettingsTabsAdapter(this)
                binding.pager.adapter = tabsAdapter

                // Position 0 is labelled as the info tab and every other position as
                // notifications, matching createFragment.
                TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
                    if (position == 0) {
                        tab.text = getString(R.string.peoplegroups_details_info_title)
                    } else {
                        tab.text = getString(R.string.peoplegroups_details_notifications_title)
                    }
                }.attach()
            }
        }

    }
    private val onGroupJoinStateChange = Observer<PeopleGroup.JOIN_STATE>() { joinState ->
        if(previousJoinState == joinState || group == null || church == null){ return@Observer }
        previousJoinState = joinState
    }


    companion object {
        private const val DEBUG = false

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment MyGroupDetailsSettingsFragment.
         */
        fun newInstance(args: Bundle?): MyGroupDetailsSettingsFragment {
            // DEBUG is a constant false, so this logs only if the constant is changed.
            if(DEBUG) { Log.d("MyGroupDetailsSettingFr", "newInstance: " + args?.getString("com.vallenor.XTRA_GROUP_ID")) }
            val fragment = MyGroupDetailsSettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built from the host fragment and reads its group, arguments and church, so the host must
     * have a group before this is constructed.
     */
    class MyGroupSettingsTabsAdapter(private val fragment: MyGroupDetailsSettingsFragment)
        : FragmentStateAdapter(fragment){
        /**
         * A missing group counts as no chat, which gives a single tab.
         */
        private val hasChat: Boolean = fragment.group?.hasChat ?: false

        override fun getItemCount(): Int {
            return if(hasChat){ 2 }else{ 1 }
        }

        override fun createFragment(position: Int): Fragment {
            return if(position == 0){
                // The info tab receives the host's arguments unchanged.
                MyGroupDetailsSettingsInfoFragment.newInstance(fragment.arguments)
            }else {
                val args = fragment.requireArguments()
                // The chats area id is added under its key before the arguments are handed on. The
                // !! operators and the cast throw if the church is null, has no "chats" area, or
                // that area is not a GroupsChatsArea.
                args.putString("com.vallenor.XTRA_AREA_ID", (fragment.church!!.getAreaByType<AbstractArea>("chats")!! as GroupsChatsArea).id)
                ChatNotificationSettingsFragment.newInstance(args)
            }
        }

    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        // Observers are tied to viewLifecycleOwner, so LiveData removes them when the view is
        // destroyed.
        if(newChurch != null) {
            viewModel.group.observe(viewLifecycleOwner, onGroupChange)
            viewModel.joinStatus.observe(viewLifecycleOwner, onGroupJoinStateChange)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentGroupMyDetailsSettingsBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            requireOwner.onBackPressed()
        }

        // The view model belongs to the owning activity, so every fragment of that activity sees
        // the same group and join state.
        viewModel = requireOwner.viewModel

        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Cleared so that onGroupChange rebuilds the pager for the next view.
        tabsAdapter = null
    }

    override fun onPause() {
        super.onPause()
        // church!! throws if no church has been delivered by the time the fragment pauses.
        if (DeviceUtil.isEdgeToEdge()) {
            // Reset the status bar to the default when navigating away from this fragment
            WindowCompat.getInsetsController(
                requireOwner.window,
                requireOwner.window.decorView
            ).isAppearanceLightStatusBars = !ColorUtil.isDarkColor(church!!.navBarColor)
        }
    }

    override fun onResume() {
        super.onResume()

        if (DeviceUtil.isEdgeToEdge()) {
            // Use dark status bar icons while this fragment is shown
            WindowCompat.getInsetsController(
                requireOwner.window,
                requireOwner.window.decorView
            ).isAppearanceLightStatusBars = true
        }
    }

}
