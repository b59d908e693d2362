/*
 * Holds one message from a chat search result, and can become a regular AppsChatsMessageDTO.
 */
package com.vallenor.library.features.common.chats.models

import com.vallenor.library.repository.moshi.InstantWithMicro
import java.time.ZonedDateTime

data class AppsChatsSearchMessageDTO(
    val id: String,
    val chatId: String,
    val peopleUserId: String,
    val tHubUserId: String,
    val text: String? = null,
    @InstantWithMicro val createdAt: ZonedDateTime,
    @InstantWithMicro val updatedAt: ZonedDateTime? = null,
){
    /**
     * Copies each field across by name; the timestamps keep their ZonedDateTime values unchanged.
     */
    fun toAppsChatsMessageDTO(): AppsChatsMessageDTO = AppsChatsMessageDTO(
        id = id,
        chatId = chatId,
        peopleUserId = peopleUserId,
        tHubUserId = tHubUserId,
        text = text,
        createdAt = createdAt,
        updatedAt = updatedAt
    )
}
