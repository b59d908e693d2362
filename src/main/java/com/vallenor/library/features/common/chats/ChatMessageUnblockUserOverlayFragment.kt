/*
 * Shows an overlay asking to unblock one chat user and carries out the request. newInstance writes
 * the user's name, id and a blur view id into the caller's bundle, which onCreate reads back;
 * notifyChurch then fetches the shared blocked-users view model and ties its network status to the
 * owner's spinner. Unblock sends the request through that view model and closes the overlay, as do
 * the close button and taps on the root view. Closing clears the chat blur through a fragment
 * result, hides the blur view and pops the back stack. notifyChurch must follow view creation and
 * come before any unblock press.
 */
package com.vallenor.library.features.common.chats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentChatMessageActionUnblockBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.SharedBlockedUsersViewModel
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

class ChatMessageUnblockUserOverlayFragment<A, AC> : AbstractFragment<A, AC>(),
        View.OnClickListener where A: AbstractArea, A: ChatAwareArea, AC: LibAbstractActivity<LibApplication>
{
    companion object {
        private const val DEBUG = false

        /**
         * Bundle keys for the overlay's arguments, all written by newInstance.
         */
        private const val AREA_ID = "com.vallenor.library.features.common.chats.AREA_ID"
        private const val CHURCH_ID = "com.vallenor.library.features.common.chats.CHURCH_ID"
        private const val BLOCKED_USER_NAME = "com.vallenor.library.features.common.chats.BLOCKED_USER_NAME"
        private const val BLOCKED_USER_ID = "com.vallenor.library.features.common.chats.BLOCKED_USER_ID"
        private const val BLUR_ID = "com.vallenor.library.features.common.chats.BLUR_ID"

        fun <A, AC> newInstance(churchId: String,
                                areaId: String,
                                blockedUserName: String,
                                blockedUserId: String,
                                @IdRes blurId: Int,
                                args: Bundle?) :
                ChatMessageUnblockUserOverlayFragment<A, AC>
                where A: AbstractArea, A: ChatAwareArea, AC: LibAbstractActivity<LibApplication>
        {
            return ChatMessageUnblockUserOverlayFragment<A, AC>().apply {
                // When args is null no arguments are attached, so onCreate sets nothing and the
                // name, id and blur getters throw on first use.
                args?.let { bundle ->
                    bundle.putString(CHURCH_ID, churchId)
                    bundle.putString(AREA_ID, areaId)
                    bundle.putString(BLOCKED_USER_ID, blockedUserId)
                    bundle.putString(BLOCKED_USER_NAME, blockedUserName)
                    bundle.putInt(BLUR_ID, blurId)
                    this.arguments = bundle
                }
            }
        }
    }

    private var _binding: FragmentChatMessageActionUnblockBinding? = null

    /**
     * Valid only from onCreateView until onDestroy clears it; the !! throws outside that span.
     */
    private val binding get() = _binding!!

    private var organizationId: String? = null
    private var _blockedUserId: String? = null
    /**
     * These getters throw NullPointerException until onCreate has copied the matching argument.
     */
    private val blockedUserId get() = _blockedUserId!!
    private var _blockedUserName: String? = null
    private val blockedUserName get() = _blockedUserName!!
    private var _blurId: Int? = null
    private val blurId get() = _blurId!!

    private var _blockedUserViewModel: SharedBlockedUsersViewModel? = null
    /**
     * Set by notifyChurch for a non-null church and cleared in onDestroy.
     */
    private val blockedUserViewModel get() = _blockedUserViewModel!!

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        if (null != newChurch) {
            organizationId = newChurch.organizationId

            // Throws if the base class has not recorded a church by this point.
            val vmFactory = ChurchDependantViewModelFactory(application, church!!)
            // Taken from the application's store, so every fragment asking that store for this
            // class gets the same instance.
            _blockedUserViewModel = ViewModelProvider(application.viewModelStore, vmFactory)
                    .get(SharedBlockedUsersViewModel::class.java)
            // Bound to the view lifecycle so observation stops when the view is destroyed;
            // getViewLifecycleOwner throws if no view exists yet.
            blockedUserViewModel.networkStatus.observe(getViewLifecycleOwner(), onNetworkStateChange)
        }
    }

    private val onNetworkStateChange = Observer<NetworkState.Status> { state ->
        val owner = requireOwner
        // RUNNING starts the spinner; every other status stops it.
        if (state == NetworkState.Status.RUNNING) owner.startSpinner() else owner.stopSpinner()
    }

    // -------------------- LIFECYCLE --------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            _blockedUserName = args.getString(BLOCKED_USER_NAME)
            _blockedUserId = args.getString(BLOCKED_USER_ID)
            // Bundle.getInt yields 0 when the key is missing.
            _blurId = args.getInt(BLUR_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChatMessageActionUnblockBinding.inflate(inflater, container, false)

        activity?.apply {
            // The bottom menu is hidden only when the host is a ChurchActivity; onDestroy shows it
            // again.
            if (this is ChurchActivity) {
                showBottomMenu(false)
            } }

        binding.title.text = getString(R.string.activity_chat_message_action_overlay_unblocking, blockedUserName)

        binding.unblockUserButton.setOnClickListener {
            owner?.setSpinnerTitle(R.string.activity_chat_message_action_overlay_spinner_title_unblocking)
            // The overlay closes right after issuing the request; progress shows only through the
            // spinner driven by networkStatus.
            blockedUserViewModel.unblockUser(
                    church!!.organizationId!!,
                    blockedUserId)

            closeOverlay()
        }

        binding.closeButton.setOnClickListener { closeOverlay() }

        // A tap anywhere on the root view that no child handles also closes the overlay.
        binding.root.setOnClickListener { closeOverlay() }

        requireOwner.setSpinnerTitle(R.string.activity_chat_message_action_overlay_spinner_title_unblocking)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null

        // Mirrors onCreateView by showing the bottom menu again for a ChurchActivity host.
        activity?.apply {
            if (this is ChurchActivity) {
                showBottomMenu(true)
            } }
        _blockedUserViewModel = null
    }

    override fun onClick(view: View?) {
        TODO("Not yet implemented")
    }

    /**
     * Sends the result before hiding the blur view, found in the owner by blurId, and then pops
     * the back stack.
     */
    private fun closeOverlay() {
        // Restore chat window.
        setFragmentResult("com.vallenor.library.features.common.chats.OVERLAY_BLUR",
            bundleOf("shouldBlur" to false)
        )

        (requireOwner.findViewById<ImageView>(blurId)).visibility = View.GONE

        // Close the overlay.
        requireActivity().supportFragmentManager.popBackStack()
    }
}
