/*
 * Unhides a message on the server and, on success, replaces it locally with its unhidden form
 * through updateMessagesWith.
 */
package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.vallenor.library.model.Chat
import com.vallenor.library.util.NetworkState
import timber.log.Timber

suspend fun AbstractChatRoomViewModel.unhideMessageAndNotify(
    chat: Chat,
    message: ChatMessage
) {
    val organizationId = area.church.organizationId
    // Without an organization id, nothing is sent and no error or status is posted.
    if (organizationId == null) {
        Timber.w("Organization Id is not set")
        return
    }
    val result = repository.unhideMessage(organizationId, chat.id, message.id)

    when (result) {
        is Either.Left -> {
            postMessageError(result.value)
        }

        is Either.Right -> {
            Timber.d("unhideMessage() successfully sent")
            // This uses the caller's message, not a server response.
            updateMessagesWith(message.hideMessage(false))
            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
        }
    }
}
