/*
 * Describes when a group meets, as day, time and frequency strings.
 */
package com.vallenor.library.features.peoplegroups.model

data class CHMSGroupMeeting(
    val day: String,
    val time: String,
    val frequency: String
)
