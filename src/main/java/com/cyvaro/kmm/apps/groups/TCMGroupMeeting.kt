/*
 * Serializable group meeting schedule, stored as three plain, unvalidated strings.
 */
package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.Serializable

@Serializable
data class TCMGroupMeeting(
    val day: String,
    val time: String,
    val frequency: String
)
