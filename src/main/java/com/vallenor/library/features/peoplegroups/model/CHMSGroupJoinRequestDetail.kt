/*
 * Carries one join request's group name, requester name and avatar; avatarColor defaults to gray.
 */
package com.vallenor.library.features.peoplegroups.model

import android.graphics.Color

data class CHMSGroupJoinRequestDetail(
    val groupName: String,
    val firstName: String,
    val lastName: String,
    val avatar: String?,
    val avatarColor: Int? = Color.GRAY
)
