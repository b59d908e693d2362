/*
 * Holds one emoji reaction on a chat message with the reacting users' ids and a
 * microsecond-precision timestamp; Moshi generates its adapter, and both lists and timestamps may
 * be absent.
 */
package com.vallenor.library.features.common.chats.models

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class AppsChatsMessageReactionDTO(
    val emoji: String,
    @Json(name = "user_ids") val userIds: List<String>? = null,
    @InstantWithMicro @Json(name = "created_at") val createdAt: ZonedDateTime? = null
)
