/*
 * Builds a fixed vertical list of feed entries inside a LinearLayout for one menu item's group,
 * without recycling any views. On construction it gets a FeedAreaViewModel keyed by the item's
 * areaId, selects that area for the fragment's church and observes it. Each emission goes to
 * setLoadedArea, which clears earlier children and views. It then takes up to maxItemsToDisplay
 * entries, adding each to groupInfo, creating and binding a holder, and appending the holder's
 * view. Holders show the entry image or the church logo, the title and a medium-format date, and
 * they pass clicks to the activity.
 */
package com.vallenor.library.features.pagelayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.databinding.GriditemFeaturedcontentVerticalItemLayoutBinding
import com.vallenor.library.features.common.AbstractViewHolder
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.MenuItem
import com.vallenor.library.util.DateUtils
import com.vallenor.library.viewmodel.FeedAreaViewModel

import java.lang.ref.WeakReference

class VerticalPagerAdapter(fragment: PageLayoutFragment, private val groupLayout: LinearLayout, val item: MenuItem) {
    /**
     * Holders and clicks reach the fragment through this weak reference; onCreateViewHolder throws
     * once it has been cleared.
     */
    private val fragmentRef: WeakReference<PageLayoutFragment> = WeakReference(fragment)

    init {
        val areaId = item.areaId!!

        // Using areaId as the key gives each area its own ViewModel in the fragment's store, so
        // two items with the same areaId share one instance.
        val modelAreaObserver = ViewModelProvider(fragment)[areaId, FeedAreaViewModel::class.java]

        val area = modelAreaObserver.area
        modelAreaObserver.selectArea(fragment.church!!, areaId)

        // Because the fragment is the lifecycle owner, emissions arrive only while it is active,
        // and each one rebuilds the list.
        area.observe(fragment) { area: AbstractBasicFeedArea<*>? -> setLoadedArea(area) }
    }

    /**
     * Returns the configured cap, not the number of loaded children; onBindViewHolder skips
     * positions past the loaded children.
     */
    fun getItemCount(): Int {
        return item.groupInfo!!.maxItemsToDisplay
    }

    fun onBindViewHolder(
        viewHolder: VerticalPagerAdapterViewHolder,
        position: Int
    ) {
        // A position with no loaded child leaves the holder unbound.
        if (item.groupInfo!!.children.size <= position) return
        viewHolder.bindView(item.groupInfo!!.children[position], position)
    }

    fun onCreateViewHolder(
        parent: ViewGroup
    ): VerticalPagerAdapterViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = GriditemFeaturedcontentVerticalItemLayoutBinding.inflate(
            layoutInflater, parent, false
        )
        return VerticalPagerAdapterViewHolder(fragmentRef.get()!!, binding)
    }

    fun setLoadedArea(area: AbstractBasicFeedArea<*>?) {
        // Each emission rebuilds the list from scratch, so a reload does not duplicate rows.
        if (item.groupInfo!!.children.size > 0) {
            item.groupInfo!!.clearChildren()
            groupLayout.removeAllViews()
        }

        if (area != null) {
            val tsize = area.entriesCount.toDouble()

            val max = item.groupInfo!!.maxItemsToDisplay.toDouble()
            // Example: 10 entries with a cap of 4 give m = 4 and rows 0 to 3, while 2 entries with
            // the same cap give 2 rows.
            val m = Math.min(max, tsize).toInt()

            for (i in 0 until m) {
                // Every entry in range must be a ClickTarget or the cast throws; adding it before
                // binding lets onBindViewHolder find children[i].
                val child = area.entries[i] as ClickTarget
                item.groupInfo!!.addChildren(child)
                
                val holder = onCreateViewHolder(
                    groupLayout
                )

                onBindViewHolder(holder, i)
                groupLayout.addView(holder.itemView)
            }
        }
    }

    inner class VerticalPagerAdapterViewHolder(private val fragment: PageLayoutFragment, binding: GriditemFeaturedcontentVerticalItemLayoutBinding) :
        AbstractViewHolder<GriditemFeaturedcontentVerticalItemLayoutBinding>(binding) {
        private var child: ClickTarget? = null

        fun bindView(
            entry: ClickTarget?,
            position: Int
        ) {
            this.child = entry
            val useEntryImage = entry?.imageURL?.isNotBlank() == true;
            // Example: if the entry's image URL is blank, the church logo is used instead; if that
            // is also blank, the image is made INVISIBLE, so it keeps its space instead of
            // collapsing.
            val imageToUse = if (useEntryImage) this.child!!.imageURL else fragment.church!!.logoURL
            if (imageToUse?.isNotBlank() == true) {
                binding.itemImage.visibility = View.VISIBLE
                setSmallImage(itemView.context, imageToUse, binding.itemImage)
            } else {
                binding.itemImage.visibility = View.INVISIBLE
            }

            // The entry must be non-null from here on, because every later access unwraps child.
            binding.itemTitle.text = this.child!!.title
            val date: String? = DateUtils.formatMediumDate(itemView.context, this.child!!.date)
            binding.itemDescription.text = date

            // Only entries whose target is not None get this holder as their click listener; the
            // others have it cleared, so taps on them do nothing.
            if (child!!.gotoItemType !== ClickTarget.GOTOITEMTYPE.None) {
                itemView.setOnClickListener(this)
            } else {
                itemView.setOnClickListener(null)
            }
        }

        override fun onClick(v: View) {
            // Reads the adapter's weak reference, so the click is dropped quietly if the fragment,
            // its owner or the bound child is missing.
            val fragment = fragmentRef.get()

            if (fragment != null) {
                val activity = fragment.requireOwner as ChurchActivity?
                if (activity != null) {
                    if (child != null) {
                        activity.handleClick(child!!)
                    }
                }
            }
        }

    }

    companion object {
        private const val DEBUG = false
    }
}
