/*
 * Lays out one featured-content row as a horizontal list of cards under a title, an optional
 * banner image and an optional view-all button. bindViewEntry sizes the cards from the banner
 * width, reuses its adapter, decoration and view pool across binds, and pads the list edges. The
 * saved list scroll position passes from restoreState through mSavedListState to applyStoredState,
 * which hands it to the layout manager; storeState writes the layout manager's state back to the
 * Bundle. Binding clears any pending state, so restoreState and applyStoredState must run after
 * bindViewEntry.
 */
package com.vallenor.library.features.pagelayout

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.Config
import com.vallenor.library.R
import com.vallenor.library.databinding.GriditemFeaturedcontentHorizontalPageLayoutBinding
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator

import timber.log.Timber

class PageLayoutFeaturedContentHorizontalHolder(binding: GriditemFeaturedcontentHorizontalPageLayoutBinding,
                                                fragment: PageLayoutFragment,
                                                menuItemsAdapter: PageLayoutAdapter,
                                                savedInstanceState: Bundle?) :
    AbstractPageLayoutItemHolder<GriditemFeaturedcontentHorizontalPageLayoutBinding>(binding,
                                                                                     fragment,
                                                                                     menuItemsAdapter) {

	/**
	 * Lazy, so the dimension is read on first use and the same decoration instance is kept for
	 * every later bind.
	 */
	private val horizontalItemOffsetDecoration: RecyclerView.ItemDecoration by lazy {
		buildHorizontalItemOffsetDecoration()
	}

	/**
	 * The margin is halved twice, so a 40px margin gives a 10px spacing.
	 */
	private fun buildHorizontalItemOffsetDecoration(): RecyclerView.ItemDecoration {
		val padding = fragment.resources.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_margin) / 2

		return HorizontalSpacingtemDecorator(padding / 2)
	}
	
    private var horizontalAdapter: HorizontalPagerAdapter? = null
	
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Held across binds so that later binds put the first list's pool back into the view.
     */
    private var mRecycledViewPool: RecyclerView.RecycledViewPool? = null
    /**
     * Pending scroll state, set by storeState or restoreState and consumed and cleared by
     * applyStoredState.
     */
    private var mSavedListState: Parcelable? = null
    
    override fun bindViewEntry() {
        val entry = entry ?: return
        // Drops state left over from an earlier entry, so a restore meant for this entry has to
        // come after the bind.
        mSavedListState = null

        itemView.isClickable = false
        itemView.isEnabled = false
        
        val groupInfo = entry.groupInfo
        
        itemView.setBackgroundColor(entry.backgroundColor)
        
        val title = itemView.findViewById<TextView>(R.id.title)
        title.text = entry.title

        themeHelper.setComplementaryTextColor(entry.backgroundColor, title)
 
        // A group limit below 500 shows the view-all button; otherwise the button stays INVISIBLE
        // and keeps its space in the layout.
        if (groupInfo!!.maxItemsToDisplay < 500) {
            binding.viewAllButton.visibility = View.VISIBLE
            binding.viewAllButton.setOnClickListener(this)

            themeHelper.setBackgroundShadowedColor(entry.backgroundColor, binding.viewAllButton)
        } else {
            binding.viewAllButton.visibility = View.INVISIBLE
        }
		
		val viewPager = binding.horizontalViewPager

		layoutManager = viewPager.layoutManager
		// The first bind records the list's own pool, and later binds install that recorded pool.
		if (mRecycledViewPool == null) {
			mRecycledViewPool = viewPager.recycledViewPool
		} else {
			viewPager.setRecycledViewPool(mRecycledViewPool)
		}
        val lp = viewPager.layoutParams as LinearLayout.LayoutParams
		val spacing = fragment.resources.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin)
		
		val tmpPadding = spacing / 2
		
        if (entry.hasImageURL()) {
            binding.bannerContainer.visibility = View.VISIBLE
            lp.topMargin = tmpPadding
            Glide.with(fragment)
                    .load(entry.imageURL)
                    .placeholder(R.drawable.image_big_rounder_placeholder)
                    .transform(ThemeHelper.Companion.centerCropTransformation,
                            ThemeHelper.Companion.bigRoundedCornersTransformation)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.banner)
        } else {
            binding.bannerContainer.visibility = View.GONE
            lp.topMargin = 0
        }
		
		// Adding the decoration only while the list has none keeps rebinds from stacking the
		// spacing.
		if (viewPager.itemDecorationCount == 0) {
			viewPager.addItemDecoration(horizontalItemOffsetDecoration)
		}
        
        // The card takes the CARD_WIDTH fraction of the banner width, minus half the cards margin.
        val cardWidth = (Config.getBannerViewWidth(fragment.requireContext()) * HorizontalPagerAdapter.CARD_WIDTH - tmpPadding).toInt()

		// Cards use a 16:9 image, so a 320px card gets a 180px image area.
		val maxImageHeight = cardWidth * 9F / 16F
		val additionalHeight = fragment.resources.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size) + ThemeHelper.Companion.dipToPixels(10F)
        
        // height is the image height plus the targeted text elements height.
        val cardHeight = (maxImageHeight + additionalHeight).toInt()

        // An adapter is built only when the entry is a different object, so rebinding the same
        // entry keeps the adapter and its cards.
        if (horizontalAdapter == null || horizontalAdapter!!.item !== entry) {
            horizontalAdapter = HorizontalPagerAdapter(fragment, entry, cardWidth, cardHeight)
            if (DEBUG) {
                Timber.i("imageHeight: ${maxImageHeight}")
                Timber.i("cardHeight: ${cardHeight}")
                Timber.i("cardWidth : ${cardWidth}")
                Timber.i("margin : ${spacing}")
                Timber.i("additionalHeight : ${additionalHeight}")
            }
        }
        // The adapter is reassigned only when it changed, which avoids resetting the list on every
        // bind.
        if (viewPager.adapter != horizontalAdapter) {
            viewPager.adapter = horizontalAdapter
        }

        lp.height = cardHeight
        viewPager.layoutParams = lp
        viewPager.clipToPadding = false

        // With a 24px margin, tmpPadding is 12 and each edge gets 24 - 6 = 18px. Clipping is off,
        // so cards scroll into this padding.
        val edgePadding = (spacing - tmpPadding / 2)
        viewPager.setPadding(edgePadding, 0, edgePadding, 0)
        viewPager.setHasFixedSize(true)
    }

    /**
     * Does nothing until both a layout manager and pending state exist, then applies the state
     * once and clears it.
     */
    override fun applyStoredState() {
        layoutManager?.let { layout ->
            mSavedListState?.let { listState ->
                layout.onRestoreInstanceState(listState)
                super.applyStoredState()

                mSavedListState = null;
            }
        }
    }
    
    override fun restoreState(state: Bundle?) {
        mSavedListState = state?.getParcelable(recyclerStoreId)
        
        super.restoreState(state)
    }

    /**
     * Saves nothing before the first bind, because layoutManager is only set in bindViewEntry.
     */
    override fun storeState(outState: Bundle?) {
        layoutManager?.let { layout ->
            mSavedListState = layout.onSaveInstanceState();

            outState?.putParcelable(recyclerStoreId, mSavedListState);

            super.storeState(outState);
        }
    }
    
    /**
     * Takes the base id as a prefix, so each holder's list state has its own Bundle key.
     */
    private val recyclerStoreId: String get() {
        return baseStoreId + "SAVEDSTATE_RECYCLER";
    }

    companion object {
		private const val DEBUG = false
    }
}
