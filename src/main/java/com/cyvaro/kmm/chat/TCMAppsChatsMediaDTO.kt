/*
 * Serializable chat media record with nested thumbnail and size data; each field defaults to null,
 * so absent keys decode as null.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsMediaDTO(
    val source: String? = null,
    val url: String? = null,
    val type: String? = null,
    val thumbnail: TCMAppsChatsMediaThumbnailDTO? = null,
    val meta: TCMAppsChatsMediaMetaDTO? = null,
)
