/*
 * Decodes a delete event carrying a chat_id and an id; both keys are required.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsDeleteEventDTO(
    @SerialName("chat_id")
    val chatId: String,
    val id: String
)
