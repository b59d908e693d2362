/*
 * Binds one featured-content block as a vertical list. It does so only when the entry's area in
 * the owner's church is a feed area. When no church is present, the method stops before changing
 * any views. When the area is of another type, the title bar and list are hidden and a warning is
 * logged. Otherwise it colors the block, shows the view-all button and keeps one
 * VerticalPagerAdapter for each entry object.
 */
package com.vallenor.library.features.pagelayout

import android.view.View
import android.widget.TextView

import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractFeedArea
import com.vallenor.library.databinding.GriditemFeaturedcontentVerticalPageLayoutBinding

import timber.log.Timber

class PageLayoutFeaturedContentVerticalHolder(
	binding: GriditemFeaturedcontentVerticalPageLayoutBinding,
	fragment: PageLayoutFragment,
	menuItemsAdapter: PageLayoutAdapter
) :
	AbstractPageLayoutItemHolder<GriditemFeaturedcontentVerticalPageLayoutBinding>(
		binding,
		fragment,
		menuItemsAdapter
	) {
    var imageUrl: String? = null
    private var pagerAdapter: VerticalPagerAdapter? = null
    
    override fun bindViewEntry() {
		val entry = entry ?: return
        
        itemView.isClickable = false
        itemView.isEnabled = false
        
        // With no church on the owner, the bind ends here and the views keep whatever state they
        // last had.
        val church = fragment.requireOwner.church
            ?: return
        val area = church.getAreaById<AbstractArea>(entry.areaId!!)
        // The views are shown again below, because a recycled holder may have hidden them for an
        // earlier entry.
        if (area !is AbstractFeedArea<*, *>) {
			Timber.w("Area with id: ${entry.areaId} is not a valid area for church id ${church.id}")
			binding.titleBar.visibility = View.GONE
			binding.list.visibility = View.GONE
            return;
        }
        
        binding.titleBar.visibility = View.VISIBLE
        binding.list.visibility = View.VISIBLE

        val groupInfo = entry.groupInfo
        
        itemView.setBackgroundColor(entry.backgroundColor)
        
        val title = itemView.findViewById<TextView>(R.id.title)
        title.text = entry.title

        themeHelper.setComplementaryTextColor(entry.backgroundColor, title)
 
        // Unlike the horizontal row, this layout always shows the button.
        binding.viewAllButton.visibility = View.VISIBLE
        binding.viewAllButton.setOnClickListener(this)

        themeHelper.setBackgroundShadowedColor(entry.backgroundColor, binding.viewAllButton)
        
        val list = binding.list

        // A new adapter is made only for a different entry object. The list is passed to its
        // constructor.
        if (pagerAdapter == null || pagerAdapter!!.item !== entry) {
            pagerAdapter = VerticalPagerAdapter(fragment, list, entry)
        }
    }

    companion object {
		private const val DEBUG = false
    }
}
