/*
 * Reply listing a group's members: data, error and message each default to null when missing, and
 * data_source defaults to NONE.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMGetGroupMembersResponse(
    val data: List<TCMGroupMember>? = null,
    val error: String? = null,
    val message: String? = null,
    @SerialName("data_source")
    val dataSource: TCMCoreModels.TCMUserProfileDataSource = TCMCoreModels.TCMUserProfileDataSource.NONE,
)
