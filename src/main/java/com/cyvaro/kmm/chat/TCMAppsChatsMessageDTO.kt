/*
 * Holds one chat message decoded from JSON, with snake_case keys mapped onto properties by
 * SerialName. Media, reactions, event details and a replied-to message arrive nested, the last as
 * this same type, so a reply can carry its own reply. Both timestamps go through
 * InstantCyvaroSerializer.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.apps.groups.TCMGroupEventDetailsDTO
import com.cyvaro.kmm.core.net.serializer.InstantCyvaroSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, chat_id, user_id and created_at lack defaults, so decoding fails without them; any
 * other missing key becomes null, or false for the two blocked flags.
 */
@Serializable
data class TCMAppsChatsMessageDTO(
    val id: String,
    @SerialName("organization_id")
    val organizationId: String? = null,
    @SerialName("chat_id")
    val chatId: String,
    @SerialName("user_id")
    val peopleUserId: String,
    @SerialName("thub_user_id")
    val tHubUserId: String? = null,
    @SerialName("text_message")
    val text: String? = null,
    @SerialName("event")
    val eventDetail: TCMGroupEventDetailsDTO? = null,
    @SerialName("media")
    val media: List<TCMAppsChatsMediaDTO>? = null,
    @SerialName("replay_to")
    val replyTo: TCMAppsChatsMessageDTO? = null,
    @SerialName("reactions")
    val reactions: List<TCMAppsChatsMessageReactionDTO>? = null,
    @SerialName("mentions")
    val mentions: List<String>? = null,
    @SerialName("is_message_blocked")
    val isHidden: Boolean = false,
    @SerialName("is_user_blocked")
    val isBlocked: Boolean = false,
    @SerialName("created_at")
    @Serializable(with = InstantCyvaroSerializer::class)
    val createdAt: Instant,
    @SerialName("updated_at")
    @Serializable(with = InstantCyvaroSerializer::class)
    val updatedAt: Instant? = null
)
