/*
 * Holds one chat message attachment, with an optional thumbnail and meta, and maps it to the chat
 * DTO layer.
 */
package com.vallenor.library.model

import com.vallenor.library.features.common.chats.ChatMediaMeta
import com.vallenor.library.features.common.chats.models.AppsChatsMediaDTO

data class ChatMessageMedia(
    val source: String,
    val url: String,
    val type: String,
    val thumbnail: ChatMessageMediaThumbnail? = null,
    val meta: ChatMediaMeta? = null,
) {
    /**
     * The nested thumbnail and meta are converted only when present; a null stays null in the DTO.
     */
    fun toDTO(): AppsChatsMediaDTO {
        return AppsChatsMediaDTO(
            source = source,
            url = url,
            type = type,
            thumbnail = thumbnail?.toDTO(),
            meta = meta?.toDTO()
        )
    }

    companion object {
        const val SOURCE_GIPHY: String = "giphy"
        const val SOURCE_UPLOADED: String = "uploaded"
    }
}
