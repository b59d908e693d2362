package com.cyvaro.kmm.thub

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A refused session token gives no token, with error and hint saying why.
 */
@Serializable
data class TCMTHUBAuth(
    @SerialName(value = "access_token") val token: String? = null,
    @SerialName(value = "token_type") val type: String? = null,
    @SerialName(value = "expires_in") val expiresIn: Int? = null,
    val error: String? = null,
    val hint: String? = null
)
