/*
 * Response body for the blocked-users list; each field becomes null when absent.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsBlockedUsersListResponseDTO(
    val data: List<String>? = null,
    val error: String? = null,
    val message: String? = null
)
