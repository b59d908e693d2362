package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.net.serializer.ColorAsStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Main model for TCM Groups app. This is the one that parses the top level of the group json.
 * Major group subsections are further parsed by the other model classes (i.e. TCMGroupStatus,
 * TCMGroupMeeting).
 */
@Serializable
data class TCMGroup(
    val id: String,
    val name: String,
    val description: String,
    @SerialName("show_in_app")
    val showInApp: Boolean? = null,
    @SerialName("group_access")
    val groupAccess: TCMGroupAccess? = null,
    val status: TCMGroupStatus? = null,
    @SerialName("group_chat")
    val groupChat: Boolean? = null,
    val meeting: TCMGroupMeeting? = null,
    @SerialName("member_count")
    val memberCount: Int,
    val leader: Boolean? = null,
    @SerialName("avatar_image")
    val avatarImage: String? = null,
    @SerialName("avatar_color")
    @Serializable(with = ColorAsStringSerializer::class)
    val avatarColor: Int? = 0xffffffff.toInt(),
    val members: List<TCMGroupMember>
) {
    /**
     * The empty companion still gives extension functions a TCMGroup.Companion receiver, so they
     * can be called as TCMGroup.x(); removing it breaks any such extensions declared elsewhere.
     */
    companion object {
    }
}
