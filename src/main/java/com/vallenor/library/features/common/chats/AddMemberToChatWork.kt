/*
 * Moves the add-and-fetch step onto the IO dispatcher and suspends the caller until both the add
 * and the member lookup finish.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.model.Chat
import com.vallenor.library.model.PeopleGroupMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal suspend fun addMemberInBackground(
    chat: Chat,
    profileUserId: String,
    member: Ref.ObjectRef<PeopleGroupMember?>,
    model: AbstractChatRoomViewModel,
) = withContext(Dispatchers.IO) {
    // Keeps this blocking work off the caller's dispatcher.
    addMemberAndFetch(
        model = model,
        chat = chat,
        profileUserId = profileUserId,
        member = member,
    )
}
