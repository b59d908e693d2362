package com.vallenor.library.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Defines a community user (defined in the thub)
 */
@Parcelize
data class RealPeopleGroupMember(override val profileUserId: String,
                                 override val tHubUserId: String,
                                 override val firstName: String,
                                 override val lastName: String,
                                 override val avatar: String?,
                                 override val avatarColor: Int?): PeopleGroupMember(profileUserId, tHubUserId,
    firstName, lastName, avatar, avatarColor), Parcelable
