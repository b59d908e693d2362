package com.cyvaro.kmm.people.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class TCMPeopleProfileService {
    /**
     * Missing keys decode to null; "possible_profiles" is the JSON name.
     */
    @Serializable
    data class ProfileDataResponse(
        val profile: ChmsProfileUser? = null,
        @SerialName("possible_profiles")
        val possibleProfiles: List<PossibleProfiles>? = null,
    )

    /**
     * Decoding fails without "reason"; "message" may be absent.
     */
    @Serializable
    data class RepositoryError(
        val reason: String,
        val message: String? = null,
    )

    @Serializable
    data class UpdateImageBody(
        val data: Image? = null,
    )

}
