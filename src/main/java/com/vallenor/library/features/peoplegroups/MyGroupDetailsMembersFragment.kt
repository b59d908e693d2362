/*
 * Shows the members of one people group in a three-column grid, with a search box that filters
 * them by name and a bottom sheet where a leader can remove a member or change their leader role.
 * onCreateView builds the views and leaves the sheet hidden. notifyChurch runs once a church is
 * known and a view exists: it wires the view models and observes the group, and each group update
 * creates or refreshes the adapter. The remove and leader actions each start with a confirmation
 * dialog. They then observe the view model's memberNetworkStatus and member live data, and each
 * observer removes itself once it handles a final value. Back presses close the sheet first, then
 * the search box.
 */
package com.vallenor.library.features.peoplegroups

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailMembersBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.SharedBlockedUsersViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.recyclerView.GridSpacingOuterItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MyGroupDetailsMembersFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    private var _binding: FragmentGroupMyDetailMembersBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so code that can run without a
     * view must check _binding instead.
     */
    private val binding get() = _binding!!

    private var blockedUsersList = emptyList<String>()
    private var group: PeopleGroup? = null
    /**
     * The member now shown in the sheet. It is cleared on a plain hide, on back press and on
     * deselect, so tapping that member again reopens the sheet.
     */
    private var selectedMember: PeopleGroupMember?=null
    private lateinit var recycler: RecyclerView
    /**
     * Created on the first non-null group and then only given new lists, so the leader flag passed
     * at creation is never updated.
     */
    internal var membersAdapter: MyGroupDetailsMembersListAdapter? = null
    private var _blockedUserViewModel: SharedBlockedUsersViewModel? = null
    /**
     * Throws until notifyChurch has run with a non-null church while a view exists.
     */
    private val blockedUserViewModel get() = _blockedUserViewModel!!
    lateinit var viewModel: UserGroupViewModel
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    // Set when the sheet is hidden only to be expanded again for a newly selected member
    private var reboundBottomSheet = false

    /**
     * Lazy, so one drawable is created on first use and shared by the remove and leader buttons;
     * it needs the owner to be attached by then.
     */
    private val loadAnimation by lazy { createLoadAnimation() }

    private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
        return AnimatedVectorDrawableCompat.create(requireOwner, R.drawable.avd_loading)!!
    }

    companion object {
        private const val DEBUG = false
        fun newInstance(args: Bundle?) : MyGroupDetailsMembersFragment {
            val fragment = MyGroupDetailsMembersFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Slides the box from margin 0 to the search button's left edge and fades it as it goes. For
     * example, at an animated value of 500 the alpha is 250/500 = 0.5.
     */
    private fun hideSearchBox() {
        val animator = ValueAnimator.ofInt(0,binding.searchButton.left)
        animator.addUpdateListener { animator ->
            val localParams = binding.searchBox.layoutParams as RelativeLayout.LayoutParams
            localParams.leftMargin = animator.animatedValue as Int
            binding.searchBox.layoutParams = localParams
            binding.searchBox.alpha = 250.0f / (animator.animatedValue as Int)
        }
        animator.duration = 250
        animator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Set to GONE at the end so onBackPressed's visibility check treats the box as
                // closed.
                binding.searchBox.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })

        // The keyboard is hidden before the slide starts; the !! throws if the search box has no
        // edit text.
        requireOwner.hideSoftKeyboard(binding.searchBox.editText!!)
        animator.start()
    }

    /**
     * Success is detected in two ways: the status ends and the member is gone from the current
     * group, or the member live data emits NO_MEMBER. successShown keeps the snackbar and the
     * deselect to one run.
     */
    private fun removeMember(member: PeopleGroupMember) {
        var successShown = false

        val statusObserver = object : Observer<NetworkState.Status>{
            override fun onChanged(status: NetworkState.Status?) {
                if (DEBUG)
                    Log.d("removeMember.onStatus", "$status")

                when (status) {
                    // Null is skipped because the end branch below resets the value to null, and
                    // that reset reaches this observer too.
                    null -> {}

                    NetworkState.Status.RUNNING -> {
                        binding.removeMemberButton.text = getString(R.string.peoplegroups_details_members_removing_member_button)
                        binding.removeMemberButton.icon = loadAnimation
                        loadAnimation?.start()
                    }

                    else -> {
                        // Removed first so later actions' statuses cannot drive this button.
                        viewModel.memberNetworkStatus.removeObserver(this)
                        // Cleared so that the next action's observer does not get this end status.
                        viewModel.memberNetworkStatus.value = null
                        loadAnimation.stop()
                        binding.removeMemberButton.icon = ResourcesCompat.getDrawable(resources,R.drawable.ic_remove, null)
                        binding.removeMemberButton.text = getString(R.string.peoplegroups_details_members_remove_member_button)
                        // Checks the group as this fragment last received it. If the member is
                        // still listed, nothing is shown here and the member observer may report
                        // success instead.
                        val groupMember = group!!.members.find { it.profileUserId == member.profileUserId }
                        if (groupMember == null && !successShown) {
                            successShown = true
                            requireOwner.showSnackBar(
                                getString(R.string.peoplegroups_details_members_remove_member_success_title),
                                getString(R.string.peoplegroups_details_members_remove_member_success_message,
                                    member.fullName, group!!.title))

                            selectMember(null)
                        }
                    }
                }
            }
        }

        // Both observers are attached before the request starts so the RUNNING status is not
        // missed; both are tied to the view lifecycle.
        viewModel.memberNetworkStatus.observe(viewLifecycleOwner, statusObserver)

        viewModel.member.observe(viewLifecycleOwner, object: Observer<PeopleGroupMember?> {
            override fun onChanged(newMember: PeopleGroupMember?) {
                // Only the first non-null value is handled, and then the observer detaches itself.
                if (newMember != null) {
                    if (DEBUG)
                        Log.d("removeMember.onMember", "$newMember")
                    viewModel.member.removeObserver(this)
                    viewModel.resetMember()

                    if (newMember == PeopleGroupMember.NO_MEMBER && !successShown) {
                        successShown = true
                        requireOwner.showSnackBar(
                            getString(R.string.peoplegroups_details_members_remove_member_success_title),
                            getString(R.string.peoplegroups_details_members_remove_member_success_message,
                                member.fullName, group!!.title))

                        selectMember(null)
                    }
                }
            }
        })

        // Starts the request only after both observers are in place.
        viewModel.removeMember(member)
    }

    /**
     * A hide followed by a re-expand swaps the sheet to a new member: with reboundBottomSheet set,
     * the first hide reopens the sheet and clears the flag. Any other hide clears the selection.
     */
    private val bottomSheetMemberCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(view: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                if (reboundBottomSheet) {
                    reboundBottomSheet = false
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else
                    selectedMember = null
            }
        }
        override fun onSlide(view: View, slideOffset: Float) {
        }
    }

    /**
     * Returns true when the press was used: first to close an open sheet, then to close a visible
     * search box; otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        return if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            selectedMember = null
            // Cleared so the callback treats this hide as final and does not reopen the sheet.
            reboundBottomSheet = false
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            true
        } else if (binding.searchBox.visibility == View.VISIBLE) {
            hideSearchBox()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        // Everything below reads binding and viewLifecycleOwner, so a call with no church or no
        // view does nothing beyond the base class.
        if (newChurch == null || _binding == null)
            return

        viewModel = requireOwner.viewModel
        // Kept in the application's store, so this view model outlives the fragment and is shared
        // with other screens; the factory receives the church the base class now holds.
        _blockedUserViewModel = ViewModelProvider(
            application.viewModelStore,
            ChurchDependantViewModelFactory(application, church!!)).get(SharedBlockedUsersViewModel::class.java)
        blockedUserViewModel.retrieveBlockedUsers()

        requireOwner.themeHelper.setChurchButtonTheme(binding.removeMemberButton)
        requireOwner.themeHelper.setChurchButtonInverseTheme(binding.toggleLeaderButton)

        // Every group update goes through onGroupChange until the view is destroyed.
        viewModel.group.observe(viewLifecycleOwner, onGroupChange)

        binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
        binding.swipeRefresh.setOnRefreshListener {
            // The spinner is stopped at once rather than on completion; the refreshed group
            // arrives later through onGroupChange.
            PendingRequestsFragment.hidePendingRequests()
            binding.swipeRefresh.isRefreshing = false
            viewModel.refreshGroup()
        }
    }

    private val onGroupChange = Observer<PeopleGroup?> {
        if (DEBUG)
            Log.d("MyGroupDetailsMember", "onGroupChange $it")

        group = it
        if (group != null) {
            if (this.membersAdapter == null) {
                // The leader flag is read here only, when the adapter is first created.
                membersAdapter = MyGroupDetailsMembersListAdapter(this, group!!.orderedByLeaderMembers, group!!.amILeader)
            } else {
                membersAdapter!!.updateDataSet(group!!.orderedByLeaderMembers)
            }

            // The adapter is attached once; later groups only swap its data.
            if (recycler.adapter == null) {
                recycler.adapter = membersAdapter
            }

            // Filtering is a case-insensitive substring match on fullName, so "ann" matches
            // "Joanne". Members with a null name never match, and null text is searched as an
            // empty string, which every non-null name contains.
            binding.searchBoxInput.doOnTextChanged { text, _, _, _ ->
                membersAdapter?.updateDataSet(group?.orderedByLeaderMembers.orEmpty().filter {
                    it.fullName?.contains(text ?: "", ignoreCase = true) == true
                })
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentGroupMyDetailMembersBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener {
            requireOwner.onBackPressed()
        }

        binding.searchButton.setOnClickListener {
            revealSearchInput()
        }

        recycler = binding.membersList
        recycler.clipChildren = false
        // Three columns, with 8dp converted to pixels as the spacing passed to the decorator.
        recycler.layoutManager = NpaGridLayoutManager(owner, 3, RecyclerView.VERTICAL, false)
        recycler.addItemDecoration(GridSpacingOuterItemDecorator(3, ThemeHelper.dipToPixels(8f).toInt()))

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetMemberDetail)
        // Set before the callback is added, so this first hide does not go through the callback.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetMemberCallback)

        return binding.root
    }

    /**
     * Makes the box visible first, then slides its margin from the button's left edge back to 0.
     * Alpha is restored at the start because hideSearchBox leaves the box faded. Focus moves to
     * the edit text when the slide ends.
     */
    private fun revealSearchInput() {
        binding.searchBox.visibility = View.VISIBLE
        val animator = ValueAnimator.ofInt(binding.searchButton.left, 0)
        animator.addUpdateListener { animator ->
            val localParams = binding.searchBox.layoutParams as RelativeLayout.LayoutParams
            localParams.leftMargin = animator.animatedValue as Int
            binding.searchBox.layoutParams = localParams
        }
        animator.duration = 300
        animator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                DeviceUtil.focusEditText(binding.searchBox.editText!!, requireOwner)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                binding.searchBox.alpha = 1.0f
            }
        })
        animator.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the view is not held after it is gone; notifyChurch checks _binding for this
        // case.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Light status bar icons while this screen is shown; onPause sets them back from how dark
        // the church's nav bar color is.
        if (DeviceUtil.isEdgeToEdge()) {
            val insetsController = WindowCompat.getInsetsController(requireOwner.window, requireOwner.window!!.decorView)
            insetsController.isAppearanceLightStatusBars = true
        }
    }

    override fun onPause() {
        super.onPause()

        if (DeviceUtil.isEdgeToEdge()) {
            val insetsController = WindowCompat.getInsetsController(requireOwner.window, requireOwner.window!!.decorView)
            // The !! requires a church to be set whenever the fragment pauses.
            val dark = ColorUtil.isDarkColor(church!!.navBarColor)
            insetsController.isAppearanceLightStatusBars = !dark
        }
    }

    fun inviteFriends() {
        requireOwner.inviteFriends()
    }

    /**
     * A null member, or the member already selected, closes the sheet. A new member fills the
     * sheet, and its buttons capture that member and their leader state at selection time. If the
     * sheet is already open, it is hidden with reboundBottomSheet set so the callback reopens it
     * once hidden.
     */
    fun selectMember(member: PeopleGroupMember?) {

        // Only a group that reports the user is not a leader blocks selection; with no group yet,
        // selection goes ahead.
        if (group?.amILeader == false)
            return

        val finalMember = member
        // For example, tapping the same member twice sends the second call to the else branch,
        // which hides the sheet.
        if (finalMember != null && selectedMember != finalMember) {
            selectedMember = finalMember

            hideSearchBox()
            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                reboundBottomSheet = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            binding.selectedName.text = finalMember.fullName
            PeopleGroupDetailsActivity.displayAvatar(this, binding.selectedAvatar, finalMember, 64f)
            binding.removeMemberButton.setOnClickListener {
                val builder = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.peoplegroups_confirm_dialog_title)
                    .setMessage(getString(R.string.peoplegroups_details_members_remove_member_dialog_message,finalMember.fullName, group!!.title))
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                    }
                    .setPositiveButton("Yes, Remove") { dialog, _ ->
                        removeMember(finalMember)
                    }

                requireOwner.showDialog(builder)
            }

            // Computed once per selection, so the button label and dialog keep this role until
            // toggleLeader rebuilds the sheet.
            val isMemberLeader = group!!.isLeader(finalMember)

            binding.toggleLeaderButton.text = if (isMemberLeader) getString(R.string.peoplegroups_details_members_remove_as_leader_button)
                                              else getString(R.string.peoplegroups_details_members_make_leader_button)
            binding.toggleLeaderButton.setOnClickListener {

                val message = if (isMemberLeader) getString(R.string.peoplegroups_details_members_remove_as_leader_dialog_message,finalMember.fullName, group!!.title)
                              else getString(R.string.peoplegroups_details_members_make_leader_dialog_message,finalMember.fullName, group!!.title)

                val confirmButtonText = if (isMemberLeader) R.string.peoplegroups_details_members_remove_as_leader_dialog_confirm_button
                              else R.string.peoplegroups_details_members_make_leader_dialog_confirm_button

                val builder = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.peoplegroups_confirm_dialog_title)
                    .setMessage(message)
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                    }
                    .setPositiveButton(confirmButtonText) { dialog, _ ->
                        toggleLeader(finalMember)
                    }

                requireOwner.showDialog(builder)
            }

        } else {
            selectedMember = null
            reboundBottomSheet = false
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * wasLeader is captured before the request so the outcome can be judged by comparing it with
     * the role in the group after the member emission.
     */
    private fun toggleLeader(member: PeopleGroupMember) {
        val wasLeader = group!!.isLeader(member)
        val statusObserver = object : Observer<NetworkState.Status>{
            override fun onChanged(status: NetworkState.Status?) {
                if (DEBUG)
                    Log.d("toggleLeader.onStatus", "$status")

                when (status) {
                    null -> {}

                    NetworkState.Status.RUNNING -> {
                        binding.toggleLeaderButton.text = if (wasLeader) getString(R.string.peoplegroups_details_members_removing_as_leader_button)
                        else getString(R.string.peoplegroups_details_members_making_leader_button)
                        binding.toggleLeaderButton.icon = loadAnimation
                        loadAnimation?.start()
                    }

                    else -> {
                        viewModel.memberNetworkStatus.removeObserver(this)
                        viewModel.memberNetworkStatus.value = null
                        loadAnimation.stop()
                        // The button text is restored from the current group; a role change also
                        // rebuilds it through selectMember.
                        binding.toggleLeaderButton.icon = null
                        binding.toggleLeaderButton.text = if (group!!.isLeader(member)) getString(R.string.peoplegroups_details_members_remove_as_leader_button)
                        else getString(R.string.peoplegroups_details_members_make_leader_button)
                    }
                }
            }
        }

        viewModel.memberNetworkStatus.observe(viewLifecycleOwner, statusObserver)

        val memberObserver = object: Observer<PeopleGroupMember?> {
            override fun onChanged(newMember: PeopleGroupMember?) {
                if (newMember != null) {
                    if (DEBUG)
                        Log.d("toggleLeader.onMember", "$newMember")
                    viewModel.member.removeObserver(this)
                    viewModel.resetMember()

                    // The role is read from the current group, not from fields of newMember.
                    val isLeader = group!!.isLeader(newMember)

                    if (wasLeader && !isLeader)
                        requireOwner.showSnackBar(
                            getString(R.string.peoplegroups_details_members_remove_as_leader_success_title),
                            getString(R.string.peoplegroups_details_members_remove_as_leader_success_message,
                                member.fullName, group?.title))
                    else if (!wasLeader && isLeader)
                        requireOwner.showSnackBar(
                            getString(R.string.peoplegroups_details_members_make_leader_success_title),
                            getString(R.string.peoplegroups_details_members_make_leader_success_message,
                                member.fullName, group?.title))

                    // Clearing selectedMember first makes selectMember treat newMember as new,
                    // even if it equals the old one. The sheet is then hidden and re-expanded with
                    // labels and listeners for the new role. For example, wasLeader true and
                    // isLeader false shows the removed-as-leader snackbar, and the sheet comes
                    // back offering "make leader".
                    if (wasLeader != isLeader) {
                        selectedMember = null
                        selectMember(newMember)
                    }
                }
            }
        }
        viewModel.member.observe(viewLifecycleOwner, memberObserver)

        // Starts the request after both observers are attached, as in removeMember.
        viewModel.toggleLeader(member)
    }
}
