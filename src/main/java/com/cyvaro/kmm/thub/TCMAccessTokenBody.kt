/*
 * Serializable token-request body in which only session_token must be supplied by the caller.
 */
package com.cyvaro.kmm.thub

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class TCMAccessTokenBody(
	@EncodeDefault val grant_type: String = "session_token",
	@EncodeDefault val client_id: String = "app",
	val session_token: String,
	@EncodeDefault val scope: List<String> = listOf("all")
)
