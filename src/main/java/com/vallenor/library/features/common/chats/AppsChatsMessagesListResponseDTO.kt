/*
 * Holds a chat message list response: the message list plus optional error and message strings,
 * all nullable.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMessagesListResponseDTO(
    val data: List<AppsChatsMessageDTO>?,
    val error: String?,
    val message: String?
)
