/*
 * A member's leader flag, serialized as leader inside a TCMMemberLeaderRequest.
 */
package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMMemberLeaderData(
    @SerialName("leader") val isLeader: Boolean,
)
