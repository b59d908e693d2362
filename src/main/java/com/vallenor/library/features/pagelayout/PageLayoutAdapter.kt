/*
 * Supplies the rows of a page-layout RecyclerView, where the view type of each row is the layout
 * resource it inflates and 0 stands for the banner row. getItemViewType picks the layout from the
 * fragment's storedMenuType. For FeaturedContent it also uses each item's group type.
 * onCreateViewHolder then builds the matching holder. A single Bundle is shared with the holders
 * so they can keep per-row state such as scroll offsets. onViewRecycled writes into it,
 * onBindViewHolder reads it back and applies it, and storeState/restoreState do the same for the
 * rows on screen.
 */
package com.vallenor.library.features.pagelayout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.databinding.GriditemFeaturedcontentCardsPageLayoutBinding
import com.vallenor.library.databinding.GriditemFeaturedcontentHorizontalPageLayoutBinding
import com.vallenor.library.databinding.GriditemFeaturedcontentVerticalPageLayoutBinding
import com.vallenor.library.databinding.GriditemListviewPageLayoutBinding
import com.vallenor.library.databinding.GriditemSquarePageLayoutBinding
import com.vallenor.library.databinding.GriditemStackedPageLayoutBinding
import com.vallenor.library.databinding.GriditemThumbnailPageLayoutBinding
import com.vallenor.library.databinding.IncludeBannerBinding
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.MenuItemGroupInfo
import com.vallenor.library.util.ThemeHelper

class PageLayoutAdapter(fragment: PageLayoutFragment, savedInstanceState: Bundle?) : AbstractAreaItemsAdapter<MenuItem, PageLayoutArea, AbstractPageLayoutItemHolder<out ViewBinding>>(fragment) {
    /**
     * Bundle shared by all holders: starts as the saved instance state, then becomes whichever
     * bundle storeState or restoreState last received; while it is null, binding and recycling
     * skip the state exchange.
     */
    private var state: Bundle? = null
    val themeHelper: ThemeHelper

    init {
        state = savedInstanceState
        // The fragment must be attached to a ChurchActivity here; a null activity makes the !!
        // throw during construction.
        val parentActivity = (fragment.activity as ChurchActivity?)!!
        themeHelper = ThemeHelper(parentActivity)
    }

    fun applyStoredState() {

    }

    /**
     * Ids are positions, so an item that moves to another position gets a different id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Columns a row takes: only Stacked menus use the item's own itemSpan, every other menu type
     * gives 1, and a position with no item gives 0.
     */
    fun getItemSpan(position:Int) : Int {
        val item = getItem(position) ?: return 0
        if(
                (fragment as PageLayoutFragment).storedMenuType == PageLayoutArea.MENUTYPE.Stacked
        ) {
            return item.itemSpan
        }

        return 1
    }

    // The layout resource of the item is used as its view type
    override fun getItemViewType(position: Int): Int {

        // Every row of a menu shares one layout except in FeaturedContent, where each item chooses
        // one. For example, an item whose group is Horizontal gets
        // griditem_featuredcontent_horizontal_page_layout.
        val pageFragment = fragment as PageLayoutFragment
        when (pageFragment.storedMenuType) {
            PageLayoutArea.MENUTYPE.Stacked -> {
                return R.layout.griditem_stacked_page_layout
            }
            PageLayoutArea.MENUTYPE.Square -> {
                return R.layout.griditem_square_page_layout
            }
            PageLayoutArea.MENUTYPE.Thumbnail -> return R.layout.griditem_thumbnail_page_layout
            PageLayoutArea.MENUTYPE.ListView -> return R.layout.griditem_listview_page_layout
            PageLayoutArea.MENUTYPE.FeaturedContent -> {
                // FeaturedContent items must exist and carry groupInfo, or the !! throws.
                val menuItem = getItem(position)!!
                return when (menuItem.groupInfo!!.groupType) {
                    MenuItemGroupInfo.GROUPTYPE.Cards -> R.layout.griditem_featuredcontent_cards_page_layout
                    MenuItemGroupInfo.GROUPTYPE.Horizontal -> R.layout.griditem_featuredcontent_horizontal_page_layout
                    MenuItemGroupInfo.GROUPTYPE.Vertical -> R.layout.griditem_featuredcontent_vertical_page_layout
                }
            }
            PageLayoutArea.MENUTYPE.None -> {}
        }

        // None falls through to 0, which onCreateViewHolder turns into a banner row.
        return 0
    }

    fun restoreState(state: Bundle?) {
        this.state = state
        val pageFragment = fragment as PageLayoutFragment
        // mRecyclerView must be set. Only attached children are visited; detached rows save their
        // state only through onViewRecycled, and only while state is non-null.
        val recyclerView = pageFragment.mRecyclerView!!
        for(x in 0 until recyclerView.childCount) {
            // The cast holds only while every child was created by this adapter.
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(x)) as AbstractPageLayoutItemHolder<*>
            // Holders that have not been bound to an entry are skipped.
            if(holder.entry != null) {
                holder.restoreState(state)
            }
        }
    }

    fun storeState(outState: Bundle?) {
        // Keeping outState means later recycling keeps writing into the same bundle.
        this.state = outState
        val pageFragment = fragment as PageLayoutFragment
        val recyclerView = pageFragment.mRecyclerView!!
        for(x in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(x)) as AbstractPageLayoutItemHolder<*>
            if(holder.entry != null) {
                holder.storeState(outState)
            }
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractPageLayoutItemHolder<out ViewBinding> {
        // create a new view
        val inflater = LayoutInflater.from(parent.context)

        // View type 0 shows the area's first banner, or null when the area has none; area must
        // already be set.
        if(viewType == 0) {
            val binding = IncludeBannerBinding.inflate(inflater, parent, false)
            val pageFragment = fragment as PageLayoutFragment
            val pageLayoutArea = area!!
            val menuItem = if (pageLayoutArea.banners.isEmpty()) null else pageLayoutArea.banners[0]

            return BannerPageLayoutHolder(binding.root, pageFragment, this, menuItem)
        }
        else if(viewType == R.layout.griditem_stacked_page_layout) {
            val binding = GriditemStackedPageLayoutBinding.inflate(inflater, parent, false)

            val pageFragment = fragment as PageLayoutFragment
            return PageLayoutStackedHolder(binding, pageFragment, this)
        }
        else if(viewType == R.layout.griditem_square_page_layout) {
            val binding = GriditemSquarePageLayoutBinding.inflate(inflater, parent, false)

            val pageFragment = fragment as PageLayoutFragment
            return PageLayoutSquareHolder(binding, pageFragment, this)
        }
        else if(viewType == R.layout.griditem_thumbnail_page_layout) {
            val binding = GriditemThumbnailPageLayoutBinding.inflate(inflater, parent, false)

            val pageFragment = fragment as PageLayoutFragment
            return PageLayoutThumbnailHolder(binding, pageFragment, this)
        }
        else if(viewType == R.layout.griditem_listview_page_layout) {
            val binding = GriditemListviewPageLayoutBinding.inflate(inflater, parent, false)

            val pageFragment = fragment as PageLayoutFragment
            return PageLayoutListViewHolder(binding, pageFragment, this)
        }
        else if(viewType == R.layout.griditem_featuredcontent_cards_page_layout) {
            val binding = GriditemFeaturedcontentCardsPageLayoutBinding.inflate(inflater, parent, false)

            val pageFragment = fragment as PageLayoutFragment
            // Only the cards and horizontal featured holders receive the bundle when they are
            // constructed.
            return PageLayoutFeaturedContentCardsHolder(binding, pageFragment, this, state)
        }
        else if(viewType == R.layout.griditem_featuredcontent_horizontal_page_layout) {
            val binding = GriditemFeaturedcontentHorizontalPageLayoutBinding.inflate(inflater, parent, false)

            val pageFragment = fragment as PageLayoutFragment
            return PageLayoutFeaturedContentHorizontalHolder(binding, pageFragment, this, state)
        }
        else {
            val binding = GriditemFeaturedcontentVerticalPageLayoutBinding.inflate(inflater, parent, false)

            val pageFragment = fragment as PageLayoutFragment
            return PageLayoutFeaturedContentVerticalHolder(binding, pageFragment, this)
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: AbstractPageLayoutItemHolder<out ViewBinding>, position: Int) {
        // The holder first loads its saved values from the bundle, and only then applies them, so
        // the apply step sees this row's saved values.
        super.onBindViewHolder(holder, position)
        if(state != null) {
            holder.restoreState(state)
            holder.applyStoredState()
        }
    }

    override fun onViewRecycled(holder: AbstractPageLayoutItemHolder<out ViewBinding>) {
        // Saving happens before the base call, so the holder's current values are captured before
        // it is recycled.
        if(state != null) {
            holder.storeState(state)
        }
        super.onViewRecycled(holder)
    }

    companion object {
        private const val DEBUG = false
    }
}
