package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

/**
 * JSON envelope: the reaction object sits under the top-level "data" key.
 */
@Serializable
internal data class TCMAppsChatsMessageReactionBodyDTO(val data: TCMAppsChatsMessageReactionDTO)
