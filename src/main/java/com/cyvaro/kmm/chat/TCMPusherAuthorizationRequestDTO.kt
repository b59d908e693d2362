/*
 * Holds the required channel_name and socket_id strings, serialized under those snake_case keys.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMPusherAuthorizationRequestDTO(
    @SerialName("channel_name")
    val channelName: String,
    @SerialName("socket_id")
    val socketId: String
)
