/*
 * Carries a message search reply: optional matching messages, plus optional error and message
 * text.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsSearchMessagesListResponseDTO(
    val data: List<AppsChatsSearchMessageDTO>?,
    val error: String?,
    val message: String?
)
