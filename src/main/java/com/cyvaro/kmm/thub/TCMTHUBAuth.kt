package com.cyvaro.kmm.thub

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All three fields lack defaults, so decoding fails if any snake_case key is missing.
 */
@Serializable
data class TCMTHUBAuth(
    @SerialName(value = "access_token") val token: String,
    @SerialName(value = "token_type") val type: String,
    @SerialName(value = "expires_in") val expiresIn: Int
)
