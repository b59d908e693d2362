/*
 * Binds candidate profiles to rows and keeps a single highlighted selection. A row tap records its
 * adapter position, redraws the previous and new rows, and passes the profile id to the fragment.
 * DiffUtil matches rows by id and treats content as changed when name, email or age differ.
 */
package com.vallenor.library.features.thub.matchingpeopleflow

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemMatchingPeopleBinding

class MatchingPeopleFlowAdapter(
    val fragment: MatchingPeopleFlowFragment
) : ListAdapter<PossibleBreezeProfile, MatchingPeopleFlowAdapter.MatchingPeopleFlowViewHolder>(DIFF_CALLBACK) {
  /**
   * Adapter position of the highlighted row. It starts as NO_POSITION, so no row is highlighted
   * until the first tap.
   */
  private var selectedPosition = RecyclerView.NO_POSITION

  /**
   * Returns the profile id as the item id, which the fragment relies on when it enables stable
   * ids.
   */
  override fun getItemId(
      position: Int
  ): Long {
    return getItem(position).id.toLong()
  }

  inner class MatchingPeopleFlowViewHolder(
      val binding : ListitemMatchingPeopleBinding
  ) : RecyclerView.ViewHolder(binding.root) {

    private lateinit var _profile : PossibleBreezeProfile
    val profile : PossibleBreezeProfile
        get() = _profile

    /**
     * The profile is stored before the views are filled, so the profile getter works only after
     * the first bind.
     */
    fun bindItem(
        item : PossibleBreezeProfile,
        isSelected : Boolean
    ){
      this._profile = item
      binding.name.text = item.fullName
      binding.email.text = item.email
      // A null age prints the literal "none".
      binding.age.text = fragment.resources.getString(R.string.matching_people_flow_age,(item.age ?: "none").toString())

      // Alpha 25 out of 255 gives a light primary-colour tint for the selected row and plain white
      // for all others.
      binding.root.setBackgroundColor( if (isSelected) ColorUtils.setAlphaComponent(fragment.resources.getColor(R.color.primaryColor, null), 25) else Color.WHITE)
    }

  }// MatchingPeopleFlowViewHolder

  override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
  ): MatchingPeopleFlowViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val binding = ListitemMatchingPeopleBinding.inflate(
       inflater,
        parent,
        false
    )

    return MatchingPeopleFlowViewHolder(binding)
  }

  override fun onBindViewHolder(
      holder: MatchingPeopleFlowViewHolder,
      position: Int
  ) {
    val item = getItem(position)

    holder.bindItem(item, position == selectedPosition)

    // The click listener captures this bind's item, so the id sent to the fragment belongs to the
    // row as it was last bound.
    holder.binding.root.setOnClickListener{
      val oldSelectedPosition = selectedPosition
      selectedPosition = holder.bindingAdapterPosition

      // Both rows are notified so the old one loses its tint and the new one gains it when
      // rebound.
      notifyItemChanged(oldSelectedPosition)
      notifyItemChanged(selectedPosition)

      fragment.selectItem(item.id)
    }

  }

  companion object {
    private const val DEBUG = false

    /**
     * Two rows count as the same item when their ids match. Their contents count as unchanged only
     * when all four fields are equal.
     */
    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PossibleBreezeProfile>() {
      override fun areItemsTheSame(oldItem: PossibleBreezeProfile, newItem: PossibleBreezeProfile): Boolean {
        return oldItem.id == newItem.id
      }

      override fun areContentsTheSame(oldItem: PossibleBreezeProfile, newItem: PossibleBreezeProfile): Boolean {
        return (oldItem.id == newItem.id
            && oldItem.fullName == newItem.fullName
            && oldItem.email == newItem.email
            && oldItem.age== newItem.age
            )
      }
    }
  }
}// class MatchingPeopleFlowAdapter
