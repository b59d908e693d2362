/*
 * Describes one emoji reaction on a chat message, decoding the timestamp with a custom Instant
 * serializer.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.net.serializer.InstantCyvaroSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsMessageReactionDTO(
	@SerialName("emoji") val emoji: String,
	@SerialName("user_ids") val userIds: List<String>? = null,
	@SerialName("created_at") @Serializable(with = InstantCyvaroSerializer::class) val createdAt: Instant?
)
