/*
 * Holds a decoded group-activity response: an optional list of activity entries alongside optional
 * error text, message, status code and data source.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent JSON keys take the defaults, which are null except dataSource, which becomes NONE; an
 * explicit null still decodes to null.
 */
@Serializable
data class TCMAppsChatsGetGroupActivityResponseDTO(
    val data: List<TCMAppsChatsGroupActivityDTO>? = null,
    val error: String? = null,
    val message: String? = null,
    @SerialName("status_code")
    val statusCode: Int? = null,
    @SerialName("data_source")
    val dataSource: TCMCoreModels.TCMUserProfileDataSource? = TCMCoreModels.TCMUserProfileDataSource.NONE
)
