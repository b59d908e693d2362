/*
 * Sends an emoji reaction through the repository. On success it swaps the returned message into a
 * copy of the current list, matched by id, and posts that copy. On failure it only posts the
 * error.
 */
package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.vallenor.library.model.Chat
import com.vallenor.library.util.NetworkState
import timber.log.Timber

suspend fun AbstractChatRoomViewModel.sendReactionToMessageAndNotify(
    chat: Chat,
    message: ChatMessage,
    emoji: String,
) {
    val result = repository.react(area, chat, message, emoji)
    when (result) {
        is Either.Left -> {
            postMessageError(result.value)
        }

        is Either.Right -> {
            val newMessages = ArrayList<ChatMessage>().apply {
                addAll(_messages.value ?: emptyList())
            }
            val index = newMessages.indexOfFirst { it.id == message.id }
            Timber.d("sendReactionToMessage() oldMsg index: $index")
            // If the message is no longer in the list, the copy is still posted unchanged.
            if (index != -1) {
                newMessages[index] = result.value
            }
            _messages.postValue(newMessages)
            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
        }
    }
}
