/*
 * Wraps a chat message's content, which is serialized under the key "data" rather than "content".
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsMessageBodyDTO(
    @SerialName("data") val content: TCMAppsChatsMessageContentDTO
)
