/*
 * Serializable media dimensions as doubles; width or height stays null when absent.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsMediaMetaDTO(
    val width: Double? = null,
    val height: Double? = null,
)
