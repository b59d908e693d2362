/*
 * Shows group members as rows with their full name and avatar, and reports the member of a tapped
 * row through a callback. Callers set dataList and onSelectMentionUser; binding and click handling
 * both read the same list, and the adapter does not notify itself when dataList is replaced.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ListitemChatMentionUserBinding
import com.vallenor.library.model.PeopleGroupMember

class MentionsListAdapter(var context: Context, var fragment: AbstractChatMessageListFragment<*, *>) :
    RecyclerView.Adapter<MentionsListAdapter.ChatMentionListViewHolder>() {

    /**
     * Rows to show, read by index in both binding and clicks; an empty list shows no rows.
     */
    internal var dataList: List<PeopleGroupMember> = emptyList()
    /**
     * Gets the tapped member; while null, taps do nothing.
     */
    var onSelectMentionUser: ((PeopleGroupMember) -> Unit)? = null


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ChatMentionListViewHolder, position: Int) {

        val user = dataList[position]


        holder.binding.mentionAuthor.text = user.fullName

        // Avatar drawing goes through the fragment given to the constructor, which is kept only
        // for this call.
        PeopleGroupDetailsActivity.displayAvatar(
            fragment,
            holder.binding.mentionAvatar,
            user,
            56f
        )

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChatMentionListViewHolder {
        val binding = ListitemChatMentionUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatMentionListViewHolder(binding)
    }


    inner class ChatMentionListViewHolder(val binding: ListitemChatMentionUserBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        override fun onClick(v: View?) {
            // The member is looked up at tap time, so whatever dataList holds then decides which
            // member is reported.
            onSelectMentionUser?.invoke(dataList[layoutPosition]);
        }

        /**
         * The listener is set once per holder and stays in place as the holder is rebound to other
         * positions.
         */
        init {
            itemView.setOnClickListener(this)
        }

    }
}
