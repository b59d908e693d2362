/*
 * Serializable pair of a token and its user; neither field has a default, so both must be present
 * when decoding.
 */
package com.cyvaro.kmm.thub

import kotlinx.serialization.Serializable

@Serializable
data class TCMTHUBSession(
    val token: String,
    val user: TCMTHUBUser,
)
