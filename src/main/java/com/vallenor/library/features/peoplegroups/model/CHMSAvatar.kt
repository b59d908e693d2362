package com.vallenor.library.features.peoplegroups.model

/**
 * Declaration order fixes each value's ordinal, so reordering changes any ordinal-based
 * comparison.
 */
interface CHMSAvatar {

    val profileUserId: String?
    val tHubUserId: String?
    val avatar: String?
    val nameInitials: String

    /**
     * Return avatar background color
     */
    @Deprecated("Use AvatarColors")
    fun getAvatarColor(): Int? {
        // Kept only as a delegate, so older callers get the same background color AvatarColors
        // computes.
        return AvatarColors.getAvatarBackgroundColor(this)
    }

    @Deprecated("Use AvatarColors")
    fun getComplementaryAvatarColor(): Int? {
        return com.vallenor.library.features.peoplegroups.model.AvatarColors.getAvatarTextColor(
            this
        )
    }
}
