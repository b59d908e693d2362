/*
 * Shows a live stream's chat room inside the church activity. The fragment inflates its own
 * binding and passes the message list and member panel sub-bindings to the shared chat list base
 * class. It takes the chat id from the area's live stream. Logged-in users see messages and a
 * members strip. Others see a login panel, and the auth flow opens. Members come from the view
 * model's LiveData, and tearing down the view releases the chat's channel subscription.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.databinding.FragmentLivestreamchatRoomBinding
import com.vallenor.library.databinding.IncludeChatMemberPanelBinding
import com.vallenor.library.features.common.chats.AbstractChatMessageListFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.User

class AppsChatRoomFragment : AbstractChatMessageListFragment<LiveStreamVideoArea, ChurchActivity>(), View.OnClickListener {

    companion object {
        private const val DEBUG = false
        fun newInstance(args: Bundle) = AppsChatRoomFragment().apply {
            this.arguments = args
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentLivestreamchatRoomBinding? = null

    private val binding: FragmentLivestreamchatRoomBinding
        get() = _binding!!

    override val supportsMediaAttachments: Boolean = false

    override val supportedMentions: Boolean = false

    override val blurId: Int get() = R.id.church_activity_blur

    override val containerId: Int get() = R.id.church_activity_drawer_menu_root

    override val chatMessagesListBinding: FragmentBaseChatRoomBinding get() = binding.chatMessagesList

    override val chatMembersPanelBinding: IncludeChatMemberPanelBinding get() = binding.membersPanel

    /**
     * Null when the area or its live stream is not set yet.
     */
    override fun getChatId(): String? = area?.liveStream?.appsChatId

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set before super runs, so the overridden binding properties resolve if the base class
        // reads them there.
        _binding = FragmentLivestreamchatRoomBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        (this._chatViewModel as LiveStreamChatRoomViewModel?)?.releaseChat()
        super.onDestroyView()
    }

    override fun updateUser(newUser: User?) {
        super.updateUser(newUser)
        // Toggles both states fully on every call, so switching between logged in and logged out
        // leaves no stale views visible.
        if (THubManager.isLoggedIn) {
            binding.membersPanel.root.visibility = View.VISIBLE
            binding.membersShadow.visibility = View.VISIBLE
            binding.chatMessagesList.chatContainer.visibility = View.VISIBLE
            binding.noLogedIn.root.visibility = View.GONE
        } else {
            binding.membersPanel.root.visibility = View.GONE
            binding.membersShadow.visibility = View.GONE
            binding.chatMessagesList.chatContainer.visibility = View.GONE

            binding.noLogedIn.loginButton.setOnClickListener(this)
            binding.noLogedIn.title.text = getString(R.string.livestreams_chat_no_login_title)
            binding.noLogedIn.message.text = getString(R.string.livestreams_chat_no_login_message)

            binding.noLogedIn.root.visibility = View.VISIBLE

            // Opens the auth flow on every logged-out update, not only when the login button is
            // pressed.
            requireOwner.openTHubAuthFlow(null, true)
        }
    }

    override fun updateChat(newChat: Chat?) {
        super.updateChat(newChat)
        // the strip shows the authors of the messages, as the view model lists them
        (_chatViewModel as LiveStreamChatRoomViewModel?)?.members?.takeIf { !it.hasObservers() }
            ?.observe(viewLifecycleOwner) { membersList = it }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the login button is wired to this listener; other ids are ignored.
            R.id.login_button -> requireOwner.openTHubAuthFlow(null, true)
        }
    }

}
