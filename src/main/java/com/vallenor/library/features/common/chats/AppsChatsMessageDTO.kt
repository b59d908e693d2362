package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.AppsChatsMediaDTO
import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * The message as AppsChatsService reads it; AppsChatsMessageDTOJsonAdapter is its adapter.
 */
@JsonClass(generateAdapter = true)
data class AppsChatsMessageDTO(
    @Json(name = "id") val id: String,
    @Json(name = "organization_id") val organizationId: String? = null,
    @Json(name = "chat_id") val chatId: String,
    @Json(name = "user_id") val peopleUserId: String,
    @Json(name = "thub_user_id") val thubUserId: String? = null,
    @Json(name = "text_message") val text: String? = null,
    @Json(name = "event") val event: GroupEventDetailsDTO? = null,
    @Json(name = "media") val media: List<AppsChatsMediaDTO>? = null,
    @Json(name = "replay_to") val replyTo: AppsChatsMessageDTO? = null,
    @Json(name = "reactions") val reactions: List<AppsChatsMessageReactionDTO>? = null,
    @Json(name = "mentions") val mentions: List<String>? = null,
    @Json(name = "is_message_blocked") val isHidden: Boolean = false,
    @Json(name = "is_user_blocked") val isBlocked: Boolean = false,
    @Json(name = "created_at") @InstantWithMicro val createdAt: ZonedDateTime,
    @Json(name = "updated_at") @InstantWithMicro val updatedAt: ZonedDateTime?
)
