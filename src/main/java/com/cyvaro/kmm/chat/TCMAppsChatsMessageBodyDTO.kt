package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

/**
 * Serialized JSON nests the message content under a top-level "data" key.
 */
@Serializable
internal data class TCMAppsChatsMessageBodyDTO(
    val data: TCMAppsChatsMessageContentDTO
)
