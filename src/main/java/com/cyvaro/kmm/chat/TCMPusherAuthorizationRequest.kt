/*
 * Wraps the DTO under a nullable "data" key that has no default.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

@Serializable
data class TCMPusherAuthorizationRequest(
    val data: TCMPusherAuthorizationRequestDTO?
)
