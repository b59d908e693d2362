package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.Serializable

/** Top-level wrapper for updating a group. */
@Serializable
data class TCMUpdateGroupRequest(
    val data: TCMUpdateGroupData,
)
