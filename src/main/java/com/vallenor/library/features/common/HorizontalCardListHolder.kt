package com.vallenor.library.features.common

import androidx.recyclerview.widget.LinearLayoutManager
import com.vallenor.library.Config
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.databinding.GriditemHorizontalCardsListBinding
import com.vallenor.library.model.Entry
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator

/**
 * A row of a feed list that shows the entries of another area as a horizontal strip of cards. A
 * tap on a card goes to onClickListener; the row itself has no entry of its own.
 */
class HorizontalCardListHolder<I : Entry, E : Entry>(
    binding: GriditemHorizontalCardsListBinding,
    fragment: AbstractPullToRefreshListAreaFragment<I, *>,
    area: AbstractBasicFeedArea<E>,
    onClickListener: AbstractAreaItemHolder.EntryClickListener<E>
) : AbstractAreaItemHolder<I, GriditemHorizontalCardsListBinding>(binding, fragment) {

    init {
        // Cards take part of the screen width so the next one peeks in; the image is 16:9 above
        // a one-line title.
        val width = (Config.getBannerViewWidth(fragment.requireContext()) * AbstractHorizontalCardAdapter.CARD_WIDTH).toInt()
        val height = width * 9 / 16 + ThemeHelper.dipToPixels(40f).toInt()
        binding.horizontalViewPager.layoutManager =
            LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.horizontalViewPager.adapter = HorizontalAreaItemsCardAdapter(fragment, onClickListener, width, height, area)
    }

    fun setBackgroundColor(color: Int) {
        binding.root.setBackgroundColor(color)
    }

    /** Space before the first card, after the last one and between cards. */
    fun setPageMargin(margin: Int) {
        val list = binding.horizontalViewPager
        list.clipToPadding = false
        list.setPadding(margin, list.paddingTop, margin, list.paddingBottom)
        list.addItemDecoration(HorizontalSpacingtemDecorator(margin))
    }

    fun setTopMargin(margin: Int) {
        val list = binding.horizontalViewPager
        list.setPadding(list.paddingLeft, margin, list.paddingRight, margin)
    }

    override fun bindViewEntry() {}
}
