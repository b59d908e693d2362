package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written under the key "email_address"; MemberEmailDTOJsonAdapter is its adapter.
 */
@JsonClass(generateAdapter = true)
data class MemberEmailDTO(
    @Json(name = "email_address") val address: String
)
