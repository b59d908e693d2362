/*
 * Moderation record naming a blocked user's THub id, null when absent.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMChatModerationBlockedUser(
    @SerialName("blocked_thub_user_id") val blockedThubUserId: String? = null
)
