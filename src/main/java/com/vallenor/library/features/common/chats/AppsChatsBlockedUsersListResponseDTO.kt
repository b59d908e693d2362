/*
 * Blocked-users response: a list of string entries, with optional error and message texts.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsBlockedUsersListResponseDTO(
    val data: List<String>?,
    val error: String?,
    val message: String?
)
