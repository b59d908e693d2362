package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.Serializable

/**
 * The ids of a presence channel member.
 */
@Serializable
class TCMTHubUserInfoDTO : TCMCoreModels.TCMUserProfileIds()
