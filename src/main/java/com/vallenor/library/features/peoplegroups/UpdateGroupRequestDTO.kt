package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body for updating a group; the group payload is sent under "data".
 */
@JsonClass(generateAdapter = true)
data class UpdateGroupRequestDTO(
    @Json(name = "data") val data: UpdateGroupDataDTO
)
