/*
 * Marks a message as last read on the server. On success it stores the message's creation time on
 * the chat, reposts the chat and passes it to updatedChat.
 */
package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.vallenor.library.model.Chat
import com.vallenor.library.util.NetworkState
import timber.log.Timber

suspend fun AbstractChatRoomViewModel.updateLastReadMessageAndNotify(
    chat: Chat,
    message: ChatMessage
) {
    val result = repository.updateLastRedMessage(area, chat, message)
    when (result) {
        is Either.Left -> {
            postMessageError(result.value)
        }

        is Either.Right -> {
            // The chat is changed in place, so observers and updatedChat get the same instance.
            chat.lastReadMessageReadAt = message.createdAt
            _chat.postValue(chat)
            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
            Timber.d("updateLastReadMessage() successfully sent. chat.lastReadMessageReadAt ${chat.lastReadMessageReadAt}")
            updatedChat(chat)
        }
    }
}
