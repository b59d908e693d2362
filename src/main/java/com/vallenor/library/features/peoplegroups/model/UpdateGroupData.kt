/*
 * Fields for a group update, where null means unset; avatarImage has no default, so callers must
 * always pass it, even as null.
 */
package com.vallenor.library.features.peoplegroups.model

data class UpdateGroupData(
    val name: String? = null,
    val description: String? = null,
    val groupAccess: GroupAccess? = null,
    val meeting: GroupMeeting? = null,
    val avatarImage: String?
)
