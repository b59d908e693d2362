package com.vallenor.library.features.prayerwall

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A new prayer request as posted: church id, title, author (may be null) and details.
 */
@JsonClass(generateAdapter = true)
data class PrayerWallNewPostBodyDTO(
    @Json(name = "orgId") val id: String,
    @Json(name = "title") val name: String,
    @Json(name = "author") val type: String?,
    @Json(name = "body") val body: String
)
