package com.cyvaro.kmm.people.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class TCMPeopleProfileService(
    private val apiService: TCMAPIService
) {

    @Serializable
    data class Image(
        // Sent and received as "file" in the JSON payload
        @SerialName("file")
        val id: String,
    )

    /**
     * All three fields lack defaults, so a payload missing any of them fails to decode.
     */
    @Serializable
    data class Groups(
        val id: String,
        val name: String,
        val description: String
    )
}
