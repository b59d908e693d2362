/*
 * Shows one selected video in detail: a media area, a title, a date, an optional summary and a
 * horizontal strip of cards from the same area. onCreateView inflates the binding and sets the
 * slide animations. After that, each call to onItemSelected that the base class accepts swaps the
 * child media fragment, updates the text and sizes the card strip. Clicks on cards come back
 * through onClickListener into onItemSelected, so the same panel reloads.
 */
package com.vallenor.library.features.videos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.Config
import com.vallenor.library.R
import com.vallenor.library.area.VideosArea
import com.vallenor.library.databinding.FragmentVideoDetailBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractHorizontalCardAdapter
import com.vallenor.library.features.common.AbstractItemChurchFragment
import com.vallenor.library.features.common.HorizontalAreaItemsCardAdapter
import com.vallenor.library.media.ImageFragment
import com.vallenor.library.model.Video
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator

class VideoDetailFragment :
    AbstractItemChurchFragment<Video, VideosArea>() {

    private var _binding: FragmentVideoDetailBinding? = null
    private val binding: FragmentVideoDetailBinding get() = _binding!!
    private var adapter: HorizontalAreaItemsCardAdapter<Video>? = null
    private var mRecycledViewPool: RecyclerView.RecycledViewPool? = null
    private var horizontalItemOffsetDecoration: RecyclerView.ItemDecoration? = null
    override var selectedItem: Video? = null
        protected set
    /**
     * Holds the media fragment now in mediaContainer, so it can be removed when the next item has
     * neither a video nor an image.
     */
    private var mediaFragment: Fragment? = null

    private val onClickListener: AbstractAreaItemHolder.EntryClickListener<Video>
            = object : AbstractAreaItemHolder.EntryClickListener<Video> {
        override fun selectEntry(entry: Video) {
            onItemSelected(entry)
        }
    }

    /**
     * The decoration is created only once. With a detail_margin of 16 px, offset becomes 8 and the
     * decoration gets 4 px.
     */
    private fun getHorizontalItemOffsetDecoration(): RecyclerView.ItemDecoration? {
        if (horizontalItemOffsetDecoration == null) {
            var offset = resources.getDimensionPixelSize(R.dimen.detail_margin)
            offset /= 2
            horizontalItemOffsetDecoration = HorizontalSpacingtemDecorator(offset / 2)
        }
        return horizontalItemOffsetDecoration
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVideoDetailBinding.inflate(inflater, container, false)

        // After recreation, the child fragment manager has already restored the media fragment, so
        // the field is reloaded from it instead of staying null.
        if (savedInstanceState != null) {
            mediaFragment = childFragmentManager.findFragmentById(R.id.mediaContainer)
        }

        // The three switchers share one pair of animations, so each setText slides the new text in
        // from the right and the old text out to the left.
        val animIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
        val animOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_left)

        binding.title.setInAnimation(animIn)
        binding.title.setOutAnimation(animOut)

        binding.date.setInAnimation(animIn)
        binding.date.setOutAnimation(animOut)

        binding.summary.setInAnimation(animIn)
        binding.summary.setOutAnimation(animOut)

        return onCreateView(binding.root, inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /*
      * Accessors
      */

    /*
      * Event Handling
      */

    @OptIn(UnstableApi::class)
    override fun onItemSelected(item: Video?): Boolean {
        // Unless the base class accepts the item, nothing changes and false is returned. Once it
        // does, selectedItem is treated as non-null.
        if (super.onItemSelected(item)) {
            // A video URL takes priority over an image URL. With neither, newMediaFragment stays
            // null and the container is hidden.
            val newMediaFragment: Fragment? = if (selectedItem!!.hasVideoURL()) {
                selectedItem!!.media!!.previewFragment
            } else if (selectedItem!!.hasImageURL()) {
                ImageFragment.newInstance(selectedItem!!.imageURL, false, ImageView.ScaleType.CENTER_CROP)
            } else {
                null
            }

            // commitAllowingStateLoss lets the swap go ahead after state is saved, but the change
            // may be dropped when that state is restored.
            if (newMediaFragment != null) {
                binding.mediaContainer.visibility = View.VISIBLE
                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(
                            R.id.mediaContainer,
                            newMediaFragment
                        )
                        .commitAllowingStateLoss()
            } else {
                // Only the fragment shown before is removed here; when a new fragment arrives,
                // replace above takes its place instead.
                if(mediaFragment != null) {
                    childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .remove(mediaFragment!!)
                        .commitAllowingStateLoss()
                }
                binding.mediaContainer.visibility = View.GONE
            }
            mediaFragment = newMediaFragment
            binding.title.setText(selectedItem!!.title)
            binding.date.setText(DateUtils.formatMediumDate(owner, selectedItem!!.date))

            // A null or blank summary hides the view rather than showing empty text.
            if (selectedItem!!.summary == null
                || selectedItem!!.summary!!.isBlank()) {
                binding.summary.visibility = View.GONE
            } else {
                binding.summary.visibility = View.VISIBLE
                binding.summary.setText(selectedItem!!.summaryHTML)
            }

            val horizontalViewPager = binding.horizontalViewPager

            // The first selection captures the pager's own pool. Later selections attach that
            // stored pool, so a pager in a recreated view reuses the cached cards.
            if (mRecycledViewPool == null) {
                mRecycledViewPool = horizontalViewPager.recycledViewPool
            } else {
                horizontalViewPager.setRecycledViewPool(mRecycledViewPool)
            }
            val lp = horizontalViewPager.layoutParams as ConstraintLayout.LayoutParams

            val margin = resources.getDimensionPixelSize(R.dimen.detail_margin)
            val offset = margin / 2
            // This check keeps repeated selections from stacking the spacing decoration.
            if (horizontalViewPager.itemDecorationCount == 0) {
                horizontalViewPager.addItemDecoration(getHorizontalItemOffsetDecoration()!!)
            }
            // If the banner width times CARD_WIDTH is 800 and the margin is 16, the card is 792 px
            // wide and its 16:9 thumbnail is 445.5 px tall. The height adds the text-size
            // dimension and 10 dp, then truncates.
            val bannerViewWidth = (Config.getBannerViewWidth(requireContext()) * AbstractHorizontalCardAdapter.CARD_WIDTH - (margin/2f)).toInt()
            val thumbnailsImageSize = (bannerViewWidth * 9f) / 16f
            val bannerViewHeight = (resources.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size) + thumbnailsImageSize + ThemeHelper.dipToPixels(10f)).toInt()

            // The adapter is created once for the area. The identity check below skips resetting
            // the pager's adapter, which would rebind every card.
            if (adapter == null) {
                adapter = HorizontalAreaItemsCardAdapter(
                    this,
                    this.onClickListener,
                    bannerViewWidth,
                    bannerViewHeight,
                    area!!
                )
            }
            if (horizontalViewPager.adapter !== adapter) {
                horizontalViewPager.adapter = adapter
            }
            lp.height = bannerViewHeight
            horizontalViewPager.layoutParams = lp
            horizontalViewPager.clipToPadding = false
            // With clipToPadding false, cards can scroll into the side padding. With a margin of
            // 16 and an offset of 8, each side gets 12 px.
            horizontalViewPager.setPadding(
                margin - offset / 2,
                0,
                margin - offset / 2,
                0
            )
            horizontalViewPager.setHasFixedSize(true)

            return true
        }
        return false
    }

    companion object {

        private val DEBUG = false

        fun newInstance(args: Bundle?): VideoDetailFragment {
            val fragment = VideoDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
