/*
 * Asks the repository to delete a chat message. On failure it posts the error; on success it drops
 * the message from the local list and reports success.
 */
package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.vallenor.library.model.Chat
import com.vallenor.library.util.NetworkState
import timber.log.Timber

internal suspend fun deleteMessageWork(
    model: AbstractChatRoomViewModel,
    chat: Chat,
    message: ChatMessage,
) {
    when (val result = model.repository.deleteMessage(model.area, chat, message)) {
        is Either.Left -> model.postMessageError(result.value)
        is Either.Right -> {
            Timber.d("deleteMessage() successfully sent")
            // A false result only logs a warning, and success is still posted because the
            // repository call already succeeded.
            if (model.removeMessage(message.id)) {
                Timber.d("deleteMessage() message removed from local list")
            } else {
                Timber.w("deleteMessage() message not found in local list")
            }
            model.messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
        }
    }
}
