/*
 * Holds a decoded chat-list response: optional chat items, error and message text, and the source
 * the data came from.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys still decode; a missing data_source becomes NONE, but
 * an explicit null stays null.
 */
@Serializable
data class TCMAppsChatsGetChatsResponseDTO(
    val data: List<TCMAppsChatsChatDTO>? = null,
    val error: String? = null,
    val message: String? = null,
    @SerialName("data_source")
    val dataSource: TCMCoreModels.TCMUserProfileDataSource? = TCMCoreModels.TCMUserProfileDataSource.NONE,
)
