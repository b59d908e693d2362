package com.vallenor.library.features.common.chats

/**
 * Answer of the AppsChatsService calls that send, edit or react to one message.
 */
data class AppsChatsSingleMessageResponseDTO(
    val data: AppsChatsMessageDTO?,
    val error: String?,
    val message: String?
)
