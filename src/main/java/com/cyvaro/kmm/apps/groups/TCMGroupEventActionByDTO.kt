/*
 * Maps snake_case JSON keys to a person's names and an optional avatar image and color.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import com.cyvaro.kmm.core.net.serializer.ColorAsStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only both names are required; a missing avatar_color yields -1 rather than null.
 */
@Serializable
data class TCMGroupEventActionByDTO(
	@SerialName("first_name")
	val firstName: String,
	@SerialName("last_name")
	val lastName: String,
	@SerialName("avatar_image")
	val avatar: String? = null,
	@SerialName("avatar_color")
	@Serializable(with = ColorAsStringSerializer::class)
	val avatarColor: Int? = -1) : TCMCoreModels.TCMUserProfileIds()
