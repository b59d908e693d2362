/*
 * A group member's email address, read and written under the key email_address.
 */
package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMMemberEmail(
    @SerialName("email_address")
    val address: String
)
