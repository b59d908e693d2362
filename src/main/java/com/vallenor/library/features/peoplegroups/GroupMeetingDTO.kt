package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Group Meeting Information
 * @param day - The day when the group meeting is held
 * @param time - The time when the group meeting is held
 * @param frequency - How often the group meeting is held
 */
@JsonClass(generateAdapter = true)
data class GroupMeetingDTO(
    @Json(name = "day")
    val day: String,
    @Json(name = "time")
    val time: String,
    @Json(name = "frequency")
    val frequency: String,
)
