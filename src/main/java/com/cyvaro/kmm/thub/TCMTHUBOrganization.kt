package com.cyvaro.kmm.thub

import kotlinx.serialization.Serializable

/**
 * Only country may be omitted when decoding; it then defaults to null.
 */
@Serializable
data class TCMTHUBOrganization(
    val id: String,
    val alias: String,
    val name: String,
    val country: String? = null,
    val admin: Boolean,
)
