package com.cyvaro.kmm.people.profile

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object TCMPeopleProfileService {

    /**
     * Every field has a default, so a response lacking any key still decodes.
     */
    @Serializable
    data class MeResponse(
        val data: ProfileDataResponse? = null,
        @SerialName("profile_linked") val profileLinked: Boolean? = null,
        @SerialName("data_source") val profileDataSource: TCMCoreModels.TCMUserProfileDataSource = TCMCoreModels.TCMUserProfileDataSource.NONE,
        @SerialName("status_code") val statusCode: Int? = null,
        val message: String? = null,
        val error: Error? = null,
        val errors: List<FieldUpdateError>? = null,
    )

}
