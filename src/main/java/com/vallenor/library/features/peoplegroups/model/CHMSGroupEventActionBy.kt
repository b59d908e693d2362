/*
 * Models the person who performed or received a group event action and fulfils CHMSAvatar by
 * deriving display initials and a text colour that contrasts with the avatar background.
 */
package com.vallenor.library.features.peoplegroups.model

import android.graphics.Color
import com.vallenor.library.util.ColorUtil

/**
 * Represents the person who performed an action in a group event
 */
data class CHMSGroupEventActionBy (
    val firstName: String,
    val lastName: String,
    override val tHubUserId: String,
    override val profileUserId: String,
    override val avatar: String?,
    override val avatarColor: Int? = Color.GRAY
): CHMSAvatar {
    /**
     * A null avatarColor is treated as gray, so dark backgrounds get white text and all others
     * black.
     */
    override val complementaryAvatarColor: Int?
        get() = if (ColorUtil.isDarkColor(avatarColor ?: Color.GRAY)) {
            Color.WHITE
        }
        else {
            Color.BLACK
        }

    val fullName: String
        get() = "$firstName $lastName"

    override val nameInitials: String
        get() {
            // first() throws on an empty name; "Ann Lee" yields "A L".
            return "${firstName.first()} ${lastName.first()}"
        }
}
