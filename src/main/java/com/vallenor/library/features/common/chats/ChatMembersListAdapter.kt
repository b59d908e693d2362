/*
 * Shows chat members in a RecyclerView as rows with an avatar and a short name that cannot be
 * clicked or focused. The adapter keeps its own copy of the member list, which updateDataSet
 * replaces wholesale. Each bind hands the holder the owning fragment, which is passed on to the
 * avatar display call. Every row reports the same view type, so holders are created without
 * branching.
 */
package com.vallenor.library.features.common.chats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ListitemChatMemberNamedBinding
import com.vallenor.library.model.PeopleGroupMember

class ChatMembersListAdapter(
    val fragment: AbstractChatMessageListFragment<*, *>,
    initialData: List<PeopleGroupMember>
) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * Copied from initialData, so later changes to the caller's list don't show until
	 * updateDataSet is called.
	 */
	private val dataSet: MutableList<PeopleGroupMember> = ArrayList<PeopleGroupMember>(initialData)

	override fun getItemCount(): Int {
		return dataSet.size
	}

	override fun getItemViewType(position: Int): Int {
		return 1
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
		val member = dataSet.get(position)
		val holder = viewHolder as ChatMemberViewHolder
		holder.bindItem(fragment, member)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return ChatMemberViewHolder(
		    ListitemChatMemberNamedBinding.inflate(
				LayoutInflater.from(parent.getContext()),
				parent,
				false,
			),
		)
	}

	fun updateDataSet(newData: List<PeopleGroupMember>) {
		dataSet.clear()
		dataSet.addAll(newData)
		notifyDataSetChanged()
	}


	class ChatMemberViewHolder(val binding: ListitemChatMemberNamedBinding) :
		RecyclerView.ViewHolder(binding.getRoot()) {
		private var _member: PeopleGroupMember? = null

		/**
		 * Throws if read before bindItem has run.
		 */
		val member: PeopleGroupMember
			get() = _member!!

		fun bindItem(fragment: AbstractChatMessageListFragment<*, *>, member: PeopleGroupMember) {
			this._member = member
			PeopleGroupDetailsActivity.Companion.displayAvatar(
				fragment,
				binding.avatar,
				member,
				56F
			)

			binding.nameLabel.text = member.shortName
			// The online indicator is hidden but still takes up its layout space.
			binding.online.visibility = View.INVISIBLE

			binding.root.isClickable = false
			binding.root.setFocusable(false)
			binding.root.setForeground(null)
		}
	}


	companion object {
		private const val DEBUG = false
	}
}
