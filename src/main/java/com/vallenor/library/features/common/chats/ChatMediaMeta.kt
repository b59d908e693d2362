/*
 * Holds an optional media width and height and passes both unchanged into the DTO form.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.AppsChatsMediaMetaDTO

data class ChatMediaMeta(val width: Double? = null, val height: Double? = null) {
    fun toDTO(): AppsChatsMediaMetaDTO {
        return AppsChatsMediaMetaDTO(width, height);
    }
}
