/*
 * Holds one emoji reaction with its count and own-reaction flag; converting to the DTO keeps only
 * the emoji.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.AppsChatsMessageReactionDTO

data class ChatMessageReaction(
    val emoji: String, var reactionsCount: Int, var meReacted: Boolean
) {
    fun toDTO() : AppsChatsMessageReactionDTO {
        return AppsChatsMessageReactionDTO(emoji)
    }
}
