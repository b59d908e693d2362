package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Data for updating a group's properties. */
@Serializable
data class TCMUpdateGroupData(
    val name: String? = null,
    val description: String? = null,
    @SerialName("group_access") val groupAccess: TCMGroupAccess? = null,
    val meeting: TCMGroupMeeting? = null,
    @SerialName("avatar_image") val avatarImage: String? = null,
)
