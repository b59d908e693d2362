package com.cyvaro.kmm.people.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class TCMPeopleProfileService() {

    /**
     * Null defaults let bodies missing either key still decode.
     */
    @Serializable
    data class Error(
        val reason: String? = null,
        val message: String? = null
    )

    /**
     * JSON key "in" is a Kotlin keyword, so it maps to inField.
     */
    @Serializable
    data class FieldUpdateError(
        @SerialName("name") val fieldName: String,
        val code: String,
        val value: String? = null,
        @SerialName("in") val inField: String? = null,
        val type: String? = null,
        val format: String? = null
    )
}
