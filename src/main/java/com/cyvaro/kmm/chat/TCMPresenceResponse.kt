/*
 * Decodes optional auth and channel_data strings; missing keys become null.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMPresenceResponse(
    val auth: String? = null,
    @SerialName("channel_data")
    val channelData: String? = null
)
