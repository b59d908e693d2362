/*
 * Describes one chat in a list under snake_case JSON keys. Only id and name are required, while
 * avatar, last message, read time and unread count fall back to null or zero when missing. The
 * read time goes through the InstantWithMicro adapter.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class AppsChatsChatDTO(
    @Json(name = "chat_id")
    val id: String,
    @Json(name = "chat_name")
    val name: String,
    @Json(name = "chat_type")
    val type: String?,
    @Json(name = "avatar_image")
    val avatarImage: String? = null,
    @Json(name = "last_message")
    val lastMessage: AppsChatsMessageDTO? = null,
    @Json(name = "last_message_read_at")
    @InstantWithMicro
    val lastMessageReadAt: ZonedDateTime? = null,
    @Json(name = "unread_message_count")
    val unreadMessageCount: Int = 0
)
