/*
 * Holds the name, IDs, avatar image and hex-decoded avatar color of whoever acted on a group
 * event, as read from JSON. From these it derives a full name, initials and a contrasting color
 * for the PeopleAvatar contract.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.Color
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.repository.moshi.HexColor
import com.vallenor.library.util.ColorUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupEventActionByDTO(
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "people_user_id") override val peopleUserId: String,
    @Json(name = "thub_user_id") val tHubUserId: String?,
    @Json(name = "avatar_image") override val avatar: String?,
    @HexColor @Json(name = "avatar_color") override val avatarColor: Int = Color.WHITE,
) : PeopleAvatar {
    override val complementatyAvatarColor: Int get() = if (ColorUtil.isDarkColor(avatarColor)) Color.WHITE else Color.BLACK
    val fullName: String get() = "$firstName $lastName"
    /**
     * Joins the first character of each name with a space, so "Mia" and "Stone" give "M S";
     * first() throws if either name is empty.
     */
    override val nameInitials: String get() = "${firstName.first()} ${lastName.first()}"
}
