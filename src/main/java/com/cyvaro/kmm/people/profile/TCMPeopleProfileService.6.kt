package com.cyvaro.kmm.people.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object TCMPeopleProfileService {

    // region Models

    // Nested Response
    @Serializable
    data class ImageProfileResponse(val data: ChmsProfileUser? = null, val message: String? = null, val error: Error? = null, val errors: List<FieldUpdateError>? = null)


    // Nested LinkProfile
    @Serializable
    data class LinkProfile(@SerialName("breeze_profile_id") val breezeUserId: String)
    /**
     * Encodes as {"data": {"breeze_profile_id": "..."}}; the name breezeUserId never appears in
     * the JSON.
     */
    @Serializable
    data class LinkProfileBody(val data: LinkProfile)

    // endregion
}
