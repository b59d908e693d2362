/*
 * Binds one RecentEntry into a news-feed row: timeline line, area icon, date, title, an optional
 * summary, an optional banner image and a button whose action depends on the entry's type.
 * bindViewEntry does all the work. It resets the action state, calls one bind helper chosen by
 * entry type, and then draws the button from actionIcon and actionIconColor, which those helpers
 * set through setActionButtonListener. Banner sizes come from the adapter's per-URL size cache,
 * with a fallback size kept in the companion and shared by all holders. unbindViewEntry cancels
 * pending banner loads and restores that shared size before the holder is reused.
 */
package com.vallenor.library.features.newsfeed

import android.graphics.Bitmap
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.ListitemNewsfeedBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.model.Icon
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Video
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import java.security.MessageDigest
import timber.log.Timber

/**
 * Keeps the fragment for owner actions, the prayer-wall view model and the banner helper, and
 * keeps the adapter for its image-size cache and for row refreshes.
 */
class NewsFeedItemHolder(binding: ListitemNewsfeedBinding,
                         val fragment: NewsFeedFragment,
                         val adapter: NewsFeedAdapter) : AbstractAreaItemHolder<RecentEntry, ListitemNewsfeedBinding>(binding, fragment) {

    companion object {
        private const val DEBUG = false
        /**
         * One instance serves every holder; because its equals only checks the class, Glide sees
         * the same transformation for cache lookups.
         */
        private val verticalImageTransformation = VerticalImageTransformation()
        /**
         * -1 means not yet recorded. The first banner that loads through the helper sets these,
         * and every holder then uses them as the fallback and reset size.
         */
        private var initialImageWidth: Int = -1
        private var initialImageHeight = -1
    }

    /**
     * Holds an HTML character entity for an icon-font glyph; null hides the button when
     * bindViewEntry finishes.
     */
    private var actionIcon: String? = null
    private var actionIconColor: Int = 0

    private fun bindEvent(church: Church) {
        actionIcon = "&#xf271;" // calendar-plus
        // The lambda becomes a View.OnClickListener, so the button is enabled and takes the
        // church's theme color.
        setActionButtonListener(church) {
            fragment.requireOwner.addEventToCalendar(entry as Event)
        }
    }

    private fun bindPhotoAlbum(church: Church) {
        actionIcon = "&#xf083;" // Camera retro
        // Only a failure while attaching the listener is caught and logged; the icon is already
        // set, so the row still binds.
        try {
            setActionButtonListener(church) {
                fragment.requireOwner.handleClick(entry!!)
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    private fun bindPrayerWallPost(church: Church) {
        actionIcon = "&#xf08a;" // Heart
        val prayRequest = entry as PrayRequest
        if (prayRequest.isAlreadyCommited) {
            // A null listener leaves the button visible but disabled and gray.
            setActionButtonListener(church, null)
        } else {
            setActionButtonListener(church) {
                val prayerWallViewModel = fragment.prayerWallViewModel
                if (prayerWallViewModel != null) {
                    val prayRequest = entry as PrayRequest
                    // If commitToPray returns null, nothing is observed; otherwise the observer is
                    // tied to the fragment's view lifecycle, so it stops when the view is
                    // destroyed.
                    prayerWallViewModel.commitToPray(church, prayRequest)?.observe(fragment.viewLifecycleOwner) {
                        // Only update the holder if it still shows the request that was committed
                        if (((it ?: 0) > 0) && (entry == prayRequest)) {
                            fragment.owner?.infoToast(R.string.prayerwall_commit_to_pray_thank_you)
                            setActionButtonListener(church, null)
                            // Rebinding the row runs bindViewEntry again, which rebuilds the
                            // button from the entry's current state.
                            adapter.notifyItemChanged(bindingAdapterPosition)
                        }
                    }
                }
            }
        }
    }

    private fun bindSharable(church: Church) {
        actionIcon = "&#xf045;" // Share
        setActionButtonListener(church) {
            fragment.requireOwner.shareEntry(entry!!)
        }
    }

    /**
     * Sets the listener, the enabled state and the color field only. Visibility and text are
     * applied at the end of bindViewEntry, so this has to run before that point.
     */
    private fun setActionButtonListener(church: Church, onClickListener: View.OnClickListener?) {
        binding.action.setOnClickListener(onClickListener)
        binding.action.isEnabled = (onClickListener != null)
        actionIconColor = if (onClickListener != null) church.themeColor else
            ResourcesCompat.getColor(fragment.resources, R.color.lightGray, null)
    }

    override fun bindViewEntry() {
        entry?. let { entry ->
            val church = entry.church
            // The entry must carry an areaId, and the church must know that area.
            val area = church.requireAreaById<AbstractArea>(entry.areaId!!)

            val itemPos = bindingAdapterPosition

            val margins = binding.verticalLine.layoutParams as CoordinatorLayout.LayoutParams
            // Only the first row gets a 30 dp top gap, so the timeline line starts below the top
            // of the list instead of at the edge.
            if (itemPos == 0) {
                margins.topMargin = ThemeHelper.dipToPixels(30F).toInt()
            } else {
                margins.topMargin = 0
            }
            binding.verticalLine.layoutParams = margins

            binding.icon.setBackgroundTintList(church.themeSelector)
            val icon = area.icon!!.getDrawable(Icon.SIZE.ACTIVITY_ICON, binding.root.context.getColor(R.color.lightGray))
            binding.icon.setColorFilter(church.themeComplementaryColorFilter)
            binding.icon.setImageDrawable(icon)

            binding.area.text = area.title
            // Events show their own displayDate; other entries show their formatted date, or an
            // empty string when there is none.
            val date = if (entry is Event) entry.displayDate
                       else if (entry.date != null) DateUtils.formatMediumDateTime(binding.root.context, entry.date!!)
                       else ""
            binding.date.text = date
            binding.title.text = entry.title
            val summary = entry.contentOrSummary
            // A null or blank summary hides the content view completely rather than leaving an
            // empty gap.
            if ((summary == null) || summary.isBlank()) {
                binding.content.visibility = View.GONE
            } else {
                binding.content.visibility = View.VISIBLE
                binding.content.text = entry.contentOrSummaryHTML
            }
            // Cache cases: null means no image and hides the container; width 0 marks an earlier
            // failure and also hides it; a positive width is a known size; -1 means the size is
            // still unknown.
            val cachedImageSize = if (entry.hasImageURL()) adapter.getCachedImageSize(entry.imageURL!!) else null
            if ((cachedImageSize != null) && (cachedImageSize[0] != 0)) {
                // When the banner's tag already holds this URL, the view shows that image, so
                // setup and loading are skipped.
                if (entry.imageURL != binding.banner.tag) {
                    binding.bannerContainer.visibility = View.VISIBLE
                    binding.banner.tag = entry.imageURL
                    binding.banner.scaleType = ImageView.ScaleType.CENTER_CROP
                    binding.banner.setImageResource(R.drawable.image_placeholder)

                    val layoutParams = binding.banner.layoutParams
                    // A known cached size is applied directly; otherwise the shared fallback size
                    // is used once it has been recorded.
                    if (cachedImageSize[0] > 0) {
                        layoutParams.width = cachedImageSize[0]
                        layoutParams.height = cachedImageSize[1]
                        binding.banner.layoutParams = layoutParams
                    } else if (initialImageHeight != -1) {
                        layoutParams.width = initialImageWidth
                        layoutParams.height = initialImageHeight
                        binding.banner.layoutParams = layoutParams
                    }

                    // Center-crop first, then VerticalImageTransformation rescales the result to a
                    // width of 851 px.
                    if (cachedImageSize[0] > 0) {
                        Glide.with(fragment)
                                .load(entry.imageURL)
                                .centerCrop()
                                .placeholder(R.drawable.image_placeholder)
                                .transform(ThemeHelper.centerCropTransformation!!, verticalImageTransformation)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(binding.banner)
                    } else if (cachedImageSize[0] == -1) {
                        // Size not known yet: load through the banner helper and remember the resulting size
                        fragment.banner.setBanner(fragment, binding.cardView, entry.imageURL, object : BannerHelper.BannerListener {
                            override fun onError(bannerView: ImageView, url: String?) {
                                // Storing 0,0 makes later binds of this URL hide the banner
                                // container without trying again.
                                adapter.setCachedImageSize(entry.imageURL!!, 0, 0)
                            }

                            override fun onImageReceived(imageView: ImageView?, bitmap: Bitmap, targetWidth: Int, targetHeight: Int) {
                                // Caches the target size for this URL; the first successful load
                                // also records the view's current size as the shared fallback.
                                adapter.setCachedImageSize(entry.imageURL!!, targetWidth, targetHeight)
                                if (initialImageWidth == -1) {
                                    initialImageWidth = binding.banner.width
                                    initialImageHeight = binding.banner.height
                                }
                            }

                            override fun onImageReceivedCheck(imageView: ImageView?, bitmap: Bitmap?, url: String?): Boolean {
                                val sourceSize = fragment.banner.getSourceImageSize(url)
                                // Accepts an image only when its source width is at least one
                                // eighth of the screen width. For example, a 1080 px screen needs
                                // at least 135 px.
                                return ((sourceSize != null) && (sourceSize.width >= fragment.screenWidth / 8))
                            }
                        })
                    }
                }
            } else {
                binding.bannerContainer.visibility = View.GONE
            }

            // The holder is reused, so the listener, icon and color left from the previous entry
            // are cleared first.
            binding.action.setOnClickListener(null)
            actionIcon = null
            actionIconColor = ResourcesCompat.getColor(fragment.resources, R.color.lightGray, null)
            // Videos get no action button; the play overlay appears only when there is an image to
            // lay it on.
            if (entry is Video) {
                if (entry.hasImageURL()) {
                    binding.playAction.visibility = View.VISIBLE
                } else {
                    binding.playAction.visibility = View.GONE
                }
            } else {
                binding.playAction.visibility = View.GONE
                // The checks run in order, so an Event that is also a SharableItem gets the
                // calendar action.
                if (entry is Event) {
                    bindEvent(church)
                } else if (entry is RecentEntry.SharableItem) {
                    bindSharable(church)
                } else if (entry is PrayRequest) {
                    bindPrayerWallPost(church)
                } else if (entry is PhotoAlbum) {
                    bindPhotoAlbum(church)
                }
            }
            if (actionIcon != null) {
                binding.action.visibility = View.VISIBLE
                // Html.fromHtml turns the character entity into the matching icon-font glyph.
                binding.action.text = Html.fromHtml(actionIcon)
                binding.action.setTextColor(actionIconColor)
            } else {
                binding.action.visibility = View.GONE
            }
        }
    }

    /**
     * A tap on the row passes the entry to the owner; an unbound holder ignores taps.
     */
    override fun onClick(v: View) {
        entry?.let {
            fragment.requireOwner.handleClick(it)
        }
    }

    override fun unbindViewEntry() {
        // Cancels the pending load so a late image is not drawn into a view that now shows another
        // entry.
        fragment.banner.cancelBanner(binding.banner, null)
        binding.bannerContainer.visibility = View.VISIBLE
        // Until a banner has loaded, both values are -1, which ViewGroup.LayoutParams reads as
        // MATCH_PARENT.
        binding.banner.layoutParams.width = initialImageWidth
        binding.banner.layoutParams.height = initialImageHeight
        super.unbindViewEntry()
    }

    // Scales images to a fixed width of 851 px, keeping the aspect ratio
    private class VerticalImageTransformation : BitmapTransformation() {

        companion object {
            /**
             * The class name is the identity used by equals, hashCode and the disk cache key, so
             * every instance counts as the same transformation.
             */
            private val ID = VerticalImageTransformation::class.java.canonicalName!!
            private val ID_BYTES = ID.toByteArray(charset("UTF-8"))
        }

        override fun equals(other: Any?): Boolean {
            return (other is VerticalImageTransformation)
        }

        override fun hashCode(): Int {
            return ID.hashCode()
        }

        /**
         * Ignores Glide's target size. When the source height is at least 106 px (851 / 8 in
         * integer math), it scales to a width of 851 px and keeps the aspect ratio. For example,
         * 1200×800 becomes 851×567. Smaller sources are returned unchanged.
         */
        override fun transform(pool: BitmapPool, source: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
            val sourceHeight = source.height
            return if (sourceHeight >= 851 / 8) {
                val scaledHeight = (851 * (sourceHeight.toDouble() / source.width)).toInt()
                // A very wide image can round down to a height of 0. For example, 100000×110 gives
                // 851 × 0.0011 ≈ 0.9, which becomes 0, so the source is returned unchanged.
                if (scaledHeight > 0) {
                    Bitmap.createScaledBitmap(source, 851, scaledHeight, false)
                } else {
                    Timber.w("ImageView has no size! targetWidth: 851, targetHeight: $scaledHeight")
                    source
                }
            } else {
                Timber.w("Image too small! targetWidth: 851, sourceWidth: $sourceHeight")
                source
            }
        }

        /**
         * Feeds the same ID bytes into the digest so cached results stay keyed by this
         * transformation.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(ID_BYTES)
        }
    }

}
