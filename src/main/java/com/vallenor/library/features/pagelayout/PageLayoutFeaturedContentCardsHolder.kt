/*
 * Shows one featured-content row in the cards style. The row has an optional title and a
 * horizontally scrolling strip with one card per child of the entry's group, and each card is
 * built and bound through CardsPagerAdapter. Card holders are kept while the same entry object is
 * rebound and rebuilt when it changes. The strip's horizontal scroll offset is saved in a bundle
 * under a key built from baseStoreId. restoreState reads it back, and applyStoredState scrolls to
 * it once.
 */
package com.vallenor.library.features.pagelayout

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.databinding.GriditemFeaturedcontentCardsPageLayoutBinding
import com.vallenor.library.util.ThemeHelper

class PageLayoutFeaturedContentCardsHolder(binding: GriditemFeaturedcontentCardsPageLayoutBinding, fragment: PageLayoutFragment, menuItemsAdapter: PageLayoutAdapter, savedInstanceState: Bundle?) : AbstractPageLayoutItemHolder<GriditemFeaturedcontentCardsPageLayoutBinding>(binding, fragment, menuItemsAdapter) {
    private var mLinearLayout: WrapHeightLinearLayout? = null
    var imageUrl: String? = null

    /**
     * -1 means no scroll is waiting to be applied; any value from 0 up is an offset to restore.
     */
    private var mSavedScrollPosition = 0
    private val scrollPositionStoreId: String
        /**
         * The key starts with baseStoreId, so each row's offset is stored separately.
         */
        private get() = baseStoreId + "SAVEDSTATE_SCROLL_POSITION"
    /**
     * Card holders for the current pagerAdapter, in the same order as their indices in the group.
     */
    private val mViewHolders: MutableList<CardsPagerAdapter.CardViewHolder> = ArrayList()
    private var pagerAdapter: CardsPagerAdapter? = null
    /**
     * Taken once at construction so that repeated setTopPadding calls add to the layout's padding
     * instead of stacking on each other.
     */
    private val mBaseTopPadding: Int = binding.root.paddingTop
    /**
     * Adds to the layout's original top padding rather than replacing it.
     */
    private fun setTopPadding(root: View, topPadding: Int) {
        // For example, with a base of 8px and topPadding 3, the top becomes 8 plus dipToPixels(3);
        // with topPadding 0 it returns to 8.
        root.setPadding(
            root.paddingLeft,
            mBaseTopPadding + ThemeHelper.dipToPixels(topPadding.toFloat()).toInt(),
            root.paddingRight,
            root.paddingBottom
        )
    }

    override fun applyStoredState() {
        super.applyStoredState()
        // 0 is a real offset, so the check is >= 0 rather than > 0.
        if (mSavedScrollPosition >= 0) {
            binding.cardsScroll.scrollTo(mSavedScrollPosition, 0)
            mSavedScrollPosition = -1 // apply the saved position only once
        }
    }

    protected override fun bindViewEntry() {
        if (entry != null) {
            mLinearLayout = binding.cardsViewPager
            // The row itself takes no clicks or enabled state.
            itemView.isClickable = false
            itemView.isEnabled = false
            val groupInfo = entry!!.groupInfo
            itemView.setBackgroundColor(entry!!.backgroundColor)

            // A null or blank title hides the title view and adds 3 to the top padding instead.
            if (entry!!.title != null && entry!!.title!!.isNotBlank()) {
                binding.title.visibility = View.VISIBLE
                binding.title.text = entry!!.title
                setTopPadding(binding.root, 0)
                themeHelper.setComplementaryTextColor(entry!!.backgroundColor, binding.title)
            } else {
                binding.title.visibility = View.GONE
                setTopPadding(binding.root, 3)
            }
            // Identity comparison: a new adapter and new card holders are made whenever the entry
            // is a different object, even an equal one.
            if (pagerAdapter == null || pagerAdapter!!.item !== entry) {
                mLinearLayout!!.resetMeasures()
                pagerAdapter = CardsPagerAdapter(fragment, entry!!)
                for (cardViewHolder in mViewHolders) {
                    // Each old card view must still have a ViewGroup parent here; it is detached
                    // before its holder is dropped.
                    val parent = cardViewHolder.itemView.parent as ViewGroup
                    parent.removeView(cardViewHolder.itemView)
                }
                mViewHolders.clear()
                // One card holder per child counted in groupInfo, which must be non-null.
                for (x in 0 until groupInfo!!.childrenCount) {
                    val cardViewHolder = pagerAdapter!!.onCreateViewHolder(mLinearLayout!!)
                    mViewHolders.add(cardViewHolder)
                }
            }
            // Cards are re-added in list order on every bind, so each view's position matches the
            // index x passed to bindCard.
            mLinearLayout!!.removeAllViews()
            for (x in mViewHolders.indices) {
                val cardViewHolder = mViewHolders[x]
                cardViewHolder.bindCard(entry!!, x)
                mLinearLayout!!.addView(cardViewHolder.itemView)
            }
        }
    }

    override fun restoreState(state: Bundle?) {
        super.restoreState(state)
        // The bundle must be non-null. A missing key gives 0, so applyStoredState then scrolls
        // back to the start.
        mSavedScrollPosition = state!!.getInt(scrollPositionStoreId, 0)
    }

    override fun storeState(outState: Bundle?) {
        super.storeState(outState)
        // save scroll stuff...
        if (mLinearLayout != null) {
            mSavedScrollPosition = binding.cardsScroll.getScrollX()
            if (outState != null) {
                outState.putInt(scrollPositionStoreId, mSavedScrollPosition)
            }
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
