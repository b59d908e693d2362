/*
 * Adds a user to a chat, then stores that user's member record for the chat in the caller's shared
 * reference.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.Chat
import com.vallenor.library.model.PeopleGroupMember
import kotlin.jvm.internal.Ref

internal suspend fun addMemberAndFetch(
    model: AbstractChatRoomViewModel,
    chat: Chat,
    profileUserId: String,
    member: Ref.ObjectRef<PeopleGroupMember?>,
) {
    chat.addMember(profileUserId)
    // Overwrites whatever the reference held, so the caller should read it only after this call
    // returns.
    member.element = AppsUsersRepository.getOrFetchMember(
        model.area.church,
        chat.id,
        profileUserId
    )
}
