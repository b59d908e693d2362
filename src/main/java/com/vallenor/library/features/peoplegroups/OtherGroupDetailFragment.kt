/*
 * Shows the details of a people group and lets the user join it. onCreateView inflates the layout,
 * wires the close and join actions, and takes the view model from the owning activity. Once
 * notifyChurch receives a non-null church, it themes the views and starts observing the view
 * model's group and join status. The group observer fills the banner, labels and cards and records
 * the group. The join-state observer relies on that recorded group and updates the join button;
 * the last applied state in turn gates join clicks.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupOtherDetailBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DeviceUtil

class OtherGroupDetailFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentGroupOtherDetailBinding? = null
    private val binding get() = _binding!!

    private var _recycler: RecyclerView? = null
    private val recycler get() = _recycler!!

    /**
     * Set from the owning activity's view model in onCreateView, so this fragment and the activity
     * hold the same instance.
     */
    private var _viewModel: UserGroupViewModel? = null
    val viewModel get() = _viewModel!!

    /**
     * Last non-null group received; the join-state observer reads its title, meeting and privacy
     * flag.
     */
    private var group: PeopleGroup? = null
    /**
     * Last join state applied to the button, null until the first one; also decides whether a
     * click may start a join.
     */
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null

    /**
     * Created once, on the first JOINING or LEAVING state, and reused after that; the non-null
     * assertion throws if the drawable cannot be created.
     */
    private val loadAnimation: AnimatedVectorDrawableCompat by lazy {
        AnimatedVectorDrawableCompat.create(requireOwner,R.drawable.avd_loading)!!
    }

    /**
     * A null group is ignored, so the previously shown content stays on screen.
     */
    private val onGroupChange = Observer<PeopleGroup?> {
        if (it != null) {
            var myGroup: PeopleGroup? = it
            this.group = myGroup

            if (!myGroup!!.imageURL.isNullOrBlank()) {
                Glide.with(this).load(myGroup.imageURL).centerCrop().into(binding.banner)
            } else {
                Glide.with(this).load(R.drawable.bg_groups_default).centerCrop().into(binding.banner)
            }

            binding.toolbar.title = myGroup.title
            val membersCount = myGroup.membersCount
            binding.membersCount.text = HtmlCompat.fromHtml(resources.getQuantityString(R.plurals.peoplegroups_details_members_count, membersCount, membersCount), HtmlCompat.FROM_HTML_MODE_COMPACT)

            // Conditions are checked in order, so fullness beats privacy: isPrivate=true,
            // isFull=true, isOpen=true falls through to the full label, and any group with
            // isOpen=false gets the closed label.
            val privateGroupStringRes = if(myGroup.isPrivate && !myGroup.isFull && myGroup.isOpen) R.string.peoplegroups_details_private_group
                else if(myGroup.isFull && myGroup.isOpen) R.string.peoplegroups_details_full_group
                else if(!myGroup.isOpen) R.string.peoplegroups_details_closed_group
                else R.string.peoplegroups_details_public_group

            binding.privateGroup.setText(privateGroupStringRes)
            // The lock icon is hidden only when the group gets the public label.
            binding.privateGroupLock.visibility = if(privateGroupStringRes == R.string.peoplegroups_details_public_group) View.GONE else View.VISIBLE

            PeopleGroupDetailsActivity.fillMembersList(this, binding.membersList, myGroup)

            if (!myGroup.summary.isBlank()) {
                binding.descriptionCard.visibility = View.VISIBLE
                binding.description.text = myGroup.summary
            } else {
                binding.descriptionCard.visibility = View.GONE
            }

            if (myGroup.meeting != null) {
                binding.meetingCard.visibility = View.VISIBLE
                binding.meetingInfo.text = myGroup.meetingString
            } else {
                binding.meetingCard.visibility = View.GONE
            }

            if (myGroup.leaders.isNotEmpty()) {
                binding.leadersCard.visibility = View.VISIBLE
                binding.groupLeaders.adapter = GroupsDetailsLeadersListAdapter(this, myGroup.leaders)
            } else {
                binding.leadersCard.visibility = View.GONE
            }

            // Only open groups show the join button; a JOINING state makes it visible again
            // regardless.
            binding.joinButton.visibility = if(myGroup.isOpen) View.VISIBLE else View.GONE
        }
    }

    /**
     * Repeated states are skipped, as are states that arrive before a group or church is known,
     * and in that case previousJoinState is not updated.
     */
    private val onGroupJoinStateChange = Observer<PeopleGroup.JOIN_STATE?> {
        if(previousJoinState != it && group != null && church != null) {
            // Snackbars are shown only for state transitions, not for the first state received
            val hadPreviousState = previousJoinState != null
            previousJoinState = it
            // A null state matches the else branch, which changes nothing on screen.
            when (it) {
                PeopleGroup.JOIN_STATE.JOINED -> {
                    binding.joinButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_checkmark_24, null)
                    binding.joinButton.setText(R.string.peoplegroups_other_joined_button)
                    // The JOINING state hides the meeting card, so a confirmed join shows it again
                    // when the group has a meeting.
                    if (group!!.meeting != null) {
                        binding.meetingCard.visibility = View.VISIBLE
                    } else {
                        binding.meetingCard.visibility = View.GONE
                    }
                    if(hadPreviousState)
                        requireOwner.showSnackBar(getString(R.string.peoplegroups_other_join_sucess_title), getString(R.string.peoplegroups_other_join_sucess_message, group!!.title))
                }
                PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                    binding.joinButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_pending_16, null)
                    binding.joinButton.setText(R.string.peoplegroups_other_pending_approval_button)
                    if(hadPreviousState)
                        requireOwner.showSnackBar(getString(R.string.peoplegroups_other_join_pending_request_sucess_title), getString(R.string.peoplegroups_other_join_pending_request_sucess_message, group!!.title))
                }
                // LEAVING and JOINING both replace the icon with the loading animation and clear
                // the text; JOINING also hides the meeting card.
                PeopleGroup.JOIN_STATE.LEAVING -> {
                    binding.joinButton.icon = loadAnimation
                    loadAnimation.start()
                    binding.joinButton.text = ""
                }
                PeopleGroup.JOIN_STATE.JOINING -> {
                    binding.meetingCard.visibility = View.GONE
                    binding.joinButton.visibility = View.VISIBLE
                    binding.joinButton.icon = loadAnimation
                    loadAnimation.start()
                    binding.joinButton.text = ""
                }
                PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                    binding.joinButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_add_black_24dp, null)
                    // Private groups offer a request to join, while the others offer a direct
                    // join.
                    binding.joinButton.setText(if (group!!.isPrivate) R.string.peoplegroups_other_request_join_button else R.string.peoplegroups_other_join_button)
                }
                else -> {}
            }
        }
    }

    /**
     * Once join() moves the state away from NOT_JOINED, further clicks do nothing until NOT_JOINED
     * is applied again.
     */
    private fun onJoinButtonClick() {
        if (church != null && previousJoinState == PeopleGroup.JOIN_STATE.NOT_JOINED) {
            viewModel.join()
        }
    }

    /**
     * The observers are attached here instead of in onCreateView, so group data is shown only once
     * a church is known. They are bound to viewLifecycleOwner and are removed when the view is
     * destroyed.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if(newChurch != null) {
            // The collapsed toolbar scrim uses the church theme color at 70% alpha.
            binding.toolbarLayout.setContentScrimColor(ColorUtil.setAlpha(newChurch.themeColor, 0.7f))
            themeHelper.setChurchButtonInverseTheme(binding.joinButton)
            binding.veil.setColorFilter(newChurch.themeColor, PorterDuff.Mode.SRC_IN)
            viewModel.group.observe(viewLifecycleOwner, onGroupChange)
            viewModel.joinStatus.observe(viewLifecycleOwner, onGroupJoinStateChange)
            binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
            // The spinner is dismissed at once, and any refreshed data comes back through the
            // group observer.
            binding.swipeRefresh.setOnRefreshListener {
                binding.swipeRefresh.isRefreshing = false
                viewModel.refreshGroup()
            }
            if(DeviceUtil.isEdgeToEdge()) {
                val insetsController = WindowCompat.getInsetsController(requireOwner.window, requireOwner.window.decorView)
                // A dark navigation bar color sets this to false, so the status bar icons become
                // light.
                insetsController.isAppearanceLightStatusBars = !ColorUtil.isDarkColor(newChurch.navBarColor)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupOtherDetailBinding.inflate(inflater, container, false)

        // Finishing the owning activity closes the screen. If the menu item has no action view, no
        // listener is attached.
        binding.toolbar.menu.findItem(R.id.menu_close).actionView?.setOnClickListener {
            requireOwner.finish()
        }

        _recycler = binding.groupLeaders
        recycler.setHasFixedSize(true)
        recycler.clipChildren = false

        binding.joinButton.setOnClickListener {
            onJoinButtonClick()
        }
        // This must be set before notifyChurch runs, because that method subscribes to this view
        // model.
        _viewModel = requireOwner.viewModel
        return binding.root
    }

    /**
     * Resetting previousJoinState means that a recreated view treats its first join state as the
     * initial one, so that state triggers no snackbar.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _recycler = null
        _viewModel = null
        previousJoinState = null
    }

    companion object {
        private const val DEBUG = false

        /**
         * The given arguments are attached before the instance is returned, including when args is
         * null.
         */
        fun newInstance(args: Bundle?): OtherGroupDetailFragment = OtherGroupDetailFragment().also { it.arguments = args }
    }

    override fun onPause() {
        super.onPause()

        // This applies the same status bar appearance rule as notifyChurch, as long as a church is
        // known.
        if(DeviceUtil.isEdgeToEdge() && church != null) {
            val insetsController = WindowCompat.getInsetsController(requireOwner.window, requireOwner.window.decorView)
            insetsController.isAppearanceLightStatusBars = !ColorUtil.isDarkColor(church!!.navBarColor)
        }
    }

    override fun onResume() {
        super.onResume()

        // The same rule as in onPause is applied again when the fragment resumes.
        if(DeviceUtil.isEdgeToEdge() && church != null) {
            val insetsController = WindowCompat.getInsetsController(requireOwner.window, requireOwner.window.decorView)
            insetsController.isAppearanceLightStatusBars = !ColorUtil.isDarkColor(church!!.navBarColor)
        }
    }
}
