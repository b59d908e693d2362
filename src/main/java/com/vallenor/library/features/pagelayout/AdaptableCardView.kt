package com.vallenor.library.features.pagelayout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.TextViewCompat
import com.vallenor.library.R

/**
 * The card of a featured content row (griditem_featuredcontent_card_item_layout). Its description
 * can shrink to fit a row that would grow too tall, and its content height can be pinned once the
 * row has measured all its cards.
 */
class AdaptableCardView : CardView {
    /** The description's text size from the layout, in pixels, taken on first use. */
    private var descriptionTextSize = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val content: View?
        get() = findViewById(R.id.card_content)

    private val description: TextView?
        get() = findViewById(R.id.description)

    /** Puts the description back to its own fixed size, undoing an earlier auto resize. */
    fun fixDescriptionTextSize() {
        val description = description ?: return
        if (descriptionTextSize == 0f) descriptionTextSize = description.textSize
        TextViewCompat.setAutoSizeTextTypeWithDefaults(description, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize)
    }

    /** Lets the description shrink, down to half its size, to fit the space it is given. */
    fun autoResizeDescriptionTextSize() {
        val description = description ?: return
        if (descriptionTextSize == 0f) descriptionTextSize = description.textSize
        val max = descriptionTextSize.toInt().coerceAtLeast(2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            description, max / 2, max, 1, TypedValue.COMPLEX_UNIT_PX
        )
    }

    /** Pins the content to the height it was just measured at. */
    fun fixContentContentHeight() {
        val content = content ?: return
        if (content.measuredHeight > 0) {
            content.layoutParams = content.layoutParams.apply { height = content.measuredHeight }
        }
    }

    /** Lets the content wrap its views again, so the next measure starts afresh. */
    fun restoreContentContentHeight() {
        val content = content ?: return
        content.layoutParams = content.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }
}
