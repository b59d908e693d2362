/*
 * Holds one group chat entry as decoded by kotlinx.serialization, mapping the JSON's snake_case
 * keys onto Kotlin property names.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and name have no defaults, so a payload missing either fails to decode, while any other
 * absent key falls back to null or false.
 */
@Serializable
data class TCMAppsChatsSearchGroupsDTO(

    @SerialName("id")
    val chatId: String,

    @SerialName("name")
    val chatName: String,

    @SerialName("description")
    val chatDescription: String? = null,

    @SerialName("leader")
    val leader: Boolean = false,

    @SerialName("avatar_color")
    val avatarColor: String? = null,

    @SerialName("avatar_image")
    val avatarImage: String? = null,

    @SerialName("show_in_app")
    val showInApp: Boolean = false,

    @SerialName("group_access")
    val groupAccess: String? = null,

    @SerialName("group_chat")
    val groupChat: Boolean = false,
)
