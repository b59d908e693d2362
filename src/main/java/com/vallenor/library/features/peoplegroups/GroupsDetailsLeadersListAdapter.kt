/*
 * Shows a list of group members as rows with an avatar and a full name, backed by the adapter's
 * own mutable copy of the list it was constructed with. RecyclerView calls onCreateViewHolder to
 * inflate a row binding and onBindViewHolder to hand the fragment and the member at that position
 * to the holder. updateDataSet replaces the whole list and rebinds every row.
 */
package com.vallenor.library.features.peoplegroups

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.ListitemGroupDetailsAdminBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.PeopleGroupMember

class GroupsDetailsLeadersListAdapter(
    val fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>,
    initialData: List<PeopleGroupMember>)
  : RecyclerView.Adapter<GroupsDetailsLeadersListAdapter.GroupMemberViewHolder>()
{
  /**
   * The list is copied so that updateDataSet can clear and refill it without changing the list
   * passed in.
   */
  val dataSet = initialData.toMutableList()

  override fun getItemCount() = dataSet.size

  fun updateDataSet(newData: List<PeopleGroupMember>) {
    dataSet.clear()
    dataSet.addAll(newData)
    // Reports that every row may have changed, so all visible rows are rebound.
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(viewHolder: GroupMemberViewHolder, position: Int) {
    val member = dataSet.get(position)
    viewHolder.bindItem(fragment, member)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder {
    val binding = ListitemGroupDetailsAdminBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return GroupMemberViewHolder(binding)
  }

  class GroupMemberViewHolder(val binding : ListitemGroupDetailsAdminBinding) : RecyclerView.ViewHolder(binding.root),
    View.OnClickListener {
    /**
     * Both fields are reassigned on each bind because a holder is reused for different positions;
     * reading them before the first bindItem throws.
     */
    lateinit var fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>
    lateinit var member : PeopleGroupMember

    fun bindItem(fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>, member: PeopleGroupMember) {
      this.fragment = fragment
      this.member = member
      PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, member, 57f)
      binding.name.text = member.fullName

      // The root is handed this holder as its click listener, but onClick does nothing.
      binding.root.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Nothing
    }
  }

  companion object {
    private const val DEBUG = false
  }
}
