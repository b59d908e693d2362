/*
 * Describes an avatar by its two user IDs, image URL and initials, and derives deprecated
 * background and text colours by passing itself to AvatarColors.
 */
package com.vallenor.library.features.peoplegroups.model

interface CHMSAvatar {

    val profileUserId: String?
    val tHubUserId: String?
    val avatar: String?
    val nameInitials: String

    /**
     * Return avatar background color
     */
    @Deprecated("Use AvatarColors")
    val avatarColor: Int?
        get() = AvatarColors.getAvatarBackgroundColor(this)

    @Deprecated("Use AvatarColors")
    val complementaryAvatarColor: Int?
        get() = com.vallenor.library.features.peoplegroups.model.AvatarColors.getAvatarTextColor(
            this
        )
}
