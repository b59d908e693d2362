/*
 * Wraps a member's email address string in its own type.
 */
package com.vallenor.library.features.peoplegroups.model

data class CHMSGroupMemberEmail(
    val address: String
)
