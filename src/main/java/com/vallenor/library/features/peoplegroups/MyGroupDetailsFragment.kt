/*
 * Shows the details screen for a group the user belongs to: banner, title, member count, privacy
 * label, a strip of member avatars, a list of recent group events, and buttons for chat, members,
 * settings, invites and pending join requests. The owner activity delivers the church through
 * notifyChurch, and the first such call with a bound view creates the view models and observes
 * group, events and pending requests. The group observer then fills the header, wires the
 * navigation buttons and, if the group has a chat, attaches the chat view model's observers.
 * onCreateView must run before notifyChurch can do any work, because it creates the binding and
 * the unread-messages badge. The pending-request count is shared by the badge, the requests button
 * and the events observer.
 */
package com.vallenor.library.features.peoplegroups

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.core.text.HtmlCompat
import androidx.core.view.WindowCompat
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsBinding
import com.vallenor.library.databinding.ListitemGroupAdminsEventBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.groupchats.GroupsChatRoomViewModel
import com.vallenor.library.features.peoplegroups.model.CHMSAvatar
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEvent
import com.vallenor.library.features.peoplegroups.model.CHMSGroupJoinRequest
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.BadgeTextDrawable
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import timber.log.Timber

/**
 * The owner is a PeopleGroupDetailsActivity, which this fragment uses for navigation through
 * setContent, for inviting friends, for looking up the group view model and for its window.
 */
class MyGroupDetailsFragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    /**
     * Holds the last non-null group from the group observer. The badge update, the events observer
     * and the event view holders read it, and the view holders dereference it with !!.
     */
    private var group: PeopleGroup? = null
    /**
     * These four backing fields are filled in onCreateView, notifyChurch and onGroupChange, and
     * are cleared in onDestroyView. The non-null getters below throw if they are used outside that
     * window.
     */
    private var _binding: FragmentGroupMyDetailsBinding? = null
    private var _viewModel: UserGroupViewModel? = null
    private var _groupsChatRoomViewModel: GroupsChatRoomViewModel? = null
    private var _pendingRequestViewModel: PendingRequestViewModel? = null

    private lateinit var unreadChatMsgsButtonBadge: BadgeTextDrawable
    private lateinit var pendingRequestsButtonBadge: BadgeTextDrawable
    /**
     * Stays 0 until the pending-requests observer first fires, so the requests button starts
     * hidden for everyone.
     */
    private var pendingRequestsBadgeCount = 0
    /**
     * onDestroyView never resets this flag, so the pending-requests sheet opens by itself at most
     * once per fragment instance.
     */
    private var didShowRequestsSheet = false

    private val binding get() = _binding!!
    private val viewModel get() = _viewModel!!
    private val groupsChatRoomViewModel get() = _groupsChatRoomViewModel!!
    private val pendingRequestViewModel get() = _pendingRequestViewModel!!

    /**
     * A null group is ignored, which leaves whatever the previous group drew on screen.
     */
    private val onGroupChange = Observer<PeopleGroup?> { group ->
        if (DEBUG) Timber.d("onGroupChange(): group changed: $group")
        if (group == null) return@Observer

        this.group = group

        // A null or blank image URL falls back to the bundled default banner.
        if (group.imageURL.isNullOrBlank())
            Glide.with(this).load(R.drawable.bg_groups_default).centerCrop().into(binding.banner)
        else
            Glide.with(this).load(group.imageURL).centerCrop().into(binding.banner)

        // The chat view model is fetched only when the group has a chat and the church has an area
        // of type "chats". Its observers are bound to the view lifecycle, so they detach when the
        // view is destroyed.
        if (group.hasChat) {
            @Suppress("UNCHECKED_CAST") val chatArea = church!!.getAreaByType("chats") as GroupsChatsArea?
            if (chatArea != null) {
                _groupsChatRoomViewModel = chatArea.getChatRoomViewModelViewModel(group.id)
                groupsChatRoomViewModel.chat.observe(this.viewLifecycleOwner, onChatChange)
                groupsChatRoomViewModel.unreadMessagesCount.observe(this.viewLifecycleOwner, onUnreadMessageCount)
            } else {
                Timber.w("onGroupChange() chatArea is null for group.id: ${group.id}")
                @Suppress("RESTRICTED_API") binding.chatButton.visibility = View.GONE
            }
        } else
            @Suppress("RESTRICTED_API") binding.chatButton.visibility = View.GONE

        binding.toolbar.title = group.title

        // The plural resource is chosen by membersCount and also formatted with it. The result is
        // parsed as HTML, so any markup in the string is rendered.
        binding.membersCount.text = HtmlCompat.fromHtml(
            resources.getQuantityString(R.plurals.peoplegroups_details_members_count, group.membersCount, group.membersCount),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        if (group.isPrivate) {
            binding.privateGroup.setText(R.string.peoplegroups_details_private_group)
            binding.privateGroupLock.visibility = View.VISIBLE
        } else {
            binding.privateGroup.setText(R.string.peoplegroups_details_public_group)
            binding.privateGroupLock.visibility = View.GONE
        }

        // Fills the avatar strip that the header scroll listener in onCreateView later fades and
        // shifts.
        PeopleGroupDetailsActivity.fillMembersList(this, binding.membersList, group, 50.0f)

        // Every navigation click first hides the pending-requests sheet so it does not stay over
        // the next screen. The members and settings screens receive this fragment's own arguments,
        // so they see the same entry id.
        binding.membersInviteButton.setOnClickListener {
            PendingRequestsFragment.hidePendingRequests()
            requireOwner.inviteFriends()
        }
        binding.membersButton.setOnClickListener {
            PendingRequestsFragment.hidePendingRequests()
            requireOwner.setContent(MyGroupDetailsMembersFragment.newInstance(this.arguments), true)
        }
        binding.infoButton.setOnClickListener {
            PendingRequestsFragment.hidePendingRequests()
            requireOwner.setContent(MyGroupDetailsSettingsFragment.newInstance(this.arguments), true)
        }
        binding.membersList.members.setOnClickListener {
            PendingRequestsFragment.hidePendingRequests()
            requireOwner.setContent(MyGroupDetailsMembersFragment.newInstance(this.arguments), true)
        }

        // A fresh badge is created on each group change. Its maxCharacterCount of 2 limits how
        // many digits the badge draws.
        pendingRequestsButtonBadge = BadgeTextDrawable(ThemeHelper.spToPixels(10f))
        pendingRequestsButtonBadge.maxCharacterCount = 2
        // The badge is refreshed before the leader branch below. For a leader, that branch then
        // makes the button visible whatever the count is.
        updatePendingRequestsBadge()
        if (group.amILeader) {
            @Suppress("RESTRICTED_API") binding.requestsButton.visibility = View.VISIBLE
            binding.requestsButton.setOnClickListener {
                // A click opens the sheet only while at least one request is pending, so a visible
                // button with a count of 0 does nothing.
                if (pendingRequestsBadgeCount > 0) {
                    PendingRequestsFragment.showPendingRequests(requireOwner)
                    it.requestLayout()
                }
            }

        } else {
            @Suppress("RESTRICTED_API") binding.requestsButton.visibility = View.GONE
            // Non-leaders get no requests button, and any open sheet is closed.
            PendingRequestsFragment.hidePendingRequests()
        }

        // Add a listener to know when the content view is actually rendered.
        (binding.root.parent as? ViewGroup)?.doOnPreDraw {
            startPostponedEnterTransition()
        }
    }

    /**
     * A null or empty event list shows the empty-state view, and submitList(null) clears the
     * adapter.
     */
    private val onGroupEventsChange = Observer<List<CHMSGroupEvent>?> { groupEvents ->
        if (DEBUG) Timber.d("onGroupEventsChange(): events: $groupEvents")
        binding.emptyEventsList.visibility = if (groupEvents.isNullOrEmpty()) View.VISIBLE else View.GONE
        (binding.eventsList.adapter as EventsListAdapter).submitList(groupEvents)

        // The sheet opens by itself only if the pending count arrived before this events update
        // and the user leads the group. Otherwise it waits for a later events update.
        if (pendingRequestsBadgeCount > 0 && !didShowRequestsSheet) {
            if (group?.amILeader == true) {
                PendingRequestsFragment.showPendingRequests(requireOwner, true)
                didShowRequestsSheet = true
            }
        }
    }

    /**
     * The badge is redrawn only when the size changes, so a repeat emission of 3 requests after 3
     * does nothing.
     */
    private val onPendingRequestChange = Observer<List<CHMSGroupJoinRequest>> { joinRequests ->
        if (DEBUG) Timber.d("onPendingRequestChange(): done: $joinRequests")
        if (pendingRequestsBadgeCount != joinRequests.size) {
            pendingRequestsBadgeCount = joinRequests.size
            updatePendingRequestsBadge()
        }
    }

    /**
     * A non-null chat shows the chat button and binds the click to that chat instance. A null chat
     * hides the button.
     */
    private val onChatChange = Observer<Chat?> { chat ->
        if (DEBUG) Timber.d("onChatChange(): new chat: $chat")

        if (chat != null) {
            @Suppress("RESTRICTED_API")
            binding.chatButton.visibility = View.VISIBLE
            binding.chatButton.setOnClickListener {
                // When this screen was opened from a chat, finishing the activity returns to that
                // chat instead of opening it a second time.
                if (requireArguments().getBoolean(STARTED_FROM_CHAT))
                    owner?.finish()
                else
                    owner?.handleClick(chat, chat.arguments)
            }
        } else
            @Suppress("RESTRICTED_API") binding.chatButton.visibility = View.GONE
    }

    /**
     * Counts of 0 or less remove the icon. This observer relies on the badge that onCreateView
     * created, which is limited to two characters.
     */
    private val onUnreadMessageCount = Observer<Int> { count ->
        if (count > 0) {
            unreadChatMsgsButtonBadge.number = count
            binding.chatButton.icon = unreadChatMsgsButtonBadge
        } else
            binding.chatButton.icon = null
        binding.chatButton.requestLayout()
    }

    /**
     * Sets the view's alpha, applies one scale to both axes, and shifts it down by twice the given
     * translation. The translation is negative while the header collapses, so the view moves up.
     */
    private fun setAvatarImageTranslation(alpha: Float, scale: Float, translation: Float, avatarImgView: View) {
        avatarImgView.alpha = alpha
        avatarImgView.scaleX = scale
        avatarImgView.scaleY = scale
        avatarImgView.translationY = 2 * translation
        avatarImgView.translationY = 2 * translation
    }

    /**
     * The swipe spinner is stopped at once instead of waiting for the reload. The reloaded data
     * then reaches the screen through the group and events observers.
     */
    private fun refreshGroup() {
        PendingRequestsFragment.hidePendingRequests()
        binding.swipeRefresh.isRefreshing = false
        viewModel.refreshGroup()
    }

    /**
     * The button and its badge are shown only to a leader with at least one pending request. In
     * every other case, including before any group arrives, the button is hidden.
     */
    private fun updatePendingRequestsBadge() {
        if (group != null && group!!.amILeader && pendingRequestsBadgeCount > 0) {
            @Suppress("RESTRICTED_API") binding.requestsButton.visibility = View.VISIBLE
            pendingRequestsButtonBadge.number = pendingRequestsBadgeCount
            binding.requestsButton.icon = pendingRequestsButtonBadge
        } else {
            @Suppress("RESTRICTED_API") binding.requestsButton.visibility = View.GONE
        }
    }

    /**
     * This can be called before the view exists or after it is destroyed, and it returns early in
     * both cases. Theme colours are applied on every call, but the view models and observers are
     * set up only while _viewModel is null, which means once per view.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (DEBUG) Timber.d("notifyChurch(): $newChurch, _binding: $_binding")

        if (newChurch == null || _binding == null) return

        // The collapsed toolbar scrim uses the theme colour at 70% alpha.
        binding.toolbarLayout.setContentScrimColor(ColorUtil.setAlpha(newChurch.themeColor, .7f))

        binding.veil.setColorFilter(
            newChurch.themeColor,
            PorterDuff.Mode.SRC_IN
        )
        binding.swipeRefresh.setColorSchemeColors(
            newChurch.themeColor
        )

        binding.root.setBackgroundColor(newChurch.themeColor)
        binding.header.setBackgroundColor(newChurch.themeColor)
        binding.toolbarLayout.setCollapsedTitleTextColor(newChurch.themeComplementaryColor)
        binding.toolbarLayout.setExpandedTitleColor(newChurch.themeComplementaryColor)
        if (_viewModel == null) {
            // The pending-request view model is scoped to the owner activity and built by a
            // factory from the church and the entry id. A missing "com.vallenor.XTRA_ENTRY_ID"
            // argument makes the !! throw.
            _pendingRequestViewModel = ViewModelProvider(
                requireOwner,
                UserGroupViewModelFactory(
                    this.application,
                    newChurch,
                    requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!
                )
            ).get(PendingRequestViewModel::class.java)

            _viewModel = requireOwner.retrieveViewModel(newChurch, requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!)
            viewModel.group.observe(this.viewLifecycleOwner, onGroupChange)
            viewModel.groupEvents.observe(this.viewLifecycleOwner, onGroupEventsChange)
            // All three observers use the view lifecycle, so they are removed with the view.
            // notifyChurch registers them again after _viewModel has been cleared.
            pendingRequestViewModel.pendingJoinRequests.observe(this.viewLifecycleOwner, onPendingRequestChange)

            binding.swipeRefresh.setOnRefreshListener { refreshGroup() }
            // Triggers the first load as soon as observers are attached, without waiting for a
            // swipe.
            refreshGroup()
        }

        if (DeviceUtil.isEdgeToEdge()) {
            val navBarThemeController = WindowCompat.getInsetsController(requireOwner.window, requireOwner.window.decorView)
            // A light navBarColor makes the status bar icons dark, and a dark navBarColor makes
            // them light. onPause and onResume apply the same rule again.
            navBarThemeController.isAppearanceLightStatusBars = !ColorUtil.isDarkColor(newChurch.navBarColor)
        }

    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupMyDetailsBinding.inflate(inflater, container, false)

        PendingRequestsFragment.hidePendingRequests()

        // Variable transformations to drive the face-scaling effect on the header
        val s1 = AccelerateInterpolator(.75f)
        val s2 = AccelerateInterpolator(1f)
        val s3 = AccelerateInterpolator(2f)
        binding.header.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val i = verticalOffset.toFloat() / appBarLayout.totalScrollRange + 1f
                val alpha1 = s1.getInterpolation(i)
                val alpha2 = s2.getInterpolation(i)
                val alpha3 = s3.getInterpolation(i)
                // At i = 1 the translation is 0. At i = 0.5 it is about -0.65 × 16dp, so the
                // header parts slide up as the header collapses, each by its own multiple of this
                // value.
                val translation = (alpha1 - 1) * ThemeHelper.dipToPixels(16f)
                binding.membersCount.alpha = alpha2
                binding.membersCount.translationY = translation
                binding.privateGroupLock.alpha = alpha2
                binding.privateGroup.alpha = alpha1
                binding.membersList.membersContainer.translationY = translation * 1.5f
                binding.membersList.let {
                    // Each of the five avatar cards and the two overflow views get the same fade,
                    // scale and shift, so the strip moves as one piece.
                    for (userCardBinding in arrayOf(it.avatar1, it.avatar2, it.avatar3, it.avatar4, it.avatar5)) {
                        setAvatarImageTranslation(alpha3, alpha1, translation, userCardBinding.avatar)
                        userCardBinding.online.alpha = alpha3
                    }
                    setAvatarImageTranslation(alpha3, alpha1, translation, it.avatarEllipsisCount)
                    setAvatarImageTranslation(alpha3, alpha1, translation, it.avatarEllipsisShadow)
                }
                binding.membersInviteButton.alpha = alpha3
                binding.membersInviteButton.scaleY = alpha1
                binding.membersInviteButton.translationY = translation * 3
            }
        )

        // If the close menu item has no action view, no close handler is attached.
        binding.toolbar.menu
            .findItem(R.id.menu_close)
            .actionView?.setOnClickListener { requireOwner.finish() }

        val membersHeaderParams = binding.membersHeader.layoutParams as CollapsingToolbarLayout.LayoutParams
        // The top margin scales with display width. For example, a width of 1080 px gives 1080 ×
        // 148 / 350 ≈ 456.7, which truncates to 456 px.
        membersHeaderParams.topMargin = ((DeviceUtil.getDisplayWidth(requireContext()) * 148.0) / 350.0).toInt()
        binding.membersHeader.layoutParams = membersHeaderParams

        // The adapter holds this fragment so that view holders can read the current group and
        // resources while binding.
        binding.eventsList.adapter = EventsListAdapter(this)

        // Created once per view, before any unread-count observer can fire.
        unreadChatMsgsButtonBadge = BadgeTextDrawable(ThemeHelper.spToPixels(10f))
        unreadChatMsgsButtonBadge.maxCharacterCount = 2

        return binding.root
    }

    /**
     * The view-bound references are cleared so that the next notifyChurch after a new onCreateView
     * builds fresh view models and observers.
     */
    override fun onDestroyView() {
        if (DEBUG) Timber.d("onDestroyView(): _binding: $_binding, owner.church: ${owner?.church}")
        super.onDestroyView()
        _binding = null
        _viewModel = null
        _groupsChatRoomViewModel = null
        _pendingRequestViewModel = null
    }

    /**
     * Reapplies the status bar icon appearance from the church's navBarColor when the fragment
     * pauses.
     */
    override fun onPause() {
        super.onPause()
        if (DeviceUtil.isEdgeToEdge() && church != null) {
            val navBarThemeController = WindowCompat.getInsetsController(requireOwner.window, requireOwner.window.decorView)
            navBarThemeController.isAppearanceLightStatusBars = !ColorUtil.isDarkColor(church!!.navBarColor)
        }
    }

    /**
     * Reapplies the same appearance when the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (DeviceUtil.isEdgeToEdge() && church != null) {
            val navBarThemeController = WindowCompat.getInsetsController(requireOwner.window, requireOwner.window.decorView)
            navBarThemeController.isAppearanceLightStatusBars = !ColorUtil.isDarkColor(church!!.navBarColor)
        }
    }

    /**
     * The ListAdapter diffs each submitted list on a background thread with DIFF_CALLBACK and then
     * binds only the rows that changed.
     */
    class EventsListAdapter(val fragment: MyGroupDetailsFragment): ListAdapter<CHMSGroupEvent, EventsListAdapter.GroupEventViewHolder>(DIFF_CALLBACK) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupEventViewHolder
            = GroupEventViewHolder(
                ListitemGroupAdminsEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

        override fun onBindViewHolder(viewHolder: GroupEventViewHolder, position: Int) {
            val item = getItem(position)
            viewHolder.bindItem(fragment, item)
        }

        inner class GroupEventViewHolder(val binding: ListitemGroupAdminsEventBinding): RecyclerView.ViewHolder(binding.root) {

            lateinit var event: CHMSGroupEvent
            lateinit var fragment: MyGroupDetailsFragment

            fun bindItem(fragment: MyGroupDetailsFragment, event: CHMSGroupEvent) {
                if (DEBUG) Timber.d("EventsListAdapter.ViewHolder::bindItem(): item = $event")

                this.fragment = fragment
                this.event = event
                val eventDetails = event.details

                if (event.details.actionBy != null) {
                    // The avatar comes from the group's member entry with the same profileUserId
                    // when there is one, and from the event's actionBy otherwise. If actionBy is
                    // null, the avatar view keeps whatever it showed before.
                    var avatar = fragment.group!!.members.find { it.profileUserId == event.details.actionBy!!.profileUserId } as CHMSAvatar?
                    avatar = avatar ?: event.details.actionBy!!
                    PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, avatar, 36.0f)
                }
                // The string resource is chosen by the event's action and formatted with the
                // actor's name, the target's name (blank when absent) and the "new" value, which
                // may be null. The result is parsed as HTML with CSS colours kept.
                binding.event.text = HtmlCompat.fromHtml(
                    fragment.getString(
                        eventDetails.action.groupMessageId,
                        eventDetails.actionBy?.fullName ?: "",
                        eventDetails.actionTo?.fullName ?: "",
                        eventDetails.values["new"]
                    ),
                    HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS
                )
                // The timestamp is shown relative to the current time.
                binding.date.text = DateUtils.formatRelativeDateTime(fragment.requireContext(), event.createdAt)
            }
         }
    }
    
    companion object {

        private const val DEBUG = false
        /**
         * Argument key that makes the chat button finish the activity instead of opening the chat.
         */
        private const val STARTED_FROM_CHAT = "com.vallenor.library.features.peoplegroups.MyGroupDetailsInfoFragment.STARTED_FROM_CHAT"

        /**
         * The given bundle is used as the arguments unchanged. It must contain the entry id that
         * notifyChurch reads.
         */
        fun newInstance(args: Bundle?): MyGroupDetailsFragment {
            val fragment = MyGroupDetailsFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * A new bundle is returned on each read, so callers can add to it without affecting anyone
         * else.
         */
        val FROM_CHAT_ARGS: Bundle
            get() {
                val b = Bundle()
                b.putBoolean(STARTED_FROM_CHAT, true)
                return b
            }

        /**
         * Rows are matched by event id. The contents check also compares only ids, so an event
         * that keeps its id is not rebound.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CHMSGroupEvent>() {

                override fun areItemsTheSame(oldItem: CHMSGroupEvent, newItem: CHMSGroupEvent): Boolean
                    = oldItem.id == newItem.id

                override fun areContentsTheSame(oldItem: CHMSGroupEvent, newItem: CHMSGroupEvent): Boolean
                    = oldItem.id == newItem.id
            }

    }
}
