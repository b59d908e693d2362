/*
 * Binds each AppsGroupChat to a chat card for ChatsListFragment and sends taps back to the
 * fragment's selectItem. ListAdapter diffs each new list with DIFF_CALLBACK, so only chats that
 * are new or whose compared fields changed are rebound. Glide loads are tied to the fragment's
 * lifecycle.
 */
package com.vallenor.library.features.groupchats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemChatBinding
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.util.DateUtils

/**
 * The group chats of ChatsListFragment: group picture, name and members, the last message and
 * when it came, and a mark while there are unread messages. A tap opens the chat.
 */
class ChatsListAdapter(val fragment: ChatsListFragment) :
    ListAdapter<AppsGroupChat, ChatsListAdapter.ChatViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * The same chat means the same id. Contents compare only the title, last message, unread
         * count and image, so a change in any other field, such as the group's members, does not
         * rebind the row.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppsGroupChat>() {
            override fun areItemsTheSame(chat1: AppsGroupChat, chat2: AppsGroupChat): Boolean = chat1.id == chat2.id

            override fun areContentsTheSame(chat1: AppsGroupChat, chat2: AppsGroupChat): Boolean =
                chat1.title == chat2.title &&
                        chat1.lastMessage == chat2.lastMessage &&
                        chat1.unreadMessagesCount == chat2.unreadMessagesCount &&
                        chat1.imageURL == chat2.imageURL
        }
    }

    /**
     * Derived from the hash of the chat id, so a chat keeps the same item id across list updates.
     */
    override fun getItemId(position: Int): Long = getItem(position).id.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder =
        ChatViewHolder(ListitemChatBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    inner class ChatViewHolder(val binding: ListitemChatBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(chat: AppsGroupChat) {
            binding.chatName.text = chat.title
            // A null or blank image URL falls back to the default group drawable.
            Glide.with(fragment).load(chat.imageURL?.takeIf { it.isNotBlank() } ?: R.drawable.bg_groups_default)
                .centerCrop().into(binding.groupBanner)
            chat.group?.let { PeopleGroupDetailsActivity.fillMembersList(fragment, binding.membersList, it, 24f) }

            val message = chat.lastMessage
            // Mentions resolve against the chat's members, and an unknown id shows as an empty
            // name. The lookup is set before the text is given.
            binding.lastMessage.mentionDisplayNameForId = { id -> chat.getMember(id)?.fullName ?: "" }
            binding.lastMessage.setCustomText(message?.text)
            // With no last message, the time text is cleared.
            binding.lastVisitTime.text = message?.let { DateUtils.getRelativeZonedDateTimeString(fragment.requireContext(), it.createdAt) }
            binding.unreadMessages.visibility = if (chat.unreadMessagesCount > 0) View.VISIBLE else View.GONE
            binding.chatCard.setOnClickListener { fragment.selectItem(chat) }
        }
    }
}
