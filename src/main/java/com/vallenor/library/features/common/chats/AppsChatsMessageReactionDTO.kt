/*
 * Describes one emoji reaction with optional user ids and creation time, the timestamp read
 * through the InstantWithMicro-qualified adapter.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class AppsChatsMessageReactionDTO(
  @Json(name = "emoji")
  val emoji: String,
  @Json(name = "user_ids")
  val userIds: List<String>? = null,
  @InstantWithMicro
  @Json(name = "created_at")
  val createdAt: ZonedDateTime? = null
)
