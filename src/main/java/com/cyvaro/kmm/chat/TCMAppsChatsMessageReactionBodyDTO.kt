/*
 * Wraps a single message reaction under the JSON key "data" for kotlinx serialization.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsMessageReactionBodyDTO(@SerialName("data") val reaction: TCMAppsChatsMessageReactionDTO)
