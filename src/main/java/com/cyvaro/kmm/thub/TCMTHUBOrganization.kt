package com.cyvaro.kmm.thub

import kotlinx.serialization.Serializable

/**
 * Only country and owner may be omitted when decoding; they default to null and false.
 */
@Serializable
data class TCMTHUBOrganization(
    val id: String,
    val alias: String,
    val name: String,
    val country: String? = null,
    val admin: Boolean,
    val owner: Boolean = false,
)
