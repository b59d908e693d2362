/*
 * Shows one people group's details, choosing a fragment for members or for non-members, and also
 * supplies static helpers that draw a group's member avatar strip. onCreate only inflates the
 * layout and postpones the enter transition. The real setup happens in setArea: for a
 * PeopleGroupsArea with an entry id extra, it builds the view model and observes the group, errors
 * and network status. Each group change that alters the id or join flag swaps the details fragment
 * through setContent, whose commit callback releases the postponed transition. Back presses go
 * first to the pending requests panel, then to the current fragment, then to the default handling.
 */
package com.vallenor.library

import android.content.res.Resources
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.ActivityPeopleGroupDetailsBinding
import com.vallenor.library.databinding.IncludeGroupMemberListBinding
import com.vallenor.library.databinding.ListitemChatMemberBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment
import com.vallenor.library.features.peoplegroups.OtherGroupDetailFragment
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.features.peoplegroups.model.CHMSAvatar
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ShareHelper
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.getPlayStoreAppUrl
import com.vallenor.library.util.glide.AlphaTransformation
import com.vallenor.library.view.TextDrawable
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

import kotlin.math.min

import timber.log.Timber

/**
 * Activity to display details for a specific [PeopleGroup].
 * Shows a details Fragment depending on whether the user has joined the group.
 */
class PeopleGroupDetailsActivity : LibAbstractActivity<LibApplication>(), PendingRequestsFragment.SupportsPendingRequestPanel
{
    // Set in onCreate and cleared in onDestroy, so the binding getter throws if it is used outside
    // that window.
    private var _binding: ActivityPeopleGroupDetailsBinding? = null
    private val binding get() = _binding!!

    // Assigned only in setArea, and only when the intent has the entry id extra and the area is a
    // PeopleGroupsArea; reading viewModel before that throws.
    private var _viewModel: UserGroupViewModel? = null
    val viewModel get() = _viewModel!!

    // The last fragment given to setContent; onBackPressed offers the back event to it.
    private var fragment : AbstractFragment<PeopleGroupsArea,PeopleGroupDetailsActivity>? = null
    // Last group delivered by the view model; inviteFriends dereferences it with !!, so it needs a
    // group to have arrived.
    private var userGroup : PeopleGroup? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Entry slides up from the bottom while the previous screen holds; finish reverses this.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold)
        // Held until a details fragment is committed; the group observer calls
        // startPostponedEnterTransition from setContent's commit callback.
        postponeEnterTransition()

        _binding = ActivityPeopleGroupDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

    }

    override fun onDestroy()
    {
        // References are dropped before super.onDestroy, so any later use of binding or viewModel
        // fails fast.
        _binding = null
        _viewModel = null
        super.onDestroy()
    }

    override fun setChurchUI()
    {
        super.setChurchUI()
        // Themes the spinner that handleNetworkState shows and hides.
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
    }

    override fun finish() {
        // Set before super.finish so the exit animation applies to this close.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
        super.finish()
    }
    override fun onPause()
    {
        Timber.d( "onPause()")
        super.onPause()
    }

    override fun onResume()
    {
        Timber.d( "onResume()")
        super.onResume()
    }

    override fun onStart()
    {
        Timber.d( "onStart()")
        super.onStart()
    }

    override fun getArea(): AbstractArea?
    {
        return super.getArea()
    }

    override fun setArea(newArea: AbstractArea?)
    {
        Timber.d( "setArea() newArea.class: ${newArea?.javaClass?.simpleName}")
        super.setArea(newArea)

        // Without the extra, no view model or observers are created, so no details fragment is
        // ever shown.
        if(intent.hasExtra("com.vallenor.XTRA_ENTRY_ID")) {
            if(newArea is PeopleGroupsArea) {
                // define viewmodel
                _viewModel = retrieveViewModel(church!!, intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID")!!)
                viewModel.group.observe(this, onPeopleGroupChange)
                viewModel.error.observe(this, onErrorResultChange)
                viewModel.networkStatus.observe(this, onNetworkStateChange)
            }
        }
        // Runs whether or not the view model was created.
        setupSpinner(binding.waitSpinnerLayout) // set up default wait spinner
    }

    // Replace current fragment with provided fragment, optionally add this new fragment transaction to the backstack
    fun setContent(fragment: AbstractFragment<PeopleGroupsArea,PeopleGroupDetailsActivity>, addToBackHistory: Boolean, afterCommit: Runnable? = null)
    {
        Timber.d( "setContent() fragment.class: ${fragment.javaClass.simpleName}")
        // Stored before the asynchronous commit, so a back press arriving in between already
        // reaches the new fragment.
        this.fragment = fragment

        val transaction : FragmentTransaction = supportFragmentManager.beginTransaction()

        // if not adding to backstack
        // remove all existing fragments to cleanly switch to the new fragment
        if(! addToBackHistory) {
            // Removes every fragment the manager holds, not just the one in R.id.content, in the
            // same transaction as the replace.
            supportFragmentManager.fragments.forEach {
                transaction.remove(it)
            }
        }

        if (addToBackHistory) { // add to backstack (stack fragment)
            // Enter slides in from the right and the covered fragment fades out; popping has no
            // enter animation and slides the top fragment out right. add keeps the previous
            // fragment underneath so that popping reveals it.
            transaction.setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.fade_out,
                    0,
                        R.anim.slide_out_right
                    )
                .add(R.id.content, fragment)
                .addToBackStack(null)
        } else {
            // The fragment goes into R.id.content without a back stack entry, so back does not
            // return to the previous fragment.
            transaction.replace(R.id.content, fragment)
        }

        // run custom logic once new fragment has been put in stack
        afterCommit?.let {
            // The callback runs only after the transaction is committed, which lets callers act
            // once the fragment is in place.
            transaction.runOnCommit(it)
        }

        transaction.commit()
    }

    fun retrieveViewModel(church: Church, groupId: String): UserGroupViewModel
    {
        // ViewModelProvider keeps one UserGroupViewModel per activity, so the factory's church and
        // group id only matter on the first call.
        return ViewModelProvider(this, UserGroupViewModelFactory(mApplication, church, groupId)).get(UserGroupViewModel::class.java)
    }
    // observers for error events and network/loading status
    private val onErrorResultChange = Observer<ErrorResult> { error -> handleErrorResult(error) }
    private fun handleErrorResult(error : ErrorResult)
    {
        // rootLayout must be non-null here.
        showErrorSnackbar(rootLayout!!, error.cause, error.message)
    }

    private val onNetworkStateChange = Observer<NetworkState.Status> { status -> handleNetworkState(status) }
    private fun handleNetworkState(state : NetworkState.Status)
    {
        // Only RUNNING shows the spinner; every other status hides it.
        binding.waitSpinnerProgressBar.root.visibility = if (state == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
    }

    private val onPeopleGroupChange = Observer<PeopleGroup?>
    {
            // Only a change of id or isJoined rebuilds the fragment; for example, the same group
            // emitted again with unchanged isJoined is ignored. When the new group is null,
            // userGroup is cleared, no branch matches and the current fragment stays.
            newGroup ->
        if(userGroup?.id != newGroup?.id || userGroup?.isJoined != newGroup?.isJoined) {
            // change of group or join status, reset details fragment
            userGroup = newGroup
            when {
                userGroup?.joinState == PeopleGroup.JOIN_STATE.JOINED -> {
                    // Both fragments receive the activity's intent extras unchanged.
                    val fragment = MyGroupDetailsFragment.newInstance(intent.extras)
                    setContent(fragment, false) {
                        startPostponedEnterTransition()
                    }
                }
                userGroup != null -> { // not joined
                    val fragment = OtherGroupDetailFragment.newInstance(intent.extras)
                    setContent(fragment, false) {
                        startPostponedEnterTransition()
                    }
                }
            }
        }
    }

    override fun onBackPressed()
    {
        Timber.d( "onBackPressed()")

        // let the pending requests panel handle back first
        var result = PendingRequestsFragment.onBackPressed()
        // true means the panel consumed the event.
        if(result) return

        // allow fragment to do something before changing fragment
        result = fragment?.onBackPressed() ?: false
        // The current fragment can consume back before the activity's default handling.
        if (result) return

        super.onBackPressed()
    }


    fun inviteFriends() {
        Timber.d( "inviteFriends()")
        // Requires userGroup to be set; it is null until the first group arrives.
        val subject = getString(R.string.peoplegroups_invite_subject, userGroup!!.title)
        // The message carries the group title and a store link built from this app's package name.
        val text = getString(R.string.peoplegroups_invite_message_text, userGroup!!.title,   getPlayStoreAppUrl(packageName))
        val helper = ShareHelper(this, subject, text)
        helper.share()
    }

    companion object {
        /**
         * Used only as the receiver of a let whose result ignores it.
         */
        private const val DEBUG = true

        /**
         * Saturation 0 turns the avatar gray; one lazily built filter is shared by every offline
         * avatar.
         */
        private val offlineAvatarGrayscaleFilter by lazy { ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }

        private fun showOnlineAvatar(
            fragment: Fragment,
            binding: ListitemChatMemberBinding,
            member: PeopleGroupMember,
            size: Float
        ) {
            binding.member.visibility = View.VISIBLE
            // Offline members are drawn at 0.4 opacity, then grayscaled below; online members are
            // drawn at full opacity, get the online dot and have the filter cleared.
            displayAvatar(fragment, binding.avatar, member, size, if (member.isOnline) 1f else 0.4f)

            if (member.isOnline) {
                binding.online.visibility = View.VISIBLE
                binding.avatar.colorFilter = null
            } else {
                binding.online.visibility = View.GONE
                binding.avatar.colorFilter = offlineAvatarGrayscaleFilter
            }
        }

        fun fillLivestreamMembersList(
            fragment: Fragment,
            binding: IncludeGroupMemberListBinding,
            members: List<PeopleGroupMember>,
            imageSize: Float = 32f
        ) {
            // The total equals the list size, so the "+N" badge counts only the given members.
            genericFillMembersList(fragment, binding, members, members.size, imageSize)
        }

        fun fillMembersList(
            fragment: Fragment,
            binding: IncludeGroupMemberListBinding,
            group: PeopleGroup,
            imageSize: Float = 32f
        ) {
            // Private groups the user has not joined show only leaders, yet the total passed is
            // all members. With 3 leaders and 20 members, i ends at 3, below 6, so no badge
            // appears.
            val orderedLeaders = group.orderedByOnlineLeaders
            genericFillMembersList(fragment,
                                    binding,
                                    if (group.isPrivate && !group.isJoined) orderedLeaders else group.orderedByOnlineMembers,
                                    group.members.size,
                                    imageSize)
        }

        fun genericFillMembersList(
            fragment: Fragment,
            binding: IncludeGroupMemberListBinding,
            members: List<PeopleGroupMember>,
            totalMembersCount: Int,
            imageSize: Float = 32f
        ) {
            // The let returns the six slot bindings regardless of DEBUG.
            val avatarImages = DEBUG.let {
                arrayOf(binding.avatar1, binding.avatar2, binding.avatar3, binding.avatar4, binding.avatar5, binding.avatar6)
            }

            Timber.d( "fillMembersList() binding: $binding")
            Timber.d( "fillMembersList() members.size: ${members.size}, avatarImages.size: ${avatarImages.size}")

            // The target size in dp is turned into whole pixels using system metrics, then divided
            // by the first slot's current height. Example: 32 dp at density 2 gives 64 px; a 48 px
            // slot gives 1.333. The params are changed in place, so a second call on the same
            // binding finds about 64 px and scales by about 1.
            val multiplier : Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageSize, Resources.getSystem().displayMetrics).toInt().toFloat() / avatarImages[0].root.layoutParams.height

            avatarImages.forEach {
                // Each slot's size, online dot and left margin scale by the same factor, keeping
                // the overlap proportional.
                it.root.layoutParams.height = (it.root.layoutParams.height * multiplier).toInt()
                it.root.layoutParams.width = (it.root.layoutParams.width * multiplier).toInt()

                it.online.layoutParams.height = (it.online.layoutParams.height * multiplier).toInt()
                it.online.layoutParams.width = (it.online.layoutParams.width * multiplier).toInt()
                ((it.root.layoutParams) as? ViewGroup.MarginLayoutParams)?.apply {
                    leftMargin = (leftMargin * multiplier).toInt()
                }
            }
            binding.avatarEllipsisShadow.layoutParams.height = (binding.avatarEllipsisShadow.layoutParams.height * multiplier).toInt()
            binding.avatarEllipsisShadow.layoutParams.width = (binding.avatarEllipsisShadow.layoutParams.width * multiplier).toInt()
            ((binding.avatarEllipsisShadow.layoutParams) as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = (leftMargin * multiplier).toInt()
            }
            // The count label matches the shadow's scaled size.
            binding.avatarEllipsisCount.layoutParams.height = binding.avatarEllipsisShadow.layoutParams.height
            binding.avatarEllipsisCount.layoutParams.width = binding.avatarEllipsisShadow.layoutParams.width
            // TextView.setTextSize(float) takes scaled pixels, so 32 gives 12.8 sp.
            binding.avatarEllipsisCount.textSize = imageSize/2.5f

            var i = 0
            // i ends at the number of filled slots, at most six.
            for (n in 0 until min(members.size, avatarImages.size)) {
                showOnlineAvatar(fragment, avatarImages[n], members[n], imageSize)
                if(++i >= avatarImages.size)
                    break
            }

            // When there are more members than the six slots, the sixth avatar gives way to a "+N" badge. Example:
            // 10 members fill i = 6, five avatars stay visible and the badge reads "+5" (10 - 6 +
            // 1).
            if (avatarImages.size <= i && i < totalMembersCount) {
                avatarImages[avatarImages.size - 1].root.visibility = View.GONE

                // Puts the badge's left edge on the view with id avatar_5.
                binding.avatarEllipsisShadow.layoutParams = (binding.avatarEllipsisShadow.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.ALIGN_LEFT, R.id.avatar_5)
                }
                binding.avatarEllipsisCount.text = "+${totalMembersCount - i + 1}"
                binding.avatarEllipsisShadow.visibility = View.VISIBLE
                binding.avatarEllipsisCount.visibility = View.VISIBLE
            } else {
                // Resets a binding that showed the badge on an earlier call, restoring the sixth
                // slot.
                avatarImages[avatarImages.size - 1].root.visibility = View.VISIBLE
                binding.avatarEllipsisShadow.visibility = View.GONE
                binding.avatarEllipsisCount.visibility = View.GONE
            }

            // Hides the member views of unfilled slots; showOnlineAvatar makes filled ones
            // visible, so reusing a binding works either way. After the badge branch i is 6 and
            // nothing is hidden.
            while (i < avatarImages.size) {
                avatarImages[i].member.visibility = View.GONE
                i++
            }
        }

        /**
         * Needed for toHexString, which is only used in the log lines below.
         */
        @OptIn(ExperimentalStdlibApi::class)
        fun displayAvatar(
            fragment: Fragment,
            img: ImageView,
            member: CHMSAvatar,
            boxSizeDip: Float,
            opacity: Float = 1f
        ) {
            // The tag keys on user and opacity, so a member going offline (1.0 to 0.4) reloads,
            // while an unchanged member skips Glide; showOnlineAvatar still updates the color
            // filter each time.
            if (img.tag != "${member.profileUserId}::${opacity}") {
                Timber.d( "displayAvatar() member $member")

                val nameInitials = member.nameInitials
                val avatarColor = member.avatarColor
                val avatarColorHex = avatarColor?.toHexString()
                val avatarTextColor = member.complementaryAvatarColor
                Timber.d( "displayAvatar() opacity: $opacity , nameInitials: $nameInitials avatarColor: $avatarColorHex , member.complementaryAvatarColor: ${avatarTextColor?.toHexString()}")

                // The tag is set before loading, so a failed load still counts as displayed for
                // later calls.
                img.tag = "${member.profileUserId}::${opacity}"

                // The request is tied to the fragment's lifecycle. When the image fails, initials
                // are drawn at 0.45 of the box size, falling back to gray for missing colors.
                var avatarImageRequest = Glide.with(fragment).load(member.avatar)
                    .error(
                        TextDrawable(
                            nameInitials,
                            ThemeHelper.dipToPixels(0.45f * boxSizeDip),
                            ThemeHelper.dipToPixels(boxSizeDip).toInt(),
                            Typeface.SANS_SERIF,
                            member.complementaryAvatarColor?.toInt() ?: Color.GRAY,
                            ColorUtil.setAlpha(member.avatarColor?.toInt() ?: Color.GRAY, 1.0f)
                        )
                    )
                    .centerCrop()
                if (opacity != 1.0f) {
                    // The alpha transform is added only for non-opaque avatars, so online avatars
                    // load without it.
                    avatarImageRequest = avatarImageRequest.transform(AlphaTransformation(fragment.requireContext(), opacity))
                }
                avatarImageRequest.into(img)
            }
        }
    }

}
