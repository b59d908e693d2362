/*
 * Wraps a member's phone number string in its own type.
 */
package com.vallenor.library.features.peoplegroups.model

data class CHMSGroupMemberPhone(
    val number: String
)
