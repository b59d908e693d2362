/*
 * Holds optional thumbnail details for a media attachment, with conversion to its transfer object.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.AppsChatsMediaThumbnailDTO

data class ChatMessageMediaThumbnail(
    val url: String? = null,
    val type: String? = null,
    val meta: ChatMediaMeta? = null
) {

    /**
     * meta becomes null in the DTO when absent.
     */
    fun toDTO() :AppsChatsMediaThumbnailDTO {
        return AppsChatsMediaThumbnailDTO(
            url = url,
            type = type,
            meta = this.meta?.toDTO()
        )
    }
}
