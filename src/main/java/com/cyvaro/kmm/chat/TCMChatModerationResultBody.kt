/*
 * Holds a decoded moderation response with an optional id, message and list of
 * TCMChatModerationBlockedUser entries.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON key "error" fills id, and absent keys default to null or an empty list.
 */
@Serializable
data class TCMChatModerationResultBody(
        @SerialName("error") val id: String? = null,
        val message: String? = null,
        val data: List<TCMChatModerationBlockedUser> = emptyList()
)
