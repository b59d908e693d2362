package com.vallenor.library.features.peoplegroups.model

import com.vallenor.library.R
import com.squareup.moshi.Json

/**
 * Represents an action to show in group events.
 *
 * Each action may hold two string resources: one for groups and one for chats.
 */
enum class CHMSGroupEventAction (
        val groupMessageId: Int,
        val chatMessageId: Int = -1) {
    /**
     * -1 marks "no string resource": UNKNOWN has no group text, and every action except JOIN and
     * LEAVE keeps the default -1 for chats.
     */
    @Json(name="unknown") UNKNOWN(-1),
    @Json(name="change_name") CHANGE_NAME(R.string.peoplegroups_events_change_name),
    @Json(name="change_description") CHANGE_DESCRIPTION(R.string.peoplegroups_events_change_description),
    @Json(name="promote_leader") PROMOTE_LEADER(R.string.peoplegroups_events_promote_leader),
    @Json(name="join") JOIN(R.string.peoplegroups_events_joined, R.string.chats_events_joined),
    @Json(name="leave") LEAVE(R.string.peoplegroups_events_left, R.string.chats_events_left)
}
