/*
 * Holds one emoji reaction with its count and own-reaction flag; toDTO sends only the emoji.
 */
package com.vallenor.library.model

import com.vallenor.library.features.common.chats.AppsChatsMessageReactionDTO

data class ChatMessageReaction(
    val emoji: String,
    var reactionsCount: Int,
    var meReacted: Boolean,
) {
    fun toDTO(): AppsChatsMessageReactionDTO {
        return AppsChatsMessageReactionDTO(emoji)
    }
}
