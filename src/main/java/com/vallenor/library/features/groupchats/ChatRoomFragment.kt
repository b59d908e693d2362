/*
 * Shows one group's chat room, with a title and a banner image on top of the message list and
 * member panel that AbstractChatMessageListFragment manages. The view binding exists only between
 * onCreateView and onDestroyView. notifyChurch uses that window to get a UserGroupViewModel for
 * the group id in the arguments. Its observer keeps currentGroup and the members list up to date,
 * and currentGroup is used when the banner is tapped. onResume and onPause switch the status bar
 * icon style when the display is edge-to-edge.
 */
package com.vallenor.library.features.groupchats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.databinding.FragmentGroupchatRoomBinding
import com.vallenor.library.databinding.IncludeChatMemberPanelBinding
import com.vallenor.library.features.common.chats.AbstractChatMessageListFragment
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

class ChatRoomFragment : AbstractChatMessageListFragment<GroupsChatsArea,ChatsActivity>() {
    private lateinit var groupViewModel: UserGroupViewModel
    private var _binding: FragmentGroupchatRoomBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentGroupchatRoomBinding
        get() = _binding!!
    override val chatMessagesListBinding: FragmentBaseChatRoomBinding get() {
        return binding.chatMessagesList
    }
    override val chatMembersPanelBinding: IncludeChatMemberPanelBinding get() {
        return binding.membersPanel
    }
    override val blurId: Int get() {
        return R.id.group_chat_blur
    }
    override val containerId: Int get() {
        return R.id.group_chat_root
    }

    /**
     * Set by onGroupChange, and null until the group first arrives.
     */
    private var currentGroup: PeopleGroup? = null

    /**
     * After the superclass handles the update, a null chat leaves the title and banner as they
     * are. The banner is center-cropped with 12dp rounded corners, and it falls back to a default
     * drawable when the chat has no image URL.
     */
    override fun updateChat(newChat: Chat?) {
        super.updateChat(newChat)
        newChat?.let {
            binding.title.text = it.title
            if(it.hasImageURL())  {
                Glide.with(this)
                    .load(it.imageURL)
                    .transform(CenterCrop(), RoundedCorners(ThemeHelper.dipToPixels(12f).toInt()))
                    .into(binding.groupBanner)

            } else  {
                Glide.with(this)
                    .load(R.drawable.bg_groups_default)
                    .transform(CenterCrop(), RoundedCorners(ThemeHelper.dipToPixels(12f).toInt()))
                    .into(binding.groupBanner)
            }
        }

    }
    /**
     * Does nothing while no view exists. The arguments must contain the entry-id key, or the !!
     * throws.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        newChurch?.also {church ->
            if(_binding != null) {
                val groupId = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")
                groupViewModel = ViewModelProvider(this, UserGroupViewModelFactory(application, church, groupId!!))
                    .get(UserGroupViewModel::class.java)
                // Stops a second observer from being added when the church is notified again for
                // the same view.
                if (!subscribed) {
                    subscribed = true
                    groupViewModel.group.observe(viewLifecycleOwner, onGroupChange)
                }
                // Setting the listener again replaces the one before. A tap before the group has
                // loaded does nothing.
                binding.groupBanner.setOnClickListener {
                    currentGroup?.also { group ->
                        owner?.handleClick(group, MyGroupDetailsFragment.FROM_CHAT_ARGS)
                    }

                }
            }
        }
    }
    /**
     * Fires when the group changes
     */
    private val onGroupChange = Observer<PeopleGroup?> {
        // A null group clears currentGroup but keeps the previous membersList.
        currentGroup = it
        it?.also { group ->
            membersList = group.members
        }
    }
    /**
     * Reset in onDestroyView, so the next view observes the group again.
     */
    private var subscribed: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated before super.onCreateView, so the overridden binding getters
        // above already work if they are called during that call.
        _binding = FragmentGroupchatRoomBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { view ->
            requireOwner.onBackPressed()
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view, and the subscription flag is reset, so the next
        // onCreateView starts fresh.
        _binding = null
        subscribed = false
    }

    /**
     * When leaving this screen, the status bar icon style is set back from the church's nav bar
     * color: a dark color turns light appearance off. This requires church to be non-null.
     */
    override fun onPause() {
        super.onPause()
        if (DeviceUtil.isEdgeToEdge()) {
            WindowCompat.getInsetsController(
                this.requireOwner.window,
                this.requireOwner.window.decorView
            ).isAppearanceLightStatusBars = !ColorUtil.isDarkColor(this.church!!.navBarColor)
        }
    }

    override fun onResume() {
        super.onResume()
        // While this screen is shown, the status bar always uses the light-appearance style.
        if (DeviceUtil.isEdgeToEdge()) {
            WindowCompat.getInsetsController(
                this.requireOwner.window,
                this.requireOwner.window.decorView
            ).isAppearanceLightStatusBars = true
        }
    }


    companion object {
        /**
         * The args should hold the entry-id key that notifyChurch reads.
         */
        fun newInstance(args: Bundle?): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
