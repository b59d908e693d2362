/*
 * Maps one chat from snake_case JSON keys via kotlinx.serialization, nesting its latest message
 * and parsing the read time with InstantCyvaroSerializer.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.net.serializer.InstantCyvaroSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys without defaults, including the nullable chat_type, must be present in input; a missing
 * unread_message_count decodes as zero.
 */
@Serializable
data class TCMAppsChatsChatDTO(
    @SerialName("chat_id")
    val id: String,

    @SerialName("chat_name")
    val name: String,

    @SerialName("chat_type")
    val type: String?,

    @SerialName("avatar_image")
    val avatarImage: String? = null,

    @SerialName("last_message")
    val lastMessage: TCMAppsChatsMessageDTO? = null,

    @SerialName("last_message_read_at")
    @Serializable(InstantCyvaroSerializer::class)
    val lastMessageReadAt: Instant? = null,

    @SerialName("unread_message_count")
    val unreadMessageCount: Int = 0
)
