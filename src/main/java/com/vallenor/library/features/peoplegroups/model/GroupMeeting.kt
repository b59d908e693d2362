/*
 * Plain value holding when and how often a group meets, all as strings.
 */
package com.vallenor.library.features.peoplegroups.model

data class GroupMeeting(
    val day: String,
    val time: String,
    val frequency: String
)
