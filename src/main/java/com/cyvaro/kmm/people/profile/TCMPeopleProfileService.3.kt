package com.cyvaro.kmm.people.profile

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class TCMPeopleProfileService {

    /**
     * Every field is nullable and defaults to null, so a payload that omits any of these
     * snake_case keys still decodes.
     */
    @Serializable
    data class ChmsProfileUser(
        @SerialName("first_name")
        var firstName: String? = null,

        @SerialName("middle_name")
        var middleName: String? = null,

        @SerialName("last_name")
        var lastName: String? = null,

        @SerialName("email_address")
        var emailAddress: String? = null,

        @SerialName("phone")
        var phone: Phone? = null,

        @SerialName("avatar_image")
        var avatarImage: String? = null,

        @SerialName("avatar_color")
        var avatarColor: String? = null
    ) : TCMCoreModels.TCMUserProfileIds()

}
