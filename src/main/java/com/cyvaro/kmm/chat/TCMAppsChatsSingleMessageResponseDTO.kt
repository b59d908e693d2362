/*
 * Wraps one optional chat message with optional error and message text; absent keys decode to
 * null, except data_source, which defaults to NONE.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsSingleMessageResponseDTO(
    val data: TCMAppsChatsMessageDTO? = null,
    val error: String? = null,
    val message: String? = null,
    @SerialName("data_source")
    val dataSource: TCMCoreModels.TCMUserProfileDataSource? = TCMCoreModels.TCMUserProfileDataSource.NONE,
)
