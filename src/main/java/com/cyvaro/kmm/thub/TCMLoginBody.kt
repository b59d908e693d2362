/*
 * Holds an email and password pair that kotlinx.serialization can encode, keeping both field names
 * as written.
 */
package com.cyvaro.kmm.thub

import kotlinx.serialization.Serializable

@Serializable
data class TCMLoginBody(
    val email: String,
    val password: String
)
