/*
 * Launches adding a user to a chat as a new coroutine in the receiver scope and returns its Job
 * without waiting for it.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.model.Chat
import com.vallenor.library.model.PeopleGroupMember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal fun CoroutineScope.addMemberToChat(
    chat: Chat,
    profileUserId: String,
    member: Ref.ObjectRef<PeopleGroupMember?>,
    model: AbstractChatRoomViewModel,
): Job = launch {
    // Read member only after the returned Job has completed.
    addMemberInBackground(
        chat = chat,
        profileUserId = profileUserId,
        member = member,
        model = model,
    )
}
