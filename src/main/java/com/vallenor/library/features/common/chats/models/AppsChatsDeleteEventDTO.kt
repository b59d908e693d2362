/*
 * Delete event payload, with JSON keys mapped to chatId and id.
 */
package com.vallenor.library.features.common.chats.models

import com.squareup.moshi.Json

data class AppsChatsDeleteEventDTO(
    @Json(name = "chat_id")
    val chatId: String,
    @Json(name = "id")
    val id: String,
)
