/*
 * Shows one menu item's group as a horizontal row of cards, led by an extra text card when the
 * item's contentText is non-blank. At construction the adapter looks up the item's area; for feed
 * areas it observes a FeedAreaViewModel, and each emission replaces the group's children and
 * refreshes the whole row. The text card shifts every child position by one, so getItemCount,
 * getItemId and the image holder all recompute that offset from getItemViewType(0). Every card is
 * sized to the width and height given to the constructor.
 */
package com.vallenor.library.features.pagelayout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.databinding.GriditemFeaturedcontentHorizontalTextLayoutBinding
import com.vallenor.library.databinding.GriditemHorizontalCardsListItemBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.HorizontalCardHolder
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Entry
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.FeedAreaViewModel
import java.lang.ref.WeakReference
import timber.log.Timber

class HorizontalPagerAdapter(
    fragment: PageLayoutFragment,
    val item: MenuItem,
    val width: Int,
    val height: Int
) : RecyclerView.Adapter<HorizontalCardHolder<MenuItem>>() {

    companion object {
        private const val DEBUG = false
        const val CARD_WIDTH = 0.55f
    }

    /**
     * Held weakly so the adapter does not keep the owner alive; creating holders and handling
     * clicks both read it back.
     */
    private val activityRef = WeakReference(fragment.requireOwner)
    private val themeHelper = ThemeHelper(fragment.requireOwner)

    init {
        // Stable ids are built in getItemId from each child's gotoItemId and position.
        setHasStableIds(true)
        val church = fragment.requireOwner.church!!
        when (val area = church.getAreaById<AbstractArea>(item.areaId!!)) {
            is AbstractBasicFeedArea<*> -> {
                // Keyed by area.id, so each area gets its own FeedAreaViewModel in the fragment's
                // store, and the observer follows the fragment's lifecycle.
                ViewModelProvider(fragment).get(area.id, FeedAreaViewModel::class.java).apply {
                    selectArea(church, area.id)
                    this.area.observe(fragment) {
                        setLoadedArea(it)
                    }
                }
            }
            else -> {
                // Other area types get no observer, so the row keeps whatever children the group
                // already holds.
                Timber.w("Area with id: ${item.areaId!!} is not a valid area for church id ${church.id}")
            }
        }
    }

    private fun setItemHeight(v: View) {
        val lp = v.layoutParams
        lp.height = height
        lp.width = width
        v.layoutParams = lp
    }

    inner class TextHorizontalViewHolder constructor(
        binding: GriditemFeaturedcontentHorizontalTextLayoutBinding,
        savedInstanceState: Bundle?
    ) : HorizontalCardHolder<MenuItem>(binding.root, savedInstanceState) {

        private val titleView: TextView = binding.title

        override fun bindView(entry: MenuItem, position: Int) {
            val contentText = entry.contentText
            titleView.text = contentText
            // The title colour is picked against the item's background colour so the text stays
            // readable.
            themeHelper.setComplementaryTextColor(entry.backgroundColor, titleView)
        }
    }


    inner class ImageHorizontalViewHolder constructor(
        pListener: AbstractAreaItemHolder.EntryClickListener<MenuItem>?,
        binding: GriditemHorizontalCardsListItemBinding,
        savedInstanceState: Bundle?
    ) : HorizontalCardHolder<MenuItem>(pListener, binding, savedInstanceState) {
        private var imageURL: String? = null
        private var child: ClickTarget? = null

        override fun bindView(item: MenuItem, position: Int) {
            // With a text card, adapter position 1 maps to children[0]; without one, positions map
            // straight to children.
            val i = position - if (getItemViewType(0) == R.layout.griditem_featuredcontent_horizontal_text_layout) 1 else 0
            val child = item.groupInfo!!.children[i]
            this.child = child
            if (child is RecentEntry) {
                imageURL = child.imageURL
            } else if (child is SermonSeriesArea) {
                imageURL = child.imageURL
                // A sermon series with no imageURL falls back to its square image.
                if (imageURL == null) {
                    imageURL = (this.child as SermonSeriesArea).squareImageURL
                }
            } else if (child is AbstractArea) {
                imageURL = child.bannerURL
            }
            super.bindView(item, position)
            // Alpha is forced to 255, so the label and text colours are always drawn opaque.
            binding.cardContent.setBackgroundColor(ColorUtils.setAlphaComponent(item.labelColor, 255))
            binding.title.setTextColor(ColorUtils.setAlphaComponent(item.textColor, 255))
            binding.cardView.tag = this.child
            // Holders are recycled, so targets of type None must clear the listener set by an
            // earlier binding and be marked non-clickable.
            if (this.child!!.gotoItemType !== ClickTarget.GOTOITEMTYPE.None) {
                binding.cardView.setOnClickListener(this)
            } else {
                binding.cardView.setOnClickListener(null)
                binding.cardView.isClickable = false
            }
        }

        override fun onClick(pView: View) {
            // If the owner is gone, the click is ignored.
            val activity = activityRef.get() ?: return
            activity.handleClick(child!!)
        }

        override fun getItemImageUrl(pEntry: MenuItem, position: Int): String {
            // A blank or null image URL falls back to the group's placeholder.
            return if (!imageURL.isNullOrBlank()) {
                imageURL!!
            } else {
                item.groupInfo!!.placeholderImgUrl!!
            }
        }

        override fun getItemTitle(pEntry: MenuItem, position: Int): String {
            return child!!.title!!
        }

        override fun hasItemImageUrl(pEntry: MenuItem, position: Int): Boolean {
            // This is false only when there is neither an image URL nor a placeholder.
            return !(imageURL.isNullOrBlank() && item.groupInfo?.placeholderImgUrl == null)
        }

    }

    override fun onBindViewHolder(pHolder: HorizontalCardHolder<MenuItem>, position: Int) {
        val v = pHolder.itemView
        setItemHeight(v)
        pHolder.bindView(item, position)
    }

    override fun onCreateViewHolder(pParent: ViewGroup, pViewType: Int): HorizontalCardHolder<MenuItem> {
        val activity = activityRef.get()!!
        // The view type is the layout resource id, so it selects which binding to inflate.
        return if (pViewType == R.layout.griditem_featuredcontent_horizontal_text_layout) {
            TextHorizontalViewHolder(
                GriditemFeaturedcontentHorizontalTextLayoutBinding.inflate(LayoutInflater.from(activity), pParent, false), null
            )
        } else {
            ImageHorizontalViewHolder(
                null,
                GriditemHorizontalCardsListItemBinding.inflate(LayoutInflater.from(activity), pParent, false), null
            )
        }
    }

    override fun getItemViewType(pPosition: Int): Int {
        // Only position 0 can be the text card, and only when contentText is non-blank.
        return if (item.contentText == null || item.contentText!!.isBlank() || pPosition != 0) {
            R.layout.griditem_horizontal_cards_list_item
        } else {
            R.layout.griditem_featuredcontent_horizontal_text_layout
        }
    }

    override fun getItemCount(): Int {
        // For example, 5 children plus a text card give 6 items; without the text card they give
        // 5.
        return item.groupInfo!!.children.size + if (getItemViewType(0) == R.layout.griditem_featuredcontent_horizontal_text_layout) 1 else 0
    }

    override fun getItemId(pPosition: Int): Long {
        // Moving back by the text-card offset, adapter position 0 becomes -1 when the text card is
        // shown.
        val position = pPosition - if (getItemViewType(0) == R.layout.griditem_featuredcontent_horizontal_text_layout) 1 else 0
        // The text header has a fixed id
        if (position == -1) return -2L
        val clickTarget: ClickTarget = item.groupInfo!!.children[position]
        // A child with no gotoItemId falls back to its adapter position as its id.
        val gotoItemId: String = clickTarget.gotoItemId ?: run {
            Timber.e("ERROR item position " + pPosition + ", clickTarget.class: " + clickTarget.javaClass.getSimpleName())
            return pPosition.toLong()
        }
        // The id mixes the adapter position with the target's id hash and length, so it changes if
        // either changes.
        return pPosition + gotoItemId.hashCode() * gotoItemId.length * 17L
    }

    private fun <I : Entry> setLoadedArea(pArea: AbstractBasicFeedArea<I>?) {
        // Children are cleared first, so a null area leaves the row empty.
        item.groupInfo!!.clearChildren()
        if (pArea != null) {
            // For example, a display limit of 10 with 4 loaded entries adds 4 children.
            val maxChildren = Math.min(item.groupInfo!!.maxItemsToDisplay, pArea.entriesCount)
            val entries: List<I> = pArea.entries
            for (i in 0 until maxChildren) {
                try {
                    // An entry that is not a ClickTarget fails the cast; the exception is caught
                    // and that entry is skipped.
                    val clickTarget = entries[i] as ClickTarget
                    item.groupInfo!!.addChildren(clickTarget)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // The count and every id may have changed, so the whole data set is refreshed.
        notifyDataSetChanged()
    }

}
