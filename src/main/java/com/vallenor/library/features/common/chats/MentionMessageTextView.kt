/*
 * A text view that turns mention markers in message text into "@name" and colours them.
 * setCustomText first checks that both markers are present. replaceWithNames then uses
 * mentionRanges to rewrite the first match repeatedly until none remain, recording the range of
 * each inserted name. When highlightMentions is true, it applies a fixed colour span to those
 * ranges. Display names come from mentionDisplayNameForId.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MentionMessageTextView : AppCompatTextView {
    constructor(ctx: Context) : super(ctx)
    constructor ( ctx: Context, attrs: AttributeSet ) : super (ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr)

    /**
     * Maps a mention id to a display name. A null callback or a null result gives "UnknownUser".
     */
    var mentionDisplayNameForId : ((String) -> String?)? = null
    private val mentionsOpeningBlock = "@____"
    private val mentionsClosingBlock = "____@"

    var highlightMentions = true

    private fun mentionRanges(input: String, ignoreCase: Boolean = true) : List<MatchResult> {
        // The lazy (.+?) lets two mentions in one string match separately rather than as a single
        // span.
        val regex = if (ignoreCase) Regex(mentionsOpeningBlock + "(.+?)" + mentionsClosingBlock, RegexOption.IGNORE_CASE) else Regex(mentionsOpeningBlock + "(.+?)" + mentionsClosingBlock)
        return regex.findAll(input).toList()
    }

    private fun replaceWithNames(input: String): SpannableString {
        var aStr = input
        val rangesWithInfo : MutableList<IntRange> = mutableListOf<IntRange>()

        // Rescans after each replacement because the inserted name changes the length and shifts
        // later offsets. For example, "hi @____42____@" with id 42 mapped to "Ann" becomes "hi
        // @Ann", with the range 3..7.
        do {
            var mentions = mentionRanges(aStr)
            if (mentions.isEmpty()) break
            val aMention = mentions[0]
            val id = aMention.value.replace(mentionsOpeningBlock, "").replace(mentionsClosingBlock, "")
            val name = mentionDisplayNameForId?.invoke(id) ?: "UnknownUser"
            val fullName = "@${name}"
            aStr = aStr.replaceRange(aMention.range, fullName).toString()
            val infoRange = IntRange(aMention.range.first, aMention.range.first + fullName.length)
            rangesWithInfo.add(infoRange)
            mentions = mentionRanges(aStr)
        } while(mentions.isNotEmpty())

        val spannable = SpannableString(aStr)

        if (highlightMentions) {
            rangesWithInfo.forEach {
                val color = ForegroundColorSpan(Color.parseColor("#57B8D9"))
                // it.last acts as the exclusive end here, so the span covers exactly "@name",
                // which is indices 3 to 6 in the example above.
                spannable.setSpan(color, it.first, it.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }

    fun setCustomText(text: String?) {
        // Text without both markers is set unchanged.
        if (text != null &&
            text.contains(mentionsOpeningBlock) &&
            text.contains(mentionsClosingBlock)
        ) {
            setText(replaceWithNames(text))
            return
        }
        setText(text)
    }
}
