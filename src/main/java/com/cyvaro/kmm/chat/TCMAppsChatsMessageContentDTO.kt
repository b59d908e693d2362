/*
 * Holds the optional parts of a chat message; every field defaults to null, so decoding accepts
 * input that leaves out any of its keys.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.apps.groups.TCMGroupEventDetailsDTO
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMAppsChatsMessageContentDTO(
    @SerialName("text_message")
    val text: String? = null,
    @SerialName("event")
    val eventDetail: TCMGroupEventDetailsDTO? = null,
    val media: List<TCMAppsChatsMediaDTO>? = null,
    val mentions: List<String>? = null
)
