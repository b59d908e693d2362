/*
 * Models a decoded reply listing group join requests, or an error and message, tagged with its
 * profile data source.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload may omit any key; JSON key data_source fills dataSource.
 */
@Serializable
data class TCMGetGroupRequestsResponse(
    val data: List<TCMGroupJoinRequest>? = null,
    val error: String? = null,
    val message: String? = null,
    @SerialName("data_source")
    val dataSource: TCMCoreModels.TCMUserProfileDataSource = TCMCoreModels.TCMUserProfileDataSource.NONE,
)
