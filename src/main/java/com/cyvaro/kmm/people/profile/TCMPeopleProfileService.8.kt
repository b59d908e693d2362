package com.cyvaro.kmm.people.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class TCMPeopleProfileService {

    /**
     * The JSON key country_code maps to countryCode.
     */
    @Serializable
    data class Phone(val number: String? = null,
                     @SerialName("country_code") val countryCode: String? = null
    )

    /**
     * JSON keys id, name and email feed renamed properties; a missing key decodes as null.
     */
    @Serializable
    data class PossibleProfiles(@SerialName("id")       val breezeUserId: Int? = null,
                                @SerialName("name")     val fullName: String? = null,
                                @SerialName("email")    val emailAddress: String? = null,
                                @SerialName("age")      val age: Int? = null
    )

}
