/*
 * Describes one media attachment of a chat message, with an optional thumbnail and metadata, and
 * converts it into its transfer-object form.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.AppsChatsMediaDTO

data class ChatMessageMedia(
    val source: String,
    val url: String,
    val type: String,
    val thumbnail: ChatMessageMediaThumbnail? = null,
    val meta: ChatMediaMeta? = null
) {

    /**
     * thumbnail and meta are converted only when present and are passed as null otherwise.
     */
    fun toDTO() :AppsChatsMediaDTO {
        return AppsChatsMediaDTO(
            source = this.source,
            url = this.url,
            type = this.type,
            thumbnail = this.thumbnail?.toDTO(),
            meta = this.meta?.toDTO()
        )
    }

    /**
     * Known values for the source field.
     */
    companion object {
        const val SOURCE_UPLOADED = "uploaded"
        const val SOURCE_GIPHY = "giphy"
    }
}
