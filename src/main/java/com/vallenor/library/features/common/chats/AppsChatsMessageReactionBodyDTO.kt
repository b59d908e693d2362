/*
 * Wraps a single reaction object, serialized under the key data.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMessageReactionBodyDTO(
  val data: AppsChatsMessageReactionDTO
)
