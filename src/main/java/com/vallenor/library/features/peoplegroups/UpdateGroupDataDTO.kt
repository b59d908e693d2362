/*
 * Carries the fields of a group update. Name, description, group_access and meeting default to
 * null, while avatar_image has no default and must always be passed.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.features.peoplegroups.model.GroupAccess
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateGroupDataDTO(
    val name: String? = null,
    val description: String? = null,
    @Json(name = "group_access") val groupAccess: GroupAccess? = null,
    @Json(name = "meeting") val meeting: GroupMeetingDTO? = null,
    @Json(name = "avatar_image") val avatarImage: String?
)
