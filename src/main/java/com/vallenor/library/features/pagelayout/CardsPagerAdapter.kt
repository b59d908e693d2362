/*
 * Binds a row of cards, one per child of a menu item's group: it sizes each card from the
 * fragment's banner width, fills in the title, description and colours, and loads a banner image
 * with Glide. CardsPagerAdapter holds the parent MenuItem and a weak fragment reference, and it
 * creates CardViewHolders. When a child points at an area's LATEST entry or at one area item, the
 * holder gets a FeedAreaViewModel keyed by the area id. It observes that model until the entries
 * are loaded, picks the target entry, and reloads the banner from that entry. A click goes to the
 * target entry when one was found, and otherwise to the child MenuItem.
 */
package com.vallenor.library.features.pagelayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.databinding.GriditemFeaturedcontentCardItemLayoutBinding
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.FeedAreaViewModel
import java.lang.ref.WeakReference
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * Declares no supertype. It gives view-holder creation and an item count for the parent item's
 * group children.
 */
internal class CardsPagerAdapter 
	(fragment: PageLayoutFragment, val item: MenuItem) {

	// The fragment is held weakly, and onCreateViewHolder throws if it has already been collected.
	private val fragmentRef = WeakReference<PageLayoutFragment>(fragment)

	fun onCreateViewHolder(parent: ViewGroup): CardViewHolder {
		val binding = GriditemFeaturedcontentCardItemLayoutBinding.inflate(
			LayoutInflater.from(parent.context), parent, false)
		val fragment = fragmentRef.get()!!
		return CardViewHolder(fragment, this, binding)
	}
	
	// Throws if item.groupInfo is null. The count decides both the card scaling and which card
	// gets end padding.
	val itemCount: Int
		get() = item.groupInfo!!.children.size
	
	class CardViewHolder 
			(fragment: PageLayoutFragment, 
				val adapter: CardsPagerAdapter, 
				val binding: GriditemFeaturedcontentCardItemLayoutBinding)
		: RecyclerView.ViewHolder(binding.root), View.OnClickListener {
		
		// The fields below describe the current bound child and are reset on every bindCard, since
		// holders are reused.
		private val fragmentRef = WeakReference<PageLayoutFragment>(fragment)
		private var child: MenuItem? = null
		private var targetArea: AbstractBasicFeedArea<*>? = null
		private var targetAreaViewModel: FeedAreaViewModel<AbstractBasicFeedArea<*>, *>? = null
		private var targetItem: RecentEntry? = null
		
		fun bindCard(item: MenuItem, position: Int)
		{
			val fragment = fragmentRef.get()!!
			val margin = fragment.resources.getDimensionPixelSize(
				com.vallenor.library.R.dimen.pagelayout_featuredcontent_cards_margin)
			// cardView is nullable in the binding, so every use of it asserts it is present.
			val paddingTotal = binding.cardView!!.paddingLeft + binding.cardView!!.paddingRight
			var bannerWidth = fragment.banner.bannerWidth

			// Reset Horizontal margins of card width depending on adapter item count
			// Scale down if more than 1 item
			if (adapter.itemCount != 1) bannerWidth = (bannerWidth * 0.85f).toInt()
			// Remove margins
			val cardWidth = bannerWidth - margin

			val layoutParams = binding.banner.layoutParams
			layoutParams.width = cardWidth - margin
			binding.banner.layoutParams = layoutParams

			// If not the first item, remove card padding, so that it scrolls peeking out in border.
			var containerHorizontalPadding = margin
			// Cards after the first drop the card's own left and right padding from their start
			// padding. With the numbers above, the last card gets start padding 20 - paddingTotal
			// and end padding 20.
			if (position > 0) containerHorizontalPadding -= paddingTotal
			// If this is the last item in the card, set the container's end padding.
			if (position == adapter.itemCount - 1) {
				itemView.setPadding(containerHorizontalPadding, 0, margin, 0)
			} else {
				// Otherwise only the start padding.
				itemView.setPadding(containerHorizontalPadding, 0, 0, 0)
			}

			// A single or last card takes the whole scaled banner width, the others the card width.
			if (adapter.itemCount != 1 && position != adapter.itemCount - 1) {
				// In the example, the first card's view is 830 wide and the last card's view is
				// 850.
				itemView.layoutParams.width = cardWidth
			} else {
				itemView.layoutParams.width = bannerWidth
			}

			// Throws ClassCastException if a group child is not a MenuItem.
			child = item.groupInfo!!.children[position] as MenuItem
			val noTitle = child?.title.isNullOrBlank()
			val noDescription = child?.contentText.isNullOrBlank()
			// Set the title text.
			if (noTitle) {
				binding.title.visibility = View.GONE
			} else {
				binding.title.visibility = View.VISIBLE
				// Alpha is forced to 0xFF, so the stored colour's alpha never fades the title.
				binding.title.setTextColor(ColorUtils.setAlphaComponent(child!!.textColor, 0xFF))
				binding.title.text = child!!.title
				binding.title.setPadding(
					0,
					if (noDescription) 0 else ThemeHelper.dipToPixels(6f).toInt(), 0,
					if (noDescription) ThemeHelper.dipToPixels(6f).toInt() else 0)
			}
			// Set the description text.
			if (noDescription) {
				binding.description.visibility = View.GONE
			} else {
				binding.description.visibility = View.VISIBLE
				binding.description.setTextColor(
					ColorUtils.setAlphaComponent(
						child!!.textColor,
						if (item.groupInfo!!.isNoTitles) 0xff else 0xaa))
				binding.description.text = child!!.contentText
				binding.description.setPadding(
					0, if (noTitle) 4 else ThemeHelper.dipToPixels(4f).toInt(), 0,
					ThemeHelper.dipToPixels(if (noTitle) 12f else 10f).toInt())
				binding.cardView!!.fixDescriptionTextSize()
			}

			// Set the click listener, if necessary
			binding.cardView!!.tag = child
			// The tag carries the child, so onClick can fall back to it when no target entry was
			// resolved.
			if (child!!.gotoItemType != ClickTarget.GOTOITEMTYPE.None) {
				binding.cardView!!.setOnClickListener(this)
			} else {
				binding.cardView!!.setOnClickListener(null)
			}
			binding.cardContent.setBackgroundColor(
				ColorUtils.setAlphaComponent(child!!.labelColor, 0xff))
			// Detaches the observer left by the previous binding, so a late area update cannot set
			// a banner for an earlier child.
			targetAreaViewModel?.area?.removeObserver(onTargetAreaChange)
			targetAreaViewModel = null
			targetArea = null
			targetItem = null

			// Area lookup is only needed when the card opens the LATEST entry of an area or a
			// named item in an area.
			if ((child!!.gotoItemType == ClickTarget.GOTOITEMTYPE.Area && LATEST == child!!.gotoItemId)
				|| (child!!.gotoItemType == ClickTarget.GOTOITEMTYPE.AreaItem
				&& !child!!.gotoItemId.isNullOrBlank()))
			{
				// Get area from church and create view model for it
				val church = fragment.church!!
				val targetAreaId = child!!.areaId!!
				val area = church.getAreaById<AbstractArea>(targetAreaId)
				if (area is AbstractBasicFeedArea<*>) {
					targetArea = area
					// The view model is scoped to the fragment and keyed by area id, so cards
					// aimed at the same area share one instance.
					val viewModelProvider = ViewModelProvider(fragment)
					targetAreaViewModel = viewModelProvider.get(
						targetArea!!.id, FeedAreaViewModel::class.java)
						as FeedAreaViewModel<AbstractBasicFeedArea<*>, *>

					// Add observer to be notified when the target area changes
					val targetAreaLiveData = targetAreaViewModel!!.area
					targetAreaViewModel!!.selectArea(targetArea!!.church, targetArea!!.id)
					targetAreaLiveData.observe(fragment, onTargetAreaChange)
				}
			}
			setBanner()
		}
		
		private fun setBanner() {
			if (child == null) return
			// The image comes from the child's imageURL, then the target entry's image, then the
			// area's bannerURL.
			val imageURL: String? = if (!child!!.imageURL.isNullOrBlank()) child!!.imageURL
									else if (targetArea != null) {
												if (!targetItem?.imageURL.isNullOrBlank()) targetItem?.imageURL
												else targetArea!!.bannerURL
												}
												else null
			// If imageURL could not be determined then leave banner as is and return.
			if (imageURL == null) return
			val fragment = fragmentRef.get()
			if (fragment != null) {
				Glide.with(fragment)
					.load(imageURL)
					.centerCrop()
					.transition(DrawableTransitionOptions.withCrossFade())
					.placeholder(com.vallenor.library.R.drawable.image_placeholder).into(binding.banner)
			}
		}

		private val onTargetAreaChange = object : Observer<AbstractBasicFeedArea<*>?> {
			override fun onChanged(feedArea: AbstractBasicFeedArea<*>?) {
				// Null or unloaded states are ignored, and the observer stays registered. Once
				// loaded, it removes itself, so it acts at most once per bind.
				if (feedArea == null || !feedArea.entries.isLoaded) return
				targetAreaViewModel!!.area.removeObserver(this)
				targetArea = feedArea
				// Find targetItem so we can get its imageURL
				if (child!!.gotoItemType == ClickTarget.GOTOITEMTYPE.Area
					&& LATEST == child!!.gotoItemId
				) {
					val entries = feedArea.entries
					val today = LocalDate.now()
					// The cutoff is the start of tomorrow in the system time zone. Entries dated
					// later today qualify, and entries dated tomorrow or later are skipped.
					val midnight = today.plusDays(1).atStartOfDay()
					val zoneId = ZoneId.systemDefault()
					val zdt = midnight.atZone(zoneId)
					val inst = zdt.toInstant()
					val midnightDate = Date(inst.epochSecond * 1000)
					// The first match in list order is taken, so the result depends on how the
					// area orders its entries.
					for (entry in entries) {
						// Take the first entry dated before the start of tomorrow.
						if (entry?.date == null || !entry.date!!.before(midnightDate)) continue
						targetItem = entry as RecentEntry?
						break
					}
				}
				else if (child!!.gotoItemId != null && !child!!.gotoItemId.isNullOrBlank()) {
					// A missing id leaves targetItem null, and setBanner then falls back to the
					// area's banner.
					targetItem = feedArea.getEntryById(child!!.gotoItemId!!) as RecentEntry?
				}
				setBanner()
			}
		}
		
		override fun onClick(v: View) {
			// Does nothing once the fragment is gone. The asserts below throw if the fragment has
			// no activity.
			val fragment = fragmentRef.get() ?: return
			val activity = fragment.activity as ChurchActivity?
			if (targetItem != null) {
				activity!!.handleClick(targetItem!!)
			} else {
				val item = v.tag as MenuItem
				activity!!.handleClick(item)
			}
		}
	}

	companion object {
		private const val DEBUG = false
		/**
		 * The gotoItemId value that marks a card as opening the area's latest entry dated before
		 * tomorrow.
		 */
		private const val LATEST = "LATEST"
	}
}
