/*
 * Holds the group and applicant details nested inside a join request; avatar_color is read through
 * the HexColor-qualified Int adapter, and avatarColor falls back to -1 when the key is absent.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupJoinRequestDetailDTO(
    @Json(name = "group_name")
    val groupName: String,
    @Json(name = "first_name")
    val firstName: String,
    @Json(name = "last_name")
    val lastName: String,
    @Json(name = "avatar_image")
    val avatar: String?,
    @Json(name = "avatar_color")
    @HexColor
    val avatarColor: Int = -1,
)
