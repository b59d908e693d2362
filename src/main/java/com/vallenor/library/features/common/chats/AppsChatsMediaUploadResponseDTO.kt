package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.AppsChatsMediaDTO

/**
 * Answer of AppsChatsService.uploadMedia: the stored media, or an error and its message.
 */
data class AppsChatsMediaUploadResponseDTO(
    val data: AppsChatsMediaDTO?,
    val error: String?,
    val message: String?
)
