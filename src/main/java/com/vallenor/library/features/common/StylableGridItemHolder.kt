/*
 * Binds an entry to a grid card styled entirely by the fragment's area. It fills one of two card
 * variants in the binding, chosen by whether the label is fully opaque. It sets the corner radius,
 * label color and elevation, loads the image through Glide, and applies the area's aspect ratio
 * through a ConstraintSet. Text is shown with an alpha taken from the area's text opacity.
 * getElevations turns the area margin into a pair of elevations in dp, which are converted to
 * pixels only when the drop shadow is on.
 */
package com.vallenor.library.features.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.ColorUtils
import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.area.AbstractStylableFeedArea
import com.vallenor.library.databinding.ListitemGenericGridBinding
import com.vallenor.library.model.Entry
import com.vallenor.library.util.ThemeHelper.Companion.dipToPixels

class StylableGridItemHolder<I : Entry>(
    binding: ListitemGenericGridBinding,
    protected var fragment: StylableAbstractPullToRefreshListAreaFragment<I, AbstractStylableFeedArea<I, *>>
) : AbstractAreaItemHolder<I, ListitemGenericGridBinding>(binding, fragment) {

    /**
     * Does nothing when entry is null. Style values are read from the area on every bind, so
     * changes take effect when the item is rebound.
     */
    override fun bindViewEntry() {
        entry?.let { entry ->

            itemView.tag = this
            val area = fragment.area!!
            val margin = (area as AbstractStylableFeedArea<*, *>).margin
            val showTextDropShadow =
                (area as AbstractStylableFeedArea<*, *>).isShowTextDropShadow
            val labelOpacity =
                (area as AbstractStylableFeedArea<*, *>).labelOpacity
            // Text is shown at any opacity above zero. The alpha computed below follows that
            // opacity.
            val showText =
                (area as AbstractStylableFeedArea<*, *>).textOpacity > 0f
            // Exact comparison: an opacity of 0.99 already selects the image-only variant.
            val showLabel =
                labelOpacity == 1f

            val elevations = getElevations(area)

            // Both are 0 without a drop shadow. With one, margin 15 gives 4.7dp and about 5.4dp
            // before conversion to pixels.
            val elevationPixels =
                if (showTextDropShadow) dipToPixels(elevations[0]).toInt() else 0

            val maxElevationPixels =
                if (showTextDropShadow) dipToPixels(elevations[1]).toInt() else 0

            val cardView: CardView
            val cardContent: ConstraintLayout
            val imageView: ImageView
            val textView: TextView
            // Visibility of both variants is set on every bind because holders are recycled and
            // may have shown the other variant before.
            if (showLabel) {
                cardView = binding.cardView
                cardContent = binding.cardContent
                imageView = binding.image
                textView = binding.title

                binding.cardView.visibility = View.VISIBLE
                binding.cardViewImageContainer.visibility = View.GONE
            } else {
                cardView = binding.cardViewImage
                cardContent = binding.cardContentImage
                imageView = binding.imageImage
                textView = binding.titleImage

                // Left padding converts elevations[0] from dp, as the card elevation below
                // does.
                textView.setPadding(
                    dipToPixels(elevations[0]).toInt(),
                    textView.paddingTop,
                    textView.paddingRight,
                    textView.paddingBottom
                )

                binding.cardView.visibility = View.GONE
                binding.cardViewImageContainer.visibility = View.VISIBLE
            }

            // The radius is rounded down to whole pixels before it is turned back into a Float.
            cardView.radius = dipToPixels(area.cornerRadius).toInt().toFloat()
            cardView.setCardBackgroundColor(area.labelColor)
            cardView.cardElevation = elevationPixels.toFloat()
            cardView.maxCardElevation = maxElevationPixels.toFloat()

            // Falls back to the area's placeholder URL when the entry has no image. The drawable
            // placeholder shows while loading.
            val url =
                if (entry.hasImageURL()) entry.imageURL
                else area.placeholderImgUrl

            Glide.with(itemView.context)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .into(imageView)

            // The layout's constraints are cloned, the image's ratio is changed, and they are
            // applied back on every bind, so a recycled card takes the current ratio.
            val constraints = ConstraintSet()
            constraints.clone(cardContent)
            constraints.setDimensionRatio(
                imageView.id, area.imageAspectRatio.layoutRatio
            )
            constraints.applyTo(cardContent)

            if (showText) {
                textView.visibility = View.VISIBLE

                textView.text = entry.title

                // The area's text color keeps its RGB, but its alpha is replaced. For example,
                // textOpacity 0.5 gives 255 × 0.5 = 127.5, truncated to 127.
                textView.setTextColor(
                    ColorUtils.setAlphaComponent(
                        area.textColor,
                        (255 * area.textOpacity).toInt()
                    )
                )

            } else {
                textView.visibility = View.GONE
            }
        }
    }

    companion object {
        private const val DEBUG = false

        /**
         * Elevation bounds in dp, interpolated by margin in getElevations.
         */
        private const val MIN_ELEVATION = 3.4f
        private const val MAX_ELEVATION = 6f
        private const val MAX_ELEVATION_FACTOR = 1.3f

        /**
         * Index 0 is the card elevation and index 1 the maximum elevation, both in dp.
         */
        fun getElevations(area: AbstractStylableFeedArea<*, *>): FloatArray {
            val margin = area.margin
            // A margin of 10 gives [3.4, 3.4], 15 gives [4.7, 5.405] and 20 or more gives [6,
            // 7.8]. At factor 1 the formula equals the else branch, so values meet at 20. Below 10
            // the factor is negative, so margin 0 gives [0.8, 0.56].
            return if (margin < 20) {
                val factor = (margin - 10) / 10f
                val elevation = MIN_ELEVATION + factor * (MAX_ELEVATION - MIN_ELEVATION)
                floatArrayOf(elevation, elevation * (1 + factor * 0.3f))
            } else {
                floatArrayOf(MAX_ELEVATION, MAX_ELEVATION * MAX_ELEVATION_FACTOR)
            }
        }
    }
}
