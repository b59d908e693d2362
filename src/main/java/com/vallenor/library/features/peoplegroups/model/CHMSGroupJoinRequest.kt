/*
 * Models a pending or handled request to join a group; it fulfils CHMSAvatar by reading name and
 * avatar data from its details object rather than storing them itself.
 */
package com.vallenor.library.features.peoplegroups.model

import android.graphics.Color
import com.vallenor.library.util.ColorUtil
import java.util.Date

/**
 * Represents a group join request
 */
data class CHMSGroupJoinRequest (
    val id: String,
    val groupId: String,
    val status: String,
    val details: CHMSGroupJoinRequestDetail,
    val createdAt: Date,
    val updatedAt: Date?,
    override val profileUserId: String,
    override val tHubUserId: String
): CHMSAvatar {
    override val avatar: String?
        get() = details.avatar
    override val avatarColor: Int?
        get() = details.avatarColor
    /**
     * Unlike the event actor there is no gray fallback: a null details avatarColor makes !! throw.
     */
    override val complementaryAvatarColor: Int?
        get() = if (ColorUtil.isDarkColor(avatarColor!!)) Color.WHITE else Color.BLACK
    val fullName: String
        get() = "${details.firstName} ${details.lastName}"

    override val nameInitials: String
        get() {
            // Initials are space-separated, and first() throws if either name is empty.
            return "${details.firstName.first()} ${details.lastName.first()}"
        }
}
