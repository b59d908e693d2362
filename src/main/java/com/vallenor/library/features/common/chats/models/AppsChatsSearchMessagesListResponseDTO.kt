/*
 * Wraps a list of search hits together with optional error and message strings.
 */
package com.vallenor.library.features.common.chats.models

data class AppsChatsSearchMessagesListResponseDTO(
    val data: List<AppsChatsSearchMessageDTO>?,
    val error: String?,
    val message: String?,
)
