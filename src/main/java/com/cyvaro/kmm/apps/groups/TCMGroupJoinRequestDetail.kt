/*
 * Carries the group and requester names plus the avatar data of one join request, decoded from
 * snake_case JSON keys.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import com.cyvaro.kmm.core.net.serializer.ColorAsStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing avatar_color key leaves -1, while an explicit JSON null yields null.
 */
@Serializable
data class TCMGroupJoinRequestDetail(
    @SerialName("group_name") val groupName: String,
    @SerialName("first_name") val firstName: String,
    @SerialName("last_name") val lastName: String,
    @SerialName("avatar_image") val avatar: String? = null,
    @SerialName("avatar_color")
    @Serializable(with = ColorAsStringSerializer::class)
    val avatarColor: Int? = -1,
) : TCMCoreModels.TCMUserProfileIds()
