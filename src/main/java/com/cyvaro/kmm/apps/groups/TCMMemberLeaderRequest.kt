package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.Serializable

/** Top-level wrapper for making a member a leader or not. */
@Serializable
data class TCMMemberLeaderRequest(
    val data: TCMMemberLeaderData,
)
