/*
 * Models a chat message returned by search, mapping snake_case JSON keys onto its fields. Both
 * timestamps are read through the ZonedDateTime adapter qualified with InstantWithMicro.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class AppsChatsSearchMessageDTO(
    @Json(name = "message_id") val id: String,
    @Json(name = "chat_id") val chatId: String,
    @Json(name = "user_id") val peopleUserId: String,
    @Json(name = "text_message") val text: String? = null,
    @InstantWithMicro @Json(name = "created_at") val createdAt: ZonedDateTime,
    @InstantWithMicro @Json(name = "updated_at") val updatedAt: ZonedDateTime?,
) {
    /**
     * Builds an AppsChatsMessageDTO from the same six fields, passed by name.
     */
    fun toAppsChatsMessageDTO() = AppsChatsMessageDTO(
        id = id,
        chatId = chatId,
        peopleUserId = peopleUserId,
        text = text,
        createdAt = createdAt,
        updatedAt = updatedAt,
    )
}
