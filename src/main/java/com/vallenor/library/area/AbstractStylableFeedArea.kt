package com.vallenor.library.area

import android.graphics.Color
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import org.w3c.dom.Element

/**
 * A feed area whose entries are shown either as a list or as a styled grid of cards. The style
 * comes from the area's element in the church XML; a missing attribute keeps its default.
 */
abstract class AbstractStylableFeedArea<I : Entry, F : AbstractFragment<*, *>>(
    church: Church,
    type: String,
    id: String,
    feedURL: String?
) : AbstractFeedArea<I, F>(church, type, id, feedURL) {

    enum class DISPLAY_TYPE { LIST, GRID }

    enum class IMAGE_ASPECT_RATIO(val layoutRatio: String) {
        SQUARE("1:1"), LANDSCAPE("16:9"), PORTRAIT("3:4");
    }

    var displayType = DISPLAY_TYPE.LIST
        protected set
    var backgroundColor: Int = Color.WHITE
        protected set
    var textColor: Int = Color.BLACK
        protected set
    var labelColor: Int = Color.WHITE
        protected set
    var textOpacity = 1f
        protected set
    var labelOpacity = 1f
        protected set
    /** Grid spacing in dp. */
    var margin = 10
        protected set
    /** Card corner radius in dp. */
    var cornerRadius = 4f
        protected set
    var isShowTextDropShadow = false
        protected set
    var imageAspectRatio = IMAGE_ASPECT_RATIO.LANDSCAPE
        protected set
    var placeholderImgUrl: String? = null
        protected set

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // "Grid" in any case shows the grid; any other value, or none, the list.
        displayType = if (e.getAttribute("feedDisplayType").equals("grid", true)) DISPLAY_TYPE.GRID else DISPLAY_TYPE.LIST
        backgroundColor = color(e, "backgroundColor", backgroundColor)
        textColor = color(e, "textColor", textColor)
        labelColor = color(e, "labelColor", labelColor)
        textOpacity = e.getAttribute("textOpacity").toFloatOrNull()?.coerceIn(0f, 1f) ?: textOpacity
        labelOpacity = e.getAttribute("labelOpacity").toFloatOrNull()?.coerceIn(0f, 1f) ?: labelOpacity
        margin = e.getAttribute("margin").toIntOrNull() ?: margin
        cornerRadius = e.getAttribute("cornerRadius").toFloatOrNull() ?: cornerRadius
        if (e.hasAttribute("showTextDropShadow")) isShowTextDropShadow = e.getAttribute("showTextDropShadow").toBoolean()
        imageAspectRatio = IMAGE_ASPECT_RATIO.values().firstOrNull { it.name.equals(e.getAttribute("imageAspectRatio"), true) } ?: imageAspectRatio
        placeholderImgUrl = e.getAttribute("placeholderImgUrl").ifBlank { placeholderImgUrl }
    }

    private fun color(e: Element, name: String, default: Int): Int =
        try { Color.parseColor(e.getAttribute(name)) } catch (ex: Exception) { default }
}
