/*
 * Holds an optional preview for chat media, where every field may be null; toDTO copies them and
 * converts meta only when it is set.
 */
package com.vallenor.library.model

import com.vallenor.library.features.common.chats.ChatMediaMeta
import com.vallenor.library.features.common.chats.models.AppsChatsMediaThumbnailDTO

data class ChatMessageMediaThumbnail(
    val url: String? = null,
    val type: String? = null,
    val meta: ChatMediaMeta? = null,
) {
    fun toDTO(): AppsChatsMediaThumbnailDTO {
        return AppsChatsMediaThumbnailDTO(
            url = url,
            type = type,
            meta = meta?.toDTO()
        )
    }
}
