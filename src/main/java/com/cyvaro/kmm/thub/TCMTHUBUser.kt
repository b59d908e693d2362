/*
 * Holds a serializable user record; decoding fills pin, staff and acceptsMarketing with defaults
 * when they are absent.
 */
package com.cyvaro.kmm.thub

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, uid, firstName, lastName or email is missing.
 */
@Serializable
data class TCMTHUBUser(
    val id: String,
    val uid: String,
    val pin: String = "",
    val staff: Boolean = false,
    val firstName: String,
    val lastName: String,
    val email: String,
    val acceptsMarketing: Boolean = false
)
