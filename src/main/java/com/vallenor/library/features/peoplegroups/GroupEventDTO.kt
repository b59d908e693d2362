/*
 * Maps a group event's JSON, with nested details and ZonedDate-parsed timestamps, into an
 * immutable DTO whose updatedAt alone may be null.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class GroupEventDTO(
    @Json(name = "id") val id: String,
    @Json(name = "group_id") val groupId: String,
    @Json(name = "details") val details: GroupEventDetailsDTO,
    @ZonedDate @Json(name = "created_at") val createdAt: Date,
    @ZonedDate @Json(name = "updated_at") val updatedAt: Date?,
)
