/*
 * Maps eight R.id resource ids to reaction emoji strings, keyed by id so that a view's id can be
 * looked up directly.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.R

object ChatEmojis {
    val REACTION_EMOJIS: Map<Int, String> = mapOf(
        R.id.emoji1 to "\uD83C\uDF89",
        R.id.emoji2 to "\uD83D\uDE4C",
        R.id.emoji3 to "\uD83D\uDE04",
        R.id.emoji4 to "\uD83D\uDC4D",
        R.id.emoji5 to "\uD83D\uDE02",
        R.id.emoji6 to "❤️",
        R.id.emoji7 to "\uD83D\uDD25",
        R.id.emoji8 to "\uD83D\uDE4F"
    )
}
