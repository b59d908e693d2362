/*
 * Loads a chat's messages for a given time, which may be null, publishes them and refreshes the
 * member list from them; failures use postError rather than the message error path.
 */
package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.vallenor.library.model.Chat
import com.vallenor.library.util.NetworkState
import java.time.ZonedDateTime
import timber.log.Timber

internal suspend fun loadMessagesAtWork(
    model: AbstractChatRoomViewModel,
    chat: Chat,
    time: ZonedDateTime?,
) {
    when (val result = model.repository.loadMessages(model.area, chat, null, null, time)) {
        is Either.Left -> model.postError(result.value)
        is Either.Right -> {
            val response = result.value
            Timber.d(
                "loadMessagesAt() loaded ${response.items?.size
                    ?: "ERROR"} messages"
            )
            model._messages.postValue(response.items!!)
            // Members are taken from the same list just posted, so both stay in step.
            model.updateMembersList(response.items!!)
            model.networkStatus.postValue(NetworkState.Status.SUCCESS)
        }
    }
}
