/*
 * Describes one chat typing change: the chat, an optional user, the event time, and whether typing
 * started.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.net.serializer.InstantCyvaroSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The timestamp key is read into createdAt by InstantCyvaroSerializer.
 */
@Serializable
data class TCMAppsChatsTypingEventDTO(
    @SerialName("chat_id")
    val chatId: String,
    @SerialName("thub_user_id")
    val tHubUserId: String?,
    @SerialName("timestamp")
    @Serializable(with = InstantCyvaroSerializer::class)
    val createdAt: Instant,
    @SerialName("startedTyping")
    val typing: Boolean,
)
