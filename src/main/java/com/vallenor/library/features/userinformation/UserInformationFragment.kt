/*
 * Drawer fragment that shows the signed-in user's name, avatar and unseen-alert badges, and hosts
 * the current church's alerts and chats fragments. onCreateView inflates the layout and subscribes
 * to the user view model's network status, error and user data. notifyChurch looks up the
 * settings, alert and chat areas, observes the unseen-alert counter and mounts child fragments.
 * The user and counter observers both go through showUserEngagementContent, which reveals the
 * engagement sections only when THubManager reports a login. onDestroyView clears the binding and
 * view model, so code that touches them must run while the view exists.
 */
package com.vallenor.library.features.userinformation

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.SettingsArea
import com.vallenor.library.databinding.FragmentUserInformationBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.UserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserInformationFragment : AbstractFragment<AbstractArea, ChurchActivity>(), DrawerFragmentInterface, View.OnClickListener {

    private var settingsArea: SettingsArea<*>? = null
    private var _binding: FragmentUserInformationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    internal var alertsArea: AlertsArea? = null
    internal var groupsChatsArea: GroupsChatsArea? = null

    override val drawerToolbarTitle: String
        get() {
            return ""
        }

    override val drawerMenuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_user_information, menu)
        }

        // Opens the settings area in the drawer when notifyChurch found one; the settings item is
        // consumed (true) even when settingsArea is null, and any other item returns false.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return if (menuItem.itemId == R.id.menu_user_information_settings) {
                settingsArea?.let { (owner as ChurchActivity).showInDrawer(it.getFragment()) }
                true
            } else false
        }
    }

    /**
     * A non-null user asks to show the engagement sections (still gated on login), fills in the
     * name and avatar and enables the account button; null hides those sections.
     */
    private val onUserChange = Observer<User?>{user ->
        if (user!=null){
            showUserEngagementContent(true)
            binding.userFullName.text = user.getFullName()
            setAvatarImage(user)
            binding.accountButton.setOnClickListener(this@UserInformationFragment)
        } else {
            showUserEngagementContent(false)
        }

    }

    /**
     * Runs the owner's spinner only while the status is RUNNING; every other status stops it.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { status ->
        val act = requireOwner
        if (status === NetworkState.Status.RUNNING)
            act.startSpinner()
        else {
            act.stopSpinner()
        }
    }

    /**
     * Counts above 99 are capped in the label, e.g. 150 gives "99+" and 7 gives "7"; 0 hides both
     * badges instead of showing "0".
     */
    private val onUnseenAlertsChange = Observer<Int> { unseenAlerts ->
        showUserEngagementContent(true)
        val badgeText = if (unseenAlerts > 99) "99+" else unseenAlerts.toString()

        when {
            unseenAlerts==0 -> {
                binding.unseenNotificationsBadge.visibility = View.GONE
                binding.notificationsButtonUnseenBadge.visibility = View.GONE
            }
            else -> {
                binding.notificationsButtonUnseenBadge.text = badgeText
                binding.unseenNotificationsBadge.text = badgeText
                binding.notificationsButtonUnseenBadge.visibility = View.VISIBLE
                binding.unseenNotificationsBadge.visibility = View.VISIBLE
            }
        }

    }

    private val onErrorChange =  Observer<ErrorResult> { _ ->
    }

    /**
     * A null or blank URL falls back to the person icon; otherwise Glide loads with memory and
     * disk caching off, so each call fetches the image again.
     */
    private fun setAvatarImage(user: User){
            if (user?.avatarImageUrl == null || user.avatarImageUrl!!.isBlank()) {
                showNoPicture()
            } else {
                Glide.with(this)
                    .load(user.avatarImageUrl)
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_person_24)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            showNoPicture()
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) { // you get a callback when the image is ready
                            // The tint is removed so the loaded photo keeps its own colours;
                            // showNoPicture does not restore it.
                            binding.profileImage.imageTintList = null
                            binding.profileImage.setImageDrawable(resource)
                        }
                    })
            }
    }

    private fun showNoPicture() {
        binding.profileImage.setImageResource(R.drawable.ic_person_24)
    }

    /**
     * The two branches are mirror images: the header container is shown exactly when the four
     * engagement views are hidden.
     */
    private fun showUserEngagementContent(show: Boolean) {
        if (show && THubManager.isLoggedIn) {
            binding.notificationHeaderContainer.visibility = View.GONE
            binding.userEngagementButtons.visibility = View.VISIBLE
            binding.userChatsContent.visibility = View.VISIBLE
            binding.profileSection.visibility = View.VISIBLE
        } else {
            binding.notificationHeaderContainer.visibility = View.VISIBLE
            binding.userEngagementButtons.visibility = View.GONE
            binding.userChatsContent.visibility = View.GONE
            binding.profileSection.visibility = View.GONE
        }
    }

    /**
     * Set in onAttach and again in onCreateView, cleared in onDestroyView; the getter throws while
     * it is null.
     */
    private var _userModel: UserViewModel? = null
    private val userModel: UserViewModel
        get() = _userModel!!

    companion object {

        private const val DEBUG = false

        fun newInstance(args: Bundle? = null): UserInformationFragment {
            val fragment = UserInformationFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        // Needs a view because binding is used; with no church or no view the area references are
        // cleared, so the settings menu item and onResume do nothing.
        if (newChurch != null && view != null) {
            binding.userChurchLocation.text = newChurch.name

            // The nullable casts let a missing area become null, but an area of a different type
            // would throw ClassCastException.
            settingsArea = newChurch.getAreaByType("settings") as SettingsArea<*>?
            alertsArea = newChurch.getAreaByType("alert") as AlertsArea?
            groupsChatsArea = newChurch.getAreaByType("chats") as GroupsChatsArea?

            application.alertsCountersViewModel.unseenAlerts.observe(viewLifecycleOwner, onUnseenAlertsChange)

            alertsArea?.let {
                // Move the alerts area fragment into the user engagement content
                val alertsFragment = it.getFragment()
                // The fragment's existing arguments are copied and the drawer flag added before it
                // is removed and re-added into the engagement container of this fragment's child
                // manager.
                val args = Bundle()
                args.putAll(alertsFragment.arguments)
                args.putBoolean("com.vallenor.library.features.userinformation.DrawerFragmentInterface.XTRA_OPEN_IN_LEFT_DRAWER", true) // Flag the fragment as opened in the left drawer
                alertsFragment.arguments = args
                childFragmentManager.beginTransaction().remove(alertsFragment).add(binding.userEngagementContent.id, alertsFragment, alertsFragment.tag).commit()
            }
            // Add listview of chats
            if (groupsChatsArea != null) {
                // A fresh chats fragment is built on each call and replace swaps out any earlier
                // one; its tag is null because it has not been added yet.
                val chatsFragment = UserInformationChatsFragment()
                childFragmentManager.beginTransaction().replace(binding.userChatsContent.id, chatsFragment, chatsFragment.tag).commit()
            }
        } else {
            settingsArea = null
            alertsArea = null
            groupsChatsArea = null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched here as well as in onCreateView so the model is available from attach onward.
        _userModel = THubManager.userViewModel
    }

    override fun onClick(v: View) {
        // Show the user details when the account button is clicked
        if (v.id == R.id.account_button) {
            // Passes this fragment's own arguments on to the detail screen.
            val fragment = UserInformationDetailFragment.newInstance(arguments)
            (owner as ChurchActivity).showInDrawer(fragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentUserInformationBinding.inflate(inflater, container, false)
        _userModel = THubManager.userViewModel

        // Observe network state
        userModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)

        // Observe error
        userModel.error.observe(viewLifecycleOwner, onErrorChange)

        userModel.user.observe(viewLifecycleOwner, onUserChange)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing both references lets the view and view model be collected and makes late
        // access fail fast.
        _binding = null
        _userModel = null
    }

    override fun onResume() {
        super.onResume()
        // The view lifecycle scope cancels this work when the view is destroyed; the refreshes run
        // on the IO dispatcher and are skipped for any area that notifyChurch left null.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                groupsChatsArea?.refreshChats()
                alertsArea?.loadInitial()
            }
        }
    }
}
