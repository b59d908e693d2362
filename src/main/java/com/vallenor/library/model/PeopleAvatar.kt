package com.vallenor.library.model

/**
 * Item that can be rendered as Avatar
 */
interface PeopleAvatar {
    /**
     * Avatar and both colors may be null; initials and user id may not.
     */
    val avatar: String?
    val avatarColor: Int?
    val complementatyAvatarColor: Int?
    val nameInitials: String
    val peopleUserId: String
}
