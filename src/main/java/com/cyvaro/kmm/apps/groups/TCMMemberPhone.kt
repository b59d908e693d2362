/*
 * Serializable wrapper holding one phone number string under the JSON key phone_number.
 */
package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMMemberPhone(
    @SerialName("phone_number")
    val number: String
)
