/*
 * Holds optional media data plus error and message strings; any field missing from decoded input
 * stays null.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsMediaUploadResponseDTO(
    val data: TCMAppsChatsMediaDTO? = null,
    val error: String? = null,
    val message: String? = null
)
