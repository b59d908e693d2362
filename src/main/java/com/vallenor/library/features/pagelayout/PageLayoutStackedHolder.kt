/*
 * Binds one tile of the stacked page layout. The tile's height and its right and bottom margins
 * come from the item's stacked tile size, from the display width or the list's current height, and
 * from the item's place in a 6-span grid read from the fragment's span size lookup. The title,
 * image and icon are then set up in that order, each shown or hidden from the item's data. Because
 * the list height is read at bind time, the tall sizes depend on the list already having been
 * measured. With an icon, binding also writes the title placement back onto the menu item.
 */
package com.vallenor.library.features.pagelayout

import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.R
import com.vallenor.library.databinding.GriditemStackedPageLayoutBinding
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.vallenor.library.model.MenuItem
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.ThemeHelper

/**
 * ViewHolder for the [PageLayoutAdapter].
 */
class PageLayoutStackedHolder(binding: GriditemStackedPageLayoutBinding,
                              fragment: PageLayoutFragment,
                              menuItemsAdapter: PageLayoutAdapter)
    : AbstractPageLayoutItemHolder<GriditemStackedPageLayoutBinding>(binding, fragment, menuItemsAdapter) {
    
    var imageUrl: String? = null

    override fun bindViewEntry() {
        
        val menuItem = entry
        val pageMenuArea = area

        if (menuItem != null) {
            
            // Items with no click target are neither clickable nor enabled. Both flags are set
            // back on otherwise, since the view may be recycled from another item.
            if(menuItem.gotoItemType == ClickTarget.GOTOITEMTYPE.None) {
                itemView.isClickable = false
                itemView.isEnabled = false
            } else {
                itemView.isClickable = true
                itemView.isEnabled = true
            }

            val spanSizeLookup = fragment.mSpanSizeLookup

            // Span groups are the grid's rows for 6 spans. An item in the same row as the last
            // item gets no bottom margin, so the final row sits flush with the list end, while
            // every other row is followed by one margin.
            val lastSpanGroup = spanSizeLookup.getSpanGroupIndex(adapter.itemCount - 1, 6)
            val itemSpanGroup = spanSizeLookup.getSpanGroupIndex(bindingAdapterPosition, 6)
            val isLastSpanGroup = itemSpanGroup == lastSpanGroup
            val rightMargin: Int
            val bottomMargin = if (isLastSpanGroup) 0 else pageMenuArea.margin

            val context = fragment.requireContext()

            val deviceWidth = DeviceUtil.getDisplayWidth(context)
            // The list height is taken as it is now; the !! requires the fragment to have its list
            // set.
            val orientationHeight = fragment.mRecyclerView!!.height

            // Only tileHeight reaches the layout params. tileWidth only feeds the square heights,
            // and the tall sizes leave it at 0.
            var tileWidth = 0
            val tileHeight:Int


            when (menuItem.stackedTileSize) {
                MenuItem.STACKEDTILESIZE.Full -> {
                    // Half the display width: 540 on a 1080-pixel display.
                    tileWidth = deviceWidth / 2
                    tileHeight = tileWidth
                    rightMargin = 0
                }
                MenuItem.STACKEDTILESIZE.Half -> {
                    // Two margins come off the width before dividing by three: width 1080 and
                    // margin 16 give (1080 - 32) / 3 = 349. Only an item starting at span 0 gets a
                    // right margin.
                    tileWidth = (deviceWidth - (pageMenuArea.margin * 2)) / 3
                    tileHeight = tileWidth
                    val spanIndex = spanSizeLookup.getSpanIndex(bindingAdapterPosition, 6)
                    rightMargin = if (spanIndex < 1) pageMenuArea.margin else 0
                }
                MenuItem.STACKEDTILESIZE.Feature -> {
                    // Two thirds of the width: 720 for 1080.
                    tileWidth = (deviceWidth * 2) / 3
                    tileHeight = tileWidth
                    rightMargin = 0
                }
                // Two tiles and one margin fill the list height: height 1600 and margin 16 give
                // (1600 - 16) / 2 = 792.
                MenuItem.STACKEDTILESIZE.FullHalfTall -> {
                    // half of the list height
                    val maxHalfHeightItemSize = (orientationHeight - pageMenuArea.margin) / 2
                    tileHeight = maxHalfHeightItemSize
                    rightMargin = 0
                }
                // Three tiles and two margins fill the list height: (1600 - 32) / 3 = 522.
                MenuItem.STACKEDTILESIZE.FullThirdTall -> {
                    // a third of the list height
                    val maxThirdHeightItemSize = (orientationHeight - (pageMenuArea.margin * 2)) / 3
                    tileHeight = maxThirdHeightItemSize
                    rightMargin = 0
                }
                // Two squares across the width less two margins: (1080 - 32) / 2 = 524, with a
                // right margin only at span 0.
                MenuItem.STACKEDTILESIZE.HalfSquare -> {
                    // square, half of the display width
                    val maxHalfSquareItemSize = (deviceWidth - (pageMenuArea.margin * 2)) / 2
                    tileWidth = maxHalfSquareItemSize
                    tileHeight = tileWidth
                    val spanIndex = spanSizeLookup.getSpanIndex(bindingAdapterPosition, 6)
                    rightMargin = if (spanIndex < 1) pageMenuArea.margin else 0
                }
                else -> {
                    // Every other size, Third included, is a square a third of the width less two
                    // margins, 349 for 1080 and 16. Items starting at spans 0 to 3 get a right
                    // margin, and those further right get none.
                    tileWidth = (deviceWidth - (pageMenuArea.margin * 2)) / 3
                    tileHeight = tileWidth
                    val spanIndex = spanSizeLookup.getSpanIndex(bindingAdapterPosition, 6)
                    rightMargin = if (spanIndex < 4) pageMenuArea.margin else 0
                }
            }

            // set the height
            val layoutParams = itemView.layoutParams as GridLayoutManager.LayoutParams
            // Only height, right margin and bottom margin are set here; the grid gives the width
            // from the item's span.
            layoutParams.height = tileHeight
            layoutParams.rightMargin = rightMargin
            layoutParams.bottomMargin = bottomMargin
            itemView.layoutParams = layoutParams

            itemView.setBackgroundColor(menuItem.backgroundColor)

            val isDisplayImage = menuItem.hasImageURL()
            val isDisplayIcon = menuItem.icon != null

            val isDisplayTitle = !menuItem.title.isNullOrBlank()

            binding.itemTitle.let { view ->
                if (isDisplayTitle)
                {
                    setTitleAttributes(menuItem, view)

                    if (isDisplayIcon)
                    {
                        // With an icon, the title goes centered below it on two lines.
                        menuItem.textPlacementVertical = MenuItem.TEXTPLACEMENTVERTICAL.Bottom
                        menuItem.textPlacementHorizontal = MenuItem.TEXTPLACEMENTHORIZONTAL.Center
                        // The placement is written onto the menu item itself, so it drives the
                        // rule choice below and stays on the model. Equal min and max lines keep
                        // the title block two lines tall whatever the text length.
                        view.isSingleLine = false
                        view.maxLines = 2
                        view.minLines = 2
                        val padding = ThemeHelper.dipToPixels(5f).toInt()
                        val bottomPadding = menuItem.textSize.toInt()
                        view.setPadding(padding, 0, padding, bottomPadding)
                        view.gravity = Gravity.CENTER
                    }
                    else
                    {
                        // Without an icon the title is a single line with 8 dp side padding and 2
                        // dp top and bottom padding.
                        val padding1 = ThemeHelper.dipToPixels(8f).toInt()
                        val padding2 = ThemeHelper.dipToPixels(2f).toInt()
                        view.setPadding(padding1, padding2, padding1, padding2)
                        view.isSingleLine = true
                        view.maxLines = 1
                    }
                    val textParams = view.layoutParams as RelativeLayout.LayoutParams
                    // Each branch sets one of the three vertical rules and clears the other two
                    // with 0, so a recycled view never keeps an earlier item's rule. Any placement
                    // other than Top or Middle aligns the title to the bottom.
                    when (menuItem.textPlacementVertical)
                    {
                        MenuItem.TEXTPLACEMENTVERTICAL.Top -> {
                            textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                            textParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                            textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                        }
                        MenuItem.TEXTPLACEMENTVERTICAL.Middle -> {
                            textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                            textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                            textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                        }
                        else -> {
                            textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                            textParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                            textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                        }
                    }
                    view.layoutParams = textParams
                }
                view.visibility = if (isDisplayTitle) View.VISIBLE else View.GONE
                if(isDisplayTitle) {
                    // The shadow is drawn at radius 10 with no offset, or cleared with radius 0,
                    // so a recycled title does not keep an earlier item's shadow.
                    if (menuItem.isShowTextDropShadow) {
                        view.setShadowLayer(10f, 0f, 0f,
                            menuItem.textDropShadowColor
                        )
                    } else {
                        view.setShadowLayer(0f, 0f, 0f, 0)
                    }
                }
            }
            binding.itemImage.let { view ->
                (view.layoutParams as RelativeLayout.LayoutParams).height = tileHeight
                if (isDisplayImage)
                {
                    view.visibility = View.VISIBLE
                    imageUrl = menuItem.imageURL
                    // The URL is kept in imageUrl and in the view tag as well as passed to Glide.
                    // Glide ties the request to the fragment's lifecycle and shows the placeholder
                    // until the image loads.
                    view.tag = menuItem.imageURL
                    view.left = 0
                    view.right = 0
                    Glide.with(fragment)
                        .load(menuItem.imageURL)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.image_placeholder)
                        .into(binding.itemImage)
                }
                else
                {
                    // Without an image the view is GONE and takes no space, unlike the icon, which
                    // is only made INVISIBLE.
                    view.visibility = View.GONE
                }
            }
            binding.icon.let { viewIcon ->
                if (isDisplayIcon)
                {
                    val svgIcon = menuItem.icon
                    // The icon size is looked up in ICONS by tile size. The !! means every tile
                    // size that carries an icon needs an entry there.
                    val iconSizeEnum = ICONS[menuItem.stackedTileSize]
                    val drawable = svgIcon!!.getDrawable(iconSizeEnum!!)
                    viewIcon.visibility = View.VISIBLE
                    viewIcon.setImageDrawable(drawable)
                    // SRC_IN tints the icon's drawn pixels with iconColor and leaves transparent
                    // areas clear.
                    binding.icon.setColorFilter(menuItem.iconColor, PorterDuff.Mode.SRC_IN)

                    // Icon padding scales with the text size. With a title, the bottom padding is
                    // 3.1 times larger to leave room for the two-line title below the icon: text
                    // size 14 gives 14 on three sides and 43 at the bottom.
                    val iconMarginAll = menuItem.textSize.toInt()
                    val iconBottomMargin =
                        if (isDisplayTitle) (iconMarginAll * 3.1).toInt() else iconMarginAll
                    viewIcon.setPadding(
                        iconMarginAll,
                        iconMarginAll,
                        iconMarginAll,
                        iconBottomMargin
                    )
                    viewIcon.tag = null
                }
                else
                {
                    // INVISIBLE keeps the icon's space in the layout.
                    viewIcon.visibility = View.INVISIBLE
                }
            }
        }
    }

    companion object {
        private const val DEBUG = false

        /**
         * Maps each tile size to the drawable size used for its icon. FullHalfTall shares the
         * feature size, and HalfSquare and FullThirdTall share the third size.
         */
        private val ICONS: Map<MenuItem.STACKEDTILESIZE, Icon.SIZE> = mapOf(
                MenuItem.STACKEDTILESIZE.Half to Icon.SIZE.PAGELAYOUT_STACKED_HALF,
                MenuItem.STACKEDTILESIZE.Full to Icon.SIZE.PAGELAYOUT_STACKED_FULL,
                MenuItem.STACKEDTILESIZE.Third to Icon.SIZE.PAGELAYOUT_STACKED_THIRD,
                MenuItem.STACKEDTILESIZE.Feature to Icon.SIZE.PAGELAYOUT_STACKED_FEATURE,
                MenuItem.STACKEDTILESIZE.FullHalfTall to Icon.SIZE.PAGELAYOUT_STACKED_FEATURE,
                MenuItem.STACKEDTILESIZE.HalfSquare to Icon.SIZE.PAGELAYOUT_STACKED_THIRD,
                MenuItem.STACKEDTILESIZE.FullThirdTall to Icon.SIZE.PAGELAYOUT_STACKED_THIRD)
    }
}
