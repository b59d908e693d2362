/*
 * Holds decoded presence data read from the "user_id" and "user_info" keys, each left null when
 * its key is absent.
 */
package com.cyvaro.kmm.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TCMPresenceChannelData(
        @SerialName("user_id") val tHubUserId: String? = null,
        @SerialName("user_info") val userInfo: TCMTHubUserInfoDTO? = null
)
