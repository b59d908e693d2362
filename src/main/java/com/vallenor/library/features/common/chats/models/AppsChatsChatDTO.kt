/*
 * Chat list entry holding the chat's id, name, optional type and avatar, plus the last message,
 * when it was read and the unread count.
 */
package com.vallenor.library.features.common.chats.models

import com.vallenor.library.repository.moshi.InstantWithMicro

import java.time.ZonedDateTime

data class AppsChatsChatDTO(
    val id: String,
    val name: String,
    val type: String?,
    val avatarImage: String? = null,

    var lastMessage: AppsChatsMessageDTO? = null,
    @InstantWithMicro val lastMessageReadAt: ZonedDateTime? = null,
    val unreadMessageCount: Int = 0
)
