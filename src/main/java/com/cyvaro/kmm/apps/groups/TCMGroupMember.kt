package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import com.cyvaro.kmm.core.net.serializer.ColorAsStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Simple user profile model for a group member.
 *
 * @property firstName A user's first name
 * @property middleName A user's middle name
 * @property lastName A user's last name
 * @property isLeader Whether or not the user is the group leader
 * @property avatarImage The avatar/profile image of the user
 * @property avatarColor The user's avatar color, -1 when not set
 * @property email A user's primary email address
 * @property phoneNumber A user's primary phone number
 */
@Serializable
data class TCMGroupMember(
    @SerialName("first_name") val firstName: String,
    @SerialName("middle_name") val middleName: String? = null,
    @SerialName("last_name") val lastName: String,
    @SerialName("leader") val isLeader: Boolean,
    @SerialName("avatar_image") val avatarImage: String? = null,
    @SerialName("avatar_color") @Serializable(with = ColorAsStringSerializer::class) val avatarColor: Int? = -1,
    val email: TCMMemberEmail? = null,
    @SerialName("phone") val phoneNumber: TCMMemberPhone? = null,
) : TCMCoreModels.TCMUserProfileIds()
