/*
 * Holds a thumbnail's URL, type and metadata; any field missing from decoded input stays null.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsMediaThumbnailDTO(
    val url: String? = null,
    val type: String? = null,
    val meta: TCMAppsChatsMediaMetaDTO? = null
)
