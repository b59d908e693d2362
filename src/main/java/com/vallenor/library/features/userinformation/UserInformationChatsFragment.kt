/*
 * Lists the user's group chats inside the user information drawer. The view is built empty in
 * onCreateView; the chats load only when notifyChurch brings a church with a chats area, which
 * sets up a ChatsListViewModel once per view. Its network status drives the spinner, and its chat
 * list feeds UserChatsAdapter and the empty state. Each row opens its chat through the owner, and
 * "view all" activates the chats area.
 */
package com.vallenor.library.features.userinformation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentUserInformationChatBinding
import com.vallenor.library.databinding.ListitemUserInformationChatBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.groupchats.ChatsListAdapter
import com.vallenor.library.features.groupchats.ChatsListViewModel
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Church
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * The user's group chats in the user information drawer; a tap opens a chat, and "view all"
 * opens the chats screen.
 */
class UserInformationChatsFragment : AbstractFragment<GroupsChatsArea, ChurchActivity>() {

    private var _binding: FragmentUserInformationChatBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * Non-null means this view already has its observers and has started loading, so notifyChurch
     * does nothing more.
     */
    private var viewModel: ChatsListViewModel? = null
    private val chatsAdapter = UserChatsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentUserInformationChatBinding.inflate(inflater, container, false)
        binding.chatsList.layoutManager = LinearLayoutManager(context)
        binding.chatsList.adapter = chatsAdapter
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Cleared with the binding so that the next view sets up its observers again on the next
        // notifyChurch.
        viewModel = null
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        // A church without an area of type "chats" gives null, and the guard below then returns.
        val chatsArea = newChurch?.getAreaByType("chats") as GroupsChatsArea?
        if (chatsArea == null || _binding == null || viewModel != null) return
        area = chatsArea
        binding.viewAllChats.setOnClickListener { chatsArea.activate(requireOwner, null) }
        // The ViewModel is scoped to the owner and not to this fragment, so a new view gets the
        // same instance and its loaded list back. The factory gives it the church.
        viewModel = ViewModelProvider(requireOwner, ChurchDependantViewModelFactory(application, newChurch))[ChatsListViewModel::class.java].also {
            // Observing with viewLifecycleOwner stops the updates when the view is destroyed, so
            // binding is never read after it is cleared.
            it.networkStatus.observe(viewLifecycleOwner) { status ->
                binding.progressSpinner.visibility = if (status == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
            }
            it.allChatsList.observe(viewLifecycleOwner) { chats ->
                chatsAdapter.submitList(chats)
                // An empty list shows the empty state; a list with chats hides it.
                binding.chatsListEmptyState.visibility = if (chats.isEmpty()) View.VISIBLE else View.GONE
            }
            // Observers are attached first, so the status and list that loadChats posts reach this
            // view.
            it.loadChats()
        }
    }

    /**
     * Uses the chats screen's DIFF_CALLBACK, so submitList updates rows the same way there and
     * here.
     */
    private inner class UserChatsAdapter : ListAdapter<AppsGroupChat, UserChatViewHolder>(ChatsListAdapter.DIFF_CALLBACK) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            UserChatViewHolder(ListitemUserInformationChatBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: UserChatViewHolder, position: Int) {
            holder.bindItem(getItem(position))
        }
    }

    private inner class UserChatViewHolder(val binding: ListitemUserInformationChatBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindItem(chat: AppsGroupChat) {
            binding.chatName.text = chat.title
            binding.chatTypeChip.setText(R.string.user_information_chats_group_chip)
            // A null or blank image URL falls back to the default groups banner.
            Glide.with(this@UserInformationChatsFragment)
                .load(chat.imageURL?.takeIf { it.isNotBlank() } ?: R.drawable.bg_groups_default)
                .centerCrop().into(binding.groupBanner)
            // Mentions show the member's full name; an id that is not a member of this chat shows
            // an empty string.
            binding.lastMessage.mentionDisplayNameForId = { id -> chat.getMember(id)?.fullName ?: "" }
            binding.lastMessage.setCustomText(chat.lastMessage?.text)
            // With no last message the time is set to null, clearing any text left by a recycled
            // row.
            binding.lastVisitTime.text = chat.lastMessage?.let { DateUtils.getRelativeZonedDateTimeString(requireContext(), it.createdAt) }
            // The badge shows only for a positive count, e.g. 3 shows "3" and 0 hides it.
            binding.unreadMessagesBadge.visibility = if (chat.unreadMessagesCount > 0) View.VISIBLE else View.GONE
            binding.unreadMessagesBadge.text = chat.unreadMessagesCount.toString()
            // The owner decides how to open the tapped chat.
            binding.chatCard.setOnClickListener { requireOwner.handleClick(chat, null) }
        }
    }
}
