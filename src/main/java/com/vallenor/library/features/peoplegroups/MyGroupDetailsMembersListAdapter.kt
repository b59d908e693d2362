/*
 * Lists a group's members behind a fixed invite row at position 0, and narrows the members by name
 * through a Filter. Position 0 gets view type 0 and an AddMemberViewHolder, whose click calls the
 * fragment's inviteFriends. Every later position p gets a GroupMemberViewHolder showing dataSet[p
 * - 1]. Filtering always searches initialData and passes the matches to updateDataSet, so a new
 * query starts again from the full list. A member row is clickable, calling selectMember, only
 * when the adapter was built with isLeader true and the row is not the signed-in user.
 */
package com.vallenor.library.features.peoplegroups

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ListitemGroupMemberInviteBinding
import com.vallenor.library.databinding.ListitemGroupMembersBinding
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.PeopleGroupMember

import java.util.Locale

class MyGroupDetailsMembersListAdapter(
  val fragment: MyGroupDetailsMembersFragment,
  val initialData: List<PeopleGroupMember>,
  val isLeader : Boolean)
  : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable
{

  // dataSet is what the rows show; initialData is left unchanged so that it stays the source for
  // filtering.
  val dataSet = initialData.toMutableList()

  override fun getFilter(): Filter {
    return object : Filter() {
      override fun performFiltering(constraint: CharSequence?): FilterResults {
        // Kotlin turns a null constraint into the text "null", so null is matched as that word,
        // not treated as empty.
        val filteredResults: List<PeopleGroupMember> = if (constraint.toString().isEmpty()) {
          initialData
        } else {
          val filtered = mutableListOf<PeopleGroupMember>()
          initialData.forEach {
            // The match is a case-insensitive substring test in the default locale, so "ann"
            // matches "Joanne Smith".
            if (it.fullName.lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault())))
              filtered.add(it)
          }
          filtered
        }
        val filterResults = FilterResults()
        filterResults.values = filteredResults
        return filterResults
      }

      override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        // The cast relies on performFiltering always storing a List of members in values.
        updateDataSet(results!!.values as List<PeopleGroupMember>)
      }
    }
  }

  // The extra item is the invite row, so 3 members give 4 items and positions 1 to 3 map to
  // dataSet indices 0 to 2.
  override fun getItemCount() = dataSet.size + 1

  override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    if (position == 0) {
      (viewHolder as AddMemberViewHolder).bindItem(fragment)
    } else {
      val member = dataSet.get(position - 1)
      (viewHolder as GroupMemberViewHolder).bindItem(fragment, member)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    if (viewType == 0) {
      val inviteBinding = ListitemGroupMemberInviteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return AddMemberViewHolder(inviteBinding)
    }
    else {
      val memberBinding = ListitemGroupMembersBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return GroupMemberViewHolder(memberBinding, isLeader)
    }
  }

  fun updateDataSet(newData: List<PeopleGroupMember>) {
    dataSet.clear()
    dataSet.addAll(newData)
    notifyDataSetChanged()
  }

  class AddMemberViewHolder(val binding : ListitemGroupMemberInviteBinding) : RecyclerView.ViewHolder(binding.root),
    View.OnClickListener {
    lateinit var fragment: MyGroupDetailsMembersFragment

    fun bindItem(
      fragment : MyGroupDetailsMembersFragment,
    ) {
      this.fragment = fragment
      // The church must already be loaded on the fragment, since the !! throws if it is null.
      binding.avatar.setIconTint(ColorStateList.valueOf(fragment.church!!.themeColor))

      binding.root.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
      fragment.inviteFriends()
    }
  }

  class GroupMemberViewHolder(val binding : ListitemGroupMembersBinding, val isLeader : Boolean) : RecyclerView.ViewHolder(binding.root),
    View.OnClickListener {
    lateinit var fragment: MyGroupDetailsMembersFragment
    lateinit var member : PeopleGroupMember
    /**
     * The original foreground is captured once so that it can be restored when a holder that
     * cleared it is rebound to a clickable row.
     */
    private val defaultForeground = binding.root.foreground

    fun bindItem(fragment: MyGroupDetailsMembersFragment, member: PeopleGroupMember) {
      this.fragment = fragment
      this.member = member
      // The group must already be loaded in the view model, since the !! throws if it is null.
      val group = fragment.viewModel.group.value!!
      PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, member, 86f)
      binding.name.text = member.fullName
      // INVISIBLE rather than GONE keeps the space of the leader marker, so names line up whether
      // or not the member is a leader.
      binding.leader.visibility = if (group.isLeader(member)) View.VISIBLE else View.INVISIBLE

      val currentUserId = THubManager.user?.peopleUserId
      // If nobody is signed in, currentUserId is null, and every member with a non-null
      // profileUserId becomes clickable.
      if (isLeader && member.profileUserId != currentUserId) {
        binding.root.setOnClickListener(this)
        binding.root.isFocusable = true
        binding.root.foreground = defaultForeground
      }
      else {
        // The listener from an earlier bind stays on a recycled view, so isClickable is cleared to
        // stop taps.
        binding.root.isClickable = false
        binding.root.isFocusable = false
        binding.root.foreground = null
      }

    }

    override fun onClick(v: View?) {
      fragment.selectMember(member)
    }
  }

  companion object {
    private const val DEBUG = false
  }
}
