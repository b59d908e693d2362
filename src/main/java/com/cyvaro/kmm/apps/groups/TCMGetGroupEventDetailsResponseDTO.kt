/*
 * Holds a decoded group-event-details response: an optional event, error text and message, plus
 * the source the data came from.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload that omits any key still decodes, and a missing
 * "data_source" becomes NONE.
 */
@Serializable
data class TCMGetGroupEventDetailsResponseDTO(
    val data: TCMGroupEventDTO? = null,
    val error: String? = null,
    val message: String? = null,
    @SerialName("data_source") val dataSource: TCMCoreModels.TCMUserProfileDataSource = TCMCoreModels.TCMUserProfileDataSource.NONE
)
