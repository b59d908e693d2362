package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response body for fetching a list of chat messages.
 * Wraps the `data` payload together with the `error`, `message` and `data_source` keys.
 */
@Serializable
data class TCMAppsChatsMessagesListResponseDTO(
    /** The list of chat messages; may be null. */
    val data: List<TCMAppsChatsMessageDTO>? = null,
    /** Error string from the response, if any. */
    val error: String? = null,
    /** Message string from the response, if any. */
    val message: String? = null,
    /** Source of the data. Defaults to NONE. */
    @SerialName("data_source") val dataSource: TCMCoreModels.TCMUserProfileDataSource? = TCMCoreModels.TCMUserProfileDataSource.NONE
)
