/*
 * Decodes a group-details response. Each field may be missing, and the data source is read from
 * the data_source key, defaulting to NONE.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMGetGroupDetailsResponse(
    val data: TCMGroup? = null,
    val error: String? = null,
    val message: String? = null,
    @SerialName("data_source")
    val dataSource: TCMCoreModels.TCMUserProfileDataSource = TCMCoreModels.TCMUserProfileDataSource.NONE
)
