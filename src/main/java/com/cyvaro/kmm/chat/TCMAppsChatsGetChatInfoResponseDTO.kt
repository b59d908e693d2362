/*
 * Holds the chat-info response as serializable data: optional chat data, error and message text,
 * and a data source read from the "data_source" key.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.TCMCoreModels.TCMUserProfileDataSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the payload take these defaults, so a response without "data_source" decodes
 * to NONE rather than null.
 */
@Serializable
data class TCMAppsChatsGetChatInfoResponseDTO(
    val data: TCMAppsChatsChatDTO? = null,
    val error: String? = null,
    val message: String? = null,
    @SerialName("data_source") val dataSource: TCMUserProfileDataSource? = TCMUserProfileDataSource.NONE
)
