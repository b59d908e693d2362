/*
 * Holds one group member with a leader flag, optional avatar image, an avatarColor that defaults
 * to gray, and optional email and phone.
 */
package com.vallenor.library.features.peoplegroups.model

import android.graphics.Color

data class CHMSGroupMember(
    val id: String,
    val firstName: String,
    val lastName: String,
    val isLeader: Boolean,
    val avatarImage: String?,
    val avatarColor: Int? = Color.GRAY,
    val email: CHMSGroupMemberEmail?,
    val phone: CHMSGroupMemberPhone?
) {
    fun getFullName(): String {
        // Joins the names with one space, e.g. "Ann" and "Lee" give "Ann Lee".
        return "$firstName $lastName"
    }
}
