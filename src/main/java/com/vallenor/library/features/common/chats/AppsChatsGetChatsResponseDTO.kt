package com.vallenor.library.features.common.chats

/**
 * Answer of AppsChatsService.getChatsList: the chats, or an error and its message.
 */
data class AppsChatsGetChatsResponseDTO(
    val data: List<AppsChatsChatDTO>?,
    val error: String?,
    val message: String?
)
