/*
 * Describes a typing indicator event for a chat user, read from snake_case JSON keys.
 */
package com.vallenor.library.features.common.chats.models

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class AppsChatsTypingEventDTO(
    @Json(name = "chat_id") val chatId: String,
    @Json(name = "user_id") val peopleUserId: String,
    @Json(name = "thub_user_id") val tHubUserId: String?,
    @param:InstantWithMicro @Json(name = "timestamp") val timestamp: ZonedDateTime? = null,
    @Json(name="startedTyping") val typing: Boolean
)
