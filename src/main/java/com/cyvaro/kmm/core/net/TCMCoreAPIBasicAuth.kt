package com.cyvaro.kmm.core.net

/**
 * Credentials sent as an HTTP basic Authorization header.
 */
data class TCMCoreAPIBasicAuth(val username: String, val password: String)
