package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * A request to join a group; GroupJoinRequestDTOJsonAdapter is its adapter.
 */
@JsonClass(generateAdapter = true)
data class GroupJoinRequestDTO(
    @Json(name = "id") val id: String,
    @Json(name = "group_id") val groupId: String,
    @Json(name = "people_user_id") val peopleUserId: String,
    @Json(name = "thub_user_id") val userId: String?,
    @Json(name = "status") val status: String,
    @Json(name = "details") val details: GroupJoinRequestDetailDTO,
    @ZonedDate @Json(name = "created_at") val createdAt: Date,
    @ZonedDate @Json(name = "updated_at") val updatedAt: Date?
)
