/*
 * Holds one group event's details for kotlinx serialization: an action, string values, and an
 * optional actor and target.
 */
package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Actor and target come from snake_case keys and default to null when a payload omits them.
 */
@Serializable
data class TCMGroupEventDetailsDTO(
    val action: TCMGroupEventAction,
    val values: Map<String, String>,
    @SerialName("action_by")
    val actionBy: TCMGroupEventActionByDTO? = null,
    @SerialName("action_to")
    val actionTo: TCMGroupEventActionByDTO? = null
)
