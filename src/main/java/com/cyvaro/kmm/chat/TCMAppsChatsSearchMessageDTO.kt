package com.cyvaro.kmm.chat

import com.cyvaro.kmm.apps.groups.TCMGroupEventDetailsDTO
import com.cyvaro.kmm.core.net.serializer.InstantCyvaroSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A payload without id, user_id, chat_id or created_at fails to decode, while every other key may
 * be absent and then stays null. Both timestamps are parsed by InstantCyvaroSerializer rather
 * than the default Instant format.
 */
@Serializable
data class TCMAppsChatsSearchMessageDTO(
    @SerialName("id")
    val id: String,
    @SerialName("organization_id")
    val organizationId: String?=null,
    @SerialName("user_id")
    val peopleUserId: String,
    @SerialName("thub_user_id")
    val tHubUserId: String?=null,
    @SerialName("chat_id")
    val chatId: String,
    @SerialName("text_message")
    val text: String?=null,
    @SerialName("mentions")
    val mentions: List<String>?=null,
    @SerialName("event")
    val eventDetail: TCMGroupEventDetailsDTO?=null,
    @SerialName("media")
    val media: List<TCMAppsChatsMediaDTO>?=null,
    @SerialName("reactions")
    val reactions: List<TCMAppsChatsMessageReactionDTO>?=null,
    @SerialName("created_at")
    @Serializable(with = InstantCyvaroSerializer::class)
    val createdAt: Instant,
    @SerialName("updated_at")
    @Serializable(with = InstantCyvaroSerializer::class)
    val updatedAt: Instant?=null,
    @SerialName("group")
    val group: TCMAppsChatsSearchGroupsDTO?=null
)
