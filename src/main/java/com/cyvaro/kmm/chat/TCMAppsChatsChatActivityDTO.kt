package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.net.serializer.InstantCyvaroSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The chat side of a group's activity entry: its type, last message and unread count.
 */
@Serializable
data class TCMAppsChatsChatActivityDTO(
    @SerialName("chat_type")
    val type: String? = null,
    @SerialName("last_message")
    val lastMessage: TCMAppsChatsMessageDTO? = null,
    @SerialName("last_message_read_at")
    @Serializable(InstantCyvaroSerializer::class)
    val lastMessageReadAt: Instant? = null,
    @SerialName("unread_message_count")
    val unreadMessageCount: Int = 0
)
