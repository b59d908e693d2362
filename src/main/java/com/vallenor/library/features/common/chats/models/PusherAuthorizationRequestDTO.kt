/*
 * Holds the channel name and socket id for a Pusher authorization request.
 */
package com.vallenor.library.features.common.chats.models

data class PusherAuthorizationRequestDTO(
    val channelName: String,
    val socketId: String,
)
