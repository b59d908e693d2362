/*
 * Holds a decoded groups response. Every field has a default, so a missing data list, error or
 * message decodes as null, and a missing data_source decodes as NONE.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMGetGroupsResponse(
    val data: List<TCMGroup>? = null,
    val error: String? = null,
    val message: String? = null,

    @SerialName("data_source")
    val dataSource: TCMCoreModels.TCMUserProfileDataSource = TCMCoreModels.TCMUserProfileDataSource.NONE,
)
