/*
 * A parcelable group member whose ids, names and optional avatar data are all passed straight to
 * the PeopleGroupMember constructor.
 */
package com.vallenor.library.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class UnknownPeopleGroupMember(
    override val profileUserId: String,
    override val tHubUserId: String,
    override val firstName: String,
    override val lastName: String,
    override val avatar: String?,
    override val avatarColor: Int?
) : PeopleGroupMember(profileUserId, tHubUserId, firstName, lastName, avatar, avatarColor), Parcelable {

    /**
     * Not written to the parcel, so a restored copy starts as false.
     */
    @IgnoredOnParcel
    override var isOnline = false
}
