package com.vallenor.library.features.common.chats

/**
 * Answer of AppsChatsService.getChat: one chat, or an error and its message.
 */
data class AppsChatsGetChatInfoResponseDTO(
    val data: AppsChatsChatDTO?,
    val error: String?,
    val message: String?
)
